/*
 * Supplies the rows of the circular attachment list, each showing a document's file name and an
 * icon chosen from that name. The adapter keeps its own list reference, and getCount and getView
 * read that reference instead of the base class's storage.
 */
package com.oblaro.academiagna.Modules.Circular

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

/**
 * Both arguments are forced non-null, so a null context or list throws here; the resource id 0
 * goes unused because getView inflates its own layout.
 */
class CircularDocumentAdapter(context: Context?, documentList: ArrayList<MessageContent_Dto>?) :
    ArrayAdapter<MessageContent_Dto>(context!!, 0, documentList!!) {

    var adapterContext: Context? = context
    var documentList: ArrayList<MessageContent_Dto>? = documentList

    override fun getCount(): Int {
        return documentList?.size ?: 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var mConvertView = convertView
        // A recycled row is reused, and a new layout is inflated only when none is given.
        if (mConvertView == null) {
            mConvertView =
                LayoutInflater.from(adapterContext).inflate(R.layout.circular_doc_grid_item, parent, false)
        }

        val documentDto: MessageContent_Dto = documentList!![position]
        try {
            val documentIconIV: AppCompatImageView = mConvertView!!.findViewById(R.id.ivAttachment)
            val documentNameTV = mConvertView.findViewById<TextView>(R.id.tvAttachment)
            val documentPath = ProjectUtils.getCorrectedString(documentDto.name)
            if (!(documentPath).equals("", ignoreCase = true)) {
                val url: String = documentPath
                // Keeps the text after the last slash, so "docs/2/notice.pdf" gives "notice.pdf";
                // a name without a slash is kept whole because lastIndexOf returns -1 and the
                // substring starts at 0.
                val document = url.substring(url.lastIndexOf("/") + 1)
                documentNameTV.text = document
                documentIconIV.setImageResource(ProjectUtils.showDocIcon(document))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mConvertView!!
    }

}
