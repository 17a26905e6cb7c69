/*
 * Shows notifications in a RecyclerView, one row per Notification_Dto, and passes row taps to an
 * optional OnItemClickListener. onCreateViewHolder inflates a row binding, and onBindViewHolder
 * takes the item at the position and hands it to MyViewHolder.bind. bind fills in the sender,
 * subject, message text converted from HTML, time and attachment icon, then the avatar, then sets
 * text colors by read state. The avatar is either an image loaded by Glide from BASE_URL plus the
 * item's path, or the colored first letter of the user name.
 */
package com.oblaro.academiagna.Modules.Notification.Adapters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.oblaro.academiagna.Interfaces.OnItemClickListener
import com.oblaro.academiagna.Modules.Notification.Models.Notification_Dto
import com.oblaro.academiagna.R
import com.oblaro.academiagna.Utils.Flags
import com.oblaro.academiagna.Utils.ProjectUtils
import com.oblaro.academiagna.databinding.NotificationListItemBinding

import java.util.Locale

class NotificationAdapter(
    var context: Context?,
    var notificationList: ArrayList<Notification_Dto>?
) :
    RecyclerView.Adapter<NotificationAdapter.MyViewHolder>() {
    /**
     * Optional; while null, row taps are ignored.
     */
    private var mItemClickListener: OnItemClickListener? = null

    // this method is returning the view for each item in the list
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding =
            NotificationListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MyViewHolder(binding)
    }

    // this method is binding the data on the list
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // notificationList must be non-null whenever rows are bound or counted.
        val mData = notificationList!![position]
        holder.bind(mData)
    }

    override fun getItemCount(): Int {
        return notificationList!!.size
    }

    fun setOnItemClickListener(mItemClickListener: OnItemClickListener?) {
        this.mItemClickListener = mItemClickListener
    }

    inner class MyViewHolder(var binding: NotificationListItemBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        init {
            // adding on click listener on binding.root
            binding.root.setOnClickListener(this)
        }

        /**
         * Holders are recycled, so every branch sets both states of visibility, color and alpha,
         * and a row never keeps values from its previous item. Any exception is printed, and
         * binding stops at that step.
         */
        fun bind(notificationDto: Notification_Dto) {
            try {
                // checking username
                val uName = ProjectUtils.getCorrectedString(notificationDto.userName)
                // An empty corrected name shows "-" instead of a blank title.
                if (uName != "") {
                    binding.tvTitle.text = uName
                } else {
                    binding.tvTitle.text = "-"
                }

                // checking subject
                val sub = ProjectUtils.getCorrectedString(notificationDto.subject)
                binding.tvSubject.text = sub

                // checking full message
                val mSg = ProjectUtils.getHtmlToString(
                    ProjectUtils.getCorrectedString(notificationDto.msgContent)
                )

                // Comparing with "" and ignoring case is just an emptiness check on the converted
                // message.
                if (!mSg.equals("", ignoreCase = true)) {
                    binding.tvFullMessage.text = mSg
                } else {
                    binding.tvFullMessage.text = "-"
                }

                // checking time
                val time = ProjectUtils.getCorrectedString(notificationDto.creationTime)
                binding.tvTime.text = time

                // checking attachment is yes or no
                val isWhetherAttachment = notificationDto.isWhetherAttachement
                if (isWhetherAttachment) {
                    binding.ivAttachment.visibility = View.VISIBLE
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so rows without an
                    // attachment stay aligned with rows that have one.
                    binding.ivAttachment.visibility = View.INVISIBLE
                }

                // checking image url is empty or not
                var imgUrl = ProjectUtils.getCorrectedString(notificationDto.imageUrl)
                if (imgUrl != "") { // checking image url response is empty or not ? if it is not empty means its contain some value

                    // The image view and the letter view are swapped here, so exactly one of them
                    // shows for each row.
                    binding.ivTitle.visibility = View.VISIBLE // making imageView visible to show user image

                    binding.tvImage.visibility = View.GONE // hiding the letter placeholder while the user image is shown

                    // The item holds a path that gets BASE_URL prepended to make the address Glide
                    // loads.
                    imgUrl = Flags.BASE_URL + imgUrl
                    // loading the user image with a placeholder
                    Glide.with(context!!).load(imgUrl)
                        .placeholder(R.drawable.icon_user)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(binding.ivTitle)

                } else {
                    // With no image path, the avatar falls back to a letter badge.
                    binding.ivTitle.visibility = View.GONE
                    binding.tvImage.visibility = View.VISIBLE
                    if (uName != "") {
                        // For example, "maria" gives "m", which becomes "M"; colorForCharacter
                        // maps that letter to a color string that Color.parseColor must accept.
                        val value = uName[0].toString()
                        // converting name to upper case
                        val letter = value.uppercase(Locale.ROOT)
                        val color = ProjectUtils.colorForCharacter(letter)
                        // setting letter on view
                        binding.tvImage.text = letter
                        (binding.tvImage.background as GradientDrawable).setColor(
                            Color.parseColor(color)
                        )
                    } else {
                        // With no name, the badge shows "-" and its background color is left as it
                        // was.
                        binding.tvImage.text = "-"
                    }
                }

                // checking notification is seen by user or not
                if (notificationDto.isWhetherRead) {
                    // Every read-state color lookup uses context with !!, so the adapter must be
                    // built with a non-null context.
                    binding.tvTime.setTextColor(ContextCompat.getColor(context!!, R.color.readNotification))
                    binding.tvSubject.setTextColor(ContextCompat.getColor(context!!, R.color.readNotification))
                    binding.tvTitle.setTextColor(ContextCompat.getColor(context!!, R.color.readNotification))
                    binding.tvFullMessage.setTextColor(ContextCompat.getColor(context!!, R.color.readNotification))
                    // An alpha of 120 out of 255 dims the attachment icon on read items, and the
                    // unread branch restores it to fully opaque.
                    binding.ivAttachment.imageAlpha = 120
                } else {
                    binding.tvTime.setTextColor(ContextCompat.getColor(context!!, R.color.colorBlack))
                    binding.tvSubject.setTextColor(ContextCompat.getColor(context!!, R.color.titleNotification))
                    binding.tvTitle.setTextColor(ContextCompat.getColor(context!!, R.color.usernNameNotification))
                    binding.tvFullMessage.setTextColor(ContextCompat.getColor(context!!, R.color.contentNotification))
                    binding.ivAttachment.imageAlpha = 255
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // forwarding the click to the item click listener
        override fun onClick(v: View?) {
            if (mItemClickListener != null) {
                // The holder's own adapter position is reported along with the tapped view.
                mItemClickListener!!.onItemClick(v, position)
            }
        }
    }
}
