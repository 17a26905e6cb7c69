package com.oblaro.academiagna.Modules.Notification.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.oblaro.academiagna.Modules.Notification.Models.MessageContent_Dto
import com.oblaro.academiagna.R
import com.oblaro.academiagna.Utils.ProjectUtils

class NotificationDocumentAdapter(
    context: Context,
    var documentList: ArrayList<MessageContent_Dto>?
) :
    ArrayAdapter<MessageContent_Dto>(context, 0, documentList!!) {
    private var context: Context = context

    override fun getCount(): Int {
        // documentList is a var, so it can be set to null later; the grid then shows no cells.
        return if (documentList != null) documentList!!.size else 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // reusing the recycled cell view when there is one
        val convertView = convertView
            ?: LayoutInflater.from(context).inflate(
                R.layout.circular_doc_grid_item,
                parent,
                false
            )
        val doc = documentList!![position]
        try {
            //   Find ImageView in row view to set image or other related operation you can do....
            val attachment: AppCompatImageView = convertView.findViewById(R.id.ivAttachment)
            // checking doc is empty or not
            val docName: TextView = convertView.findViewById(R.id.tvAttachment)
            var attachName = ProjectUtils.getCorrectedString(doc.name)
            // Keeps only the part after the last "/", e.g. "files/notes/a.pdf" becomes "a.pdf";
            // with no slash lastIndexOf gives -1 and the whole name is kept. The icon is chosen
            // from this trimmed name.
            if (!attachName.equals("", ignoreCase = true)) {
                // substring is used here to get document name
                attachName = attachName.substring(attachName.lastIndexOf("/") + 1)
                // setting data to doc TextView
                docName.text = attachName
                // method is used here for handling document icon as its name
                attachment.setImageResource(ProjectUtils.showDocIcon(attachName))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return convertView
    }
}
