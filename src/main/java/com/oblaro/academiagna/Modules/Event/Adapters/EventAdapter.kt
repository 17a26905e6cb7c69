/*
 * Adapts a list of Events_Dto to RecyclerView rows: onCreateViewHolder inflates one
 * EventListItemBinding per new holder, and onBindViewHolder passes the event at the row's position
 * to MyViewHolder.bind, which writes the already formatted start and end strings, title and venue
 * into the row. The list is read live, so a caller that changes it must notify the adapter.
 */
package com.oblaro.academiagna.Modules.Event.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.oblaro.academiagna.Modules.Event.Models.Events_Dto
import com.oblaro.academiagna.databinding.EventListItemBinding

/**
 * One row per event: title, start and end, venue.
 */
class EventAdapter(
    var context: Context?,
    var eventList: ArrayList<Events_Dto>
) : RecyclerView.Adapter<EventAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return MyViewHolder(
            EventListItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(eventList[position])
    }

    override fun getItemCount(): Int {
        return eventList.size
    }

    inner class MyViewHolder(var binding: EventListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Events_Dto) {
            binding.tvTitle.text = item.title
            binding.tvStartDate.text = item.start
            binding.tvEndDate.text = item.end
            binding.tvVenue.text = item.eventVenue
        }
    }
}
