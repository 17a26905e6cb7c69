/*
 * Shows a student's events in tabs: onCreate sets up the toolbar, populateEventContents fetches
 * the events list and sorts each entry into an ongoing, upcoming or past list, and setupViewPager
 * then builds one tab per list. The three lists are fields, exposed through getters, so code
 * holding this activity can read them after the fetch. setupViewPager dereferences the lists with
 * !!, so it must run only after the network callback has assigned them. Every branch of that
 * callback (success, parse error or failed request) ends by calling it.
 */
package com.oblaro.academiagna.Modules.Event

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.oblaro.academiagna.FastNetworking.APIUtils
import com.oblaro.academiagna.FastNetworking.NetworkCalls
import com.oblaro.academiagna.Helpers.ViewPagerAdapter
import com.oblaro.academiagna.Modules.Event.Fragments.EventOngoingFragment
import com.oblaro.academiagna.Modules.Event.Fragments.EventPastFragment
import com.oblaro.academiagna.Modules.Event.Fragments.EventUpcomingFragment
import com.oblaro.academiagna.Modules.Event.Models.Events_Dto
import com.oblaro.academiagna.R
import com.oblaro.academiagna.Utils.BaseActivity
import com.oblaro.academiagna.Utils.Flags
import com.oblaro.academiagna.Utils.ProjectUtils
import com.oblaro.academiagna.databinding.EventActivityBinding
import org.json.JSONArray
import org.json.JSONObject

class EventsActivity : BaseActivity() {

    private val TAG = "EventsActivity"
    /**
     * Assigned in onCreate and later handed to each tab fragment as activityContext; being
     * lateinit, reading it before onCreate throws.
     */
    private lateinit var mContext: Context

    /**
     * These stay null until the first response arrives. Each response replaces all three with new
     * lists, so a second call to populateEventContents rebuilds them rather than appending.
     */
    private var pastEventList: ArrayList<Events_Dto>? = null
    private var upcomingEventList: ArrayList<Events_Dto>? = null
    private var ongoingEventList: ArrayList<Events_Dto>? = null

    /**
     * Null until onCreate inflates it; the rest of the class reads it with !!.
     */
    private var binding: EventActivityBinding? = null
    public fun getBinding(): EventActivityBinding? {
        return binding
    }

    public fun setBinding(binding: EventActivityBinding?) {
        this.binding = binding
    }

    fun getOngoingEventList(): ArrayList<Events_Dto>? {
        return ongoingEventList
    }

    fun setOngoingEventList(ongoingEventList: ArrayList<Events_Dto>?) {
        this.ongoingEventList = ongoingEventList
    }

    fun getUpcomingEventList(): ArrayList<Events_Dto>? {
        return upcomingEventList
    }

    fun setUpcomingEventList(upcomingEventList: ArrayList<Events_Dto>?) {
        this.upcomingEventList = upcomingEventList
    }

    fun getPastEventList(): ArrayList<Events_Dto>? {
        return pastEventList
    }

    fun setPastEventList(pastEventList: ArrayList<Events_Dto>?) {
        this.pastEventList = pastEventList
    }

    /**
     * The binding must be inflated and set as content before Initialize, which reads the toolbar
     * and pager from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EventActivityBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        ProjectUtils.showLog(TAG, "onCreate Start")

        mContext = this

        Initialize()

        // Loads with the progress indicator shown and asks for the ongoing tab to be selected once
        // the pager exists.
        populateEventContents(
            mContext,
            true,
            getString(R.string.ongoing)
        )
    }

    private fun Initialize() {
        // The title comes from the translation manager's event key, shown in upper case.
        binding!!.includeTB.groupToolbar.setTitle(translationManager.EVENT_KEY.uppercase())
        setSupportActionBar(binding!!.includeTB.groupToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The event colour is applied to the toolbar only when the flag is on.
        if (Flags.COLOR_FLAG) {
            setScreenThemeColor(R.color.colorEvents, binding!!.includeTB.groupToolbar)
        }

        // ViewPager Setup
        binding!!.viewPager.setPagingEnabled(false)

        firebaseEventLog("EVENTS")
    }

    public fun populateEventContents(
        context: Context,
        isLoading: Boolean,
        currentPage: String
    ) {
        // The request identifies the student through NetworkCalls and sends the same fixed paging
        // values on every call.
        val networkCalls = NetworkCalls(context)
        val params = HashMap<String, String>()
        params["studentId"] =  networkCalls.studentId.toString()
        params["page"] = "1"
        params["start"] = "0"
        params["limit"] = "-1"

        networkCalls.getResponseWithGetMethod(
            context,
            Flags.BASE_URL + APIUtils.STUDENT_EVENTS_LIST_METHOD,
            isLoading,
            params
        ) { status, message, response ->
            hideProgressDialog()
            // The progress dialog is dismissed before the status is checked. The lists are reset
            // here, so entries from an earlier load never mix with this response.
            ongoingEventList = ArrayList()
            upcomingEventList = ArrayList()
            pastEventList = ArrayList()
            if (status) {
                try {
                    // Prefers the "whatever" array and falls back to "rows". If neither exists,
                    // responseArray is null, the !! below throws, and the catch builds the pager
                    // with empty lists.
                    val responseArray = JSONObject(response.toString()).let {
                        it.optJSONArray("whatever") ?: it.optJSONArray("rows")
                    }

                    // Only the array returned by correctEventArray is iterated, not the raw
                    // response.
                    val correctEventArray: JSONArray =
                        ProjectUtils.correctEventArray(responseArray!!)

                    for (i in 0 until correctEventArray.length()) {
                        val eventDetails: JSONObject =
                            correctEventArray.optJSONObject(i)

                        // The opt getters never throw for a missing key: absent numbers become 0,
                        // booleans false and strings empty, so a sparse entry still produces an
                        // event.
                        val id = eventDetails.optInt("id")
                        val eventId = eventDetails.optInt("eventId")
                        val startTime = eventDetails.optLong("start_long")
                        val isCompleteDay = eventDetails.optBoolean("isCompleteDay")
                        val endTime = eventDetails.optLong("end_long")
                        // Both the raw millisecond times and their formatted text are stored in
                        // the DTO.
                        val start = ProjectUtils.getAcademiaFormatLongDate(startTime, context)
                        val end = ProjectUtils.getAcademiaFormatLongDate(endTime, context)
                        val title = eventDetails.optString("title")
                        val notes = eventDetails.optString("notes")
                        val eventBanner = eventDetails.optString("eventBanner")
                        val eventVenue = eventDetails.optString("eventVenue")
                        val conductedBy = eventDetails.optString("conductedBy")
                        val eventName = eventDetails.optString("eventName")
                        val isRecurring = eventDetails.optBoolean("isRecurring")

                        // The returned code picks the list and is also stored in the DTO: 0 means
                        // ongoing, 1 past and 2 upcoming. Any other value drops the event.
                        val eventStatus: Int = ProjectUtils.getEventStatus(startTime, endTime)

                        when (eventStatus) {
                            0 -> {
                                ongoingEventList!!.add(Events_Dto(id, eventId, 0, startTime, endTime,
                                    start, end, title, notes, eventBanner, eventVenue, conductedBy,
                                    eventName, isCompleteDay,isRecurring))
                                // Logs once per event, so three ongoing events log ONGOING_EVENTS
                                // three times.
                                firebaseEventLog("ONGOING_EVENTS")
                            }
                            1 -> {
                                pastEventList!!.add(Events_Dto(id, eventId, 1, startTime, endTime, start,
                                    end, title, notes, eventBanner, eventVenue, conductedBy, eventName,
                                    isCompleteDay,isRecurring))
                                firebaseEventLog("PAST_EVENTS")
                            }
                            2 -> {
                                upcomingEventList!!.add(Events_Dto(id, eventId, 2, startTime, endTime,
                                    start, end, title, notes, eventBanner, eventVenue, conductedBy, eventName,
                                    isCompleteDay,isRecurring))
                                firebaseEventLog("UPCOMING_EVENTS")
                            }
                        }
                    }
                    setupViewPager(binding!!.viewPager, currentPage)
                }
                catch (e: Exception) {
                    e.printStackTrace()
                    ProjectUtils.showLog(TAG, "" + e.message)
                    setupViewPager(binding!!.viewPager, currentPage)
                }
            }
            else {
                // On a failed request the lists are still empty, so only the upcoming and past
                // tabs appear.
                ProjectUtils.showLog(TAG, message)
                setupViewPager(binding!!.viewPager, currentPage)
            }
        }
    }
    private fun setupViewPager(viewPager: ViewPager, currentPage: String) {
        // A fresh adapter and fresh fragments are created on each call, replacing any pager
        // contents from an earlier load.
        val adapter = ViewPagerAdapter(supportFragmentManager)

        val eventOngoingFragment = EventOngoingFragment()
        // The ongoing tab appears only when at least one ongoing event exists. Upcoming and past
        // are always added, so the pager has two or three pages.
        if (ongoingEventList!!.isNotEmpty()) {
            eventOngoingFragment.activityContext = mContext
            adapter.addFragment(eventOngoingFragment,
                getString(R.string.ongoing)
            )
        }

        val eventUpcomingFragment = EventUpcomingFragment()
        eventUpcomingFragment.activityContext = mContext
        adapter.addFragment(eventUpcomingFragment,
            getString(R.string.upcoming)
        )

        val eventPastFragment = EventPastFragment()
        eventPastFragment.activityContext = mContext
        adapter.addFragment(eventPastFragment,
            getString(R.string.past)
        )

        // Keeps every page in memory instead of recreating off-screen ones; with three tabs the
        // limit is 3.
        viewPager.offscreenPageLimit = adapter.count
        viewPager.adapter = adapter
        // The page to open is looked up by its tab title through the adapter.
        viewPager.currentItem = adapter.getFragmentPosition(currentPage)

        val tabLayout = binding!!.tabLayout
        // Pager swipes update the tab indicator, setupWithViewPager builds the tabs from the
        // adapter titles, and the listener below moves the pager when a tab is tapped.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        binding!!.tabLayout.setupWithViewPager(viewPager)
        binding!!.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Returns the same field as getOngoingEventList; like the other getters, it is null before the
     * first response.
     */
    fun getOngoingEvents(): ArrayList<Events_Dto>? {
        return ongoingEventList
    }

    fun getUpcomingEvents(): ArrayList<Events_Dto>? {
        return upcomingEventList
    }

    fun getPastEvents(): ArrayList<Events_Dto>? {
        return pastEventList
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // Hides the refresh action from the menu that super populated, so this screen offers no
        // manual reload.
        val refreshMenuItem: MenuItem = menu.findItem(R.id.refresh)
        refreshMenuItem.setVisible(false)
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both the dashboard item and the toolbar's up arrow go back. The superclass is still
        // called afterwards, and its result is returned.
        when (item.itemId) {
            R.id.dashboardMenu -> {
                onBackPressed()
            }
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * After the default back handling, plays a slide-out transition; finish is also called
     * explicitly.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        finish()
    }
}
