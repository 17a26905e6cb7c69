/*
 * Binds Notification_Dto items into rows that show the corrected subject and a formatted date and
 * time, and forwards taps to an OnItemClickListener set by the host. Each view holder registers
 * itself as the click listener on its root once, when it is created, and reports its position when
 * clicked. The host uses that position to index its own list. circularList must be non-null before
 * the RecyclerView asks for the item count or binds a row, because both use !!.
 */
package com.oblaro.academiagna.Modules.Circular

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.oblaro.academiagna.Interfaces.OnItemClickListener
import com.oblaro.academiagna.Modules.Notification.Models.Notification_Dto
import com.oblaro.academiagna.Utils.ProjectUtils
import com.oblaro.academiagna.databinding.CircularListItemBinding

class CircularAdapter(
    var context: Context?,
    var circularList: ArrayList<Notification_Dto>?
) : RecyclerView.Adapter<CircularAdapter.MyViewHolder>() {

    /**
     * Null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    private var mItemClickListener: OnItemClickListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            CircularListItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(circularList!![position])
    }

    override fun getItemCount(): Int {
        return circularList!!.size
    }

    inner class MyViewHolder(var binding: CircularListItemBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        fun bind(item: Notification_Dto) {
            try {
                val title = ProjectUtils.getCorrectedString(item.subject)
                binding.tvTitle.text = title

                // The same millisecond value feeds both the date and the time formatter, and the
                // two results are joined with a space.
                val startDateTimeMillis = item.date_long
                val nowFormattedDate = ProjectUtils.getAcademiaFormatLongDate(
                    startDateTimeMillis,
                    this@CircularAdapter.context
                )
                val nowFormattedTime = ProjectUtils.getAcademiaFormatLongTime(
                    startDateTimeMillis,
                    this@CircularAdapter.context
                )
                binding.tvStartDate.text = "$nowFormattedDate $nowFormattedTime"

                // The end-date field is never filled, only hidden, and it keeps its space in the
                // row.
                binding.tvEndDate.visibility = View.INVISIBLE

            } catch (e: Exception) {
                // A formatting failure is only printed, and the row keeps whatever text was set
                // before the exception.
                e.printStackTrace()
            }
        }

        init {
            // The click listener is registered once per holder, not on each bind, so recycled rows
            // keep working.
            binding.root.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            if (mItemClickListener != null) {
                // Reports the holder's current position at click time, not the position it was
                // first bound to.
                mItemClickListener!!.onItemClick(v, this.position)
            }
        }
    }

    /**
     * The listener can be set after the adapter is attached, because holders read this field only
     * when clicked.
     */
    fun setOnItemClickListener(mItemClickListener: OnItemClickListener?) {
        this.mItemClickListener = mItemClickListener
    }


}
