/*
 * Shows the events that have not started yet, in a RecyclerView inside a swipe-to-refresh
 * container, with an empty-state view as a fallback. onCreateView inflates the binding, runs
 * Initialize to configure the list and the refresh handler, and then loads the host
 * EventsActivity's upcoming events. On a swipe it requests the student's full event list, keeps
 * only entries whose computed status is 2, and passes them to setAdapterData. setAdapterData sorts
 * the entries and installs a new adapter, or shows the empty state when there are none. The
 * fragment must be hosted by an EventsActivity, and binding, mContext and translationManager are
 * assumed set before the other methods run.
 */
package com.oblaro.academiagna.Modules.Event.Fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.oblaro.academiagna.FastNetworking.APIUtils
import com.oblaro.academiagna.FastNetworking.NetworkCalls
import com.oblaro.academiagna.Manager.TranslationManager
import com.oblaro.academiagna.Modules.Event.Adapters.EventAdapter
import com.oblaro.academiagna.Modules.Event.EventsActivity
import com.oblaro.academiagna.Modules.Event.Models.Events_Dto
import com.oblaro.academiagna.R
import com.oblaro.academiagna.Utils.Flags
import com.oblaro.academiagna.Utils.ProjectUtils
import com.oblaro.academiagna.databinding.EventListFragmentBinding

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

import org.json.JSONObject

class EventUpcomingFragment : Fragment() {

    var binding: EventListFragmentBinding? = null
    private var mContext: Context? = null
    var activityContext: Context? = null
    /**
     * Starts as the activity's upcoming list and is replaced by a new list after each successful
     * refresh.
     */
    var eventList: ArrayList<Events_Dto>? = null
    var eventAdapter: EventAdapter? = null
    var linearLayoutManager: LinearLayoutManager? = null
    private val TAG = "EventUpcomingFragment"
    var translationManager: TranslationManager? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        
        // Inflated through the fragment's layoutInflater, not the inflater parameter; every later
        // step reads views through this binding.
        binding = EventListFragmentBinding.inflate(layoutInflater);
        // Must be set before Initialize, which uses mContext with !! to resolve the spinner color.
        mContext = activity
        translationManager = TranslationManager(mContext)
        Initialize();
        // A host that is not an EventsActivity gives null here, and the !! on the next line
        // throws.
        val activity = activity as EventsActivity?
        eventList = activity!!.getUpcomingEvents()
        setAdapterData(eventList)
        return binding!!.root
    }

    /**
     * Orders the list in place with sortMostRecently and attaches a new EventAdapter; for a null
     * or empty list it only shows the empty state, so any previous adapter stays attached.
     */
    private fun setAdapterData(eventList: ArrayList<Events_Dto>?){
        if (eventList != null && eventList.size > 0) {
            checkEmpty(false)
            Collections.sort(eventList, Events_Dto.sortMostRecently)
            eventAdapter = EventAdapter(mContext, eventList)
            binding!!.includeRV.recyclerView.adapter = eventAdapter
        } else {
            checkEmpty(true)
        }
    }

    /**
     * Sends a GET request for the student's events and, on success, rebuilds the upcoming list
     * from the response.
     */
    private fun populateUpcomingEventContents() {
        val networkCalls = NetworkCalls(context)
        val map = HashMap<String, String>()
        map["studentId"] = networkCalls.studentId.toString()
        map["page"] = "1"
        map["start"] = "0"
        // Page, start offset and limit are fixed values: page 1, offset 0, limit "-1".
        map["limit"] = "-1"
        networkCalls.getResponseWithGetMethod(context, Flags.BASE_URL + APIUtils.STUDENT_EVENTS_LIST_METHOD, false, map) { status, message, response ->
            binding!!.includeRV.swipeContainer.isRefreshing = false
            if (status) {
                try {
                    val jsonObject = JSONObject(response.toString())
                    val responseArray = jsonObject.optJSONArray("whatever") ?: jsonObject.optJSONArray("rows")
                    // If neither "whatever" nor "rows" is an array, !! throws and the catch shows the
                    // empty state.
                    val eventArray = ProjectUtils.correctEventArray(responseArray!!)
                    eventList = ArrayList<Events_Dto>()
                    for (i in 0 until eventArray.length()) {
                        val eventObject = eventArray.optJSONObject(i)
                        // Absent keys yield 0, false or an empty string through the opt calls. A
                        // non-object array element makes eventObject null, and the next call
                        // throws, which the catch turns into the empty state.
                        val id = eventObject.optInt("id")
                        val eventId = eventObject.optInt("eventId")
                        val start = eventObject.optLong("start_long")
                        val completeDay = eventObject.optBoolean("isCompleteDay")
                        val end = eventObject.optLong("end_long")
                        val formattedStart = ProjectUtils.getAcademiaFormatLongDate(start, mContext)
                        val formattedend = ProjectUtils.getAcademiaFormatLongDate(end, mContext)
                        val title = eventObject.optString("title")
                        val notes = eventObject.optString("notes")
                        val eventBanner = eventObject.optString("eventBanner")
                        val eventVenu = eventObject.optString("eventVenue")
                        val conductedBy = eventObject.optString("conductedBy")
                        val eventName = eventObject.optString("eventName")
                        val isRecurring = eventObject.optBoolean("isRecurring")
                        val eventStatus: Int = ProjectUtils.getEventStatus(start, end)
                        // status 2 marks an event that is still to come
                        if (eventStatus == 2) {
                            eventList!!.add(Events_Dto(id, eventId, eventStatus, start, end, formattedStart, formattedend, title, notes, eventBanner, eventVenu, conductedBy, eventName, completeDay, isRecurring))
                        }
                    }
                    // When no entry has status 2, an empty list reaches setAdapterData, which then
                    // shows the empty state.
                    setAdapterData(eventList)

                } catch (e: Exception) {
                    e.printStackTrace()
                    checkEmpty(true)
                    ProjectUtils.showLog(TAG, "" + e.message)
                }
            } else {
                checkEmpty(true)
                ProjectUtils.showLog(TAG, message)
            }
        }
    }

    /**
     * Shows the list or the empty-state view, hiding the other with INVISIBLE; the empty branch
     * also sets the translated upcoming-event message as the title.
     */
    private fun checkEmpty(is_empty: Boolean) {
        if (is_empty) {
            binding!!.includeRV.recyclerView.visibility = View.INVISIBLE
            binding!!.includeRV.superStateView.visibility = View.VISIBLE
            binding!!.includeRV.superStateView.setTitleText(translationManager!!.UPCOMING_EVENT_ERROR_KEY)
        } else {
            binding!!.includeRV.recyclerView.visibility = View.VISIBLE
            binding!!.includeRV.superStateView.visibility = View.INVISIBLE
        }
    }

    /**
     * Gives the RecyclerView a linear layout manager and the default animator, and disables nested
     * scrolling.
     */
    private fun Initialize(){
        linearLayoutManager = LinearLayoutManager(mContext)
        binding!!.includeRV.recyclerView.setLayoutManager(linearLayoutManager)
        binding!!.includeRV.recyclerView.setItemAnimator(DefaultItemAnimator())
        binding!!.includeRV.recyclerView.setNestedScrollingEnabled(false)


        val color = ContextCompat.getColor(
            mContext!!,
            R.color.colorPrimary
        )
        binding!!.includeRV.swipeContainer.setColorSchemeColors(color)
        // Each swipe runs this fragment's fetch and also asks the activity to repopulate with the
        // upcoming label, so two requests are made per refresh.
        binding!!.includeRV.swipeContainer.setOnRefreshListener {
            populateUpcomingEventContents()
            (activity as EventsActivity).populateEventContents(activityContext!!, false, getString(R.string.upcoming))
        }
    }
}
