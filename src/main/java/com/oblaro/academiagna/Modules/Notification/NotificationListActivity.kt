/*
 * Shows the user's notifications in a swipe-to-refresh list loaded from the server, with each row
 * parsed into a Notification_Dto. onCreate builds the toolbar and RecyclerView through Initialize
 * and then does the first load. Tapping a row opens NotificationDetailActivity with that row's
 * DTO, and an unread row is also marked read by a PUT request. A successful mark sets the shared
 * AcademiaApp.IS_UPDATE flag, and onResume reloads the list when that flag is set. Empty, failed
 * or malformed responses switch the screen to the empty-state view through checkEmpty.
 */
package com.oblaro.academiagna.Modules.Notification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.oblaro.academiagna.FastNetworking.APIUtils
import com.oblaro.academiagna.FastNetworking.NetworkCalls
import com.oblaro.academiagna.Helpers.AcademiaApp
import com.oblaro.academiagna.Interfaces.OnItemClickListener
import com.oblaro.academiagna.Modules.Dashboard.DashboardActivity
import com.oblaro.academiagna.Modules.Notification.Adapters.NotificationAdapter
import com.oblaro.academiagna.Modules.Notification.Models.MessageContent_Dto
import com.oblaro.academiagna.Modules.Notification.Models.Notification_Dto
import com.oblaro.academiagna.R
import com.oblaro.academiagna.Utils.BaseActivity
import com.oblaro.academiagna.Utils.Flags
import com.oblaro.academiagna.Utils.ProjectUtils
import com.oblaro.academiagna.databinding.NotificationListBinding

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class NotificationListActivity : BaseActivity() {
    lateinit var binding: NotificationListBinding
    private val TAG = "NotificationListActivity"
    lateinit var mContext: Context
    /**
     * Replaced with a new list on every non-empty load, and the same list object is handed to the
     * adapter, so a click position always indexes the rows that are on screen.
     */
    lateinit var notificationList: ArrayList<Notification_Dto>
    lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Recreated on every non-empty load rather than updated in place.
     */
    private lateinit var notificationAdapter: NotificationAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NotificationListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ProjectUtils.showLog(TAG, "onCreate Start")
        mContext = this
        Initialize()

        // The first load passes isLoading as true to the network call, unlike a swipe refresh,
        // which passes false.
        populateNotificationContents(true)
    }

    override fun onResume() {
        super.onResume()
        // IS_UPDATE is set by populateReadMessage after the server accepts a read mark, so coming
        // back from the detail screen reloads the list and shows the new read state.
        if(AcademiaApp.IS_UPDATE){
            populateNotificationContents(true)
        }
        // The flag is cleared on every resume, whether or not a reload ran, so a later resume
        // reloads only if another message has been marked read since.
        AcademiaApp.IS_UPDATE = false
    }

    private fun Initialize() {
        // The title is the translated notification label in upper case.
        binding.includeTB.groupToolbar.title = translationManager.NOTIFICATION_KEY.uppercase()
        setSupportActionBar(binding.includeTB.groupToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (Flags.COLOR_FLAG) {
            setScreenThemeColor(R.color.colorNotification, binding.includeTB.groupToolbar)
        }

        linearLayoutManager = LinearLayoutManager(mContext)
        binding.includeRV.recyclerView.layoutManager = linearLayoutManager
        binding.includeRV.recyclerView.itemAnimator = DefaultItemAnimator()
        binding.includeRV.recyclerView.isNestedScrollingEnabled = false
        binding.includeRV.swipeContainer
            .setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary))

        // The refresh callback passes false for isLoading, and the load's response callback clears
        // isRefreshing to stop the swipe spinner on success and on failure.
        binding.includeRV.swipeContainer.setOnRefreshListener {
            firebaseEventLog("REFRESH")
            getNotifications()
            populateNotificationContents(false)
        }
    }

    /**
     * Builds the query for the notification list, sends it as a GET, and rebuilds the adapter from
     * the "rows" array of the response.
     */
    private fun populateNotificationContents(isLoading: Boolean) {
        val networkCalls = NetworkCalls(mContext)
        val parameters = HashMap<String, String>()
        parameters["whetherAdhoc"] = "TRUE"
        parameters["messageType"] = "Notifications"
        parameters["userId"] = networkCalls.studentId.toString()
        // parentUserId is sent only when the shared preferences report parent status; otherwise
        // the request carries only the student's userId.
        if(sharedPrefrenceManager.getIsParentStatusFromKey()){
            parameters["parentUserId"] = networkCalls.parentUserId.toString()
        }
        parameters["page"] = "1"
        parameters["start"] = "0"
        parameters["limit"] = "-1"
        val url = Flags.BASE_URL + APIUtils.NOTIFICATION_LIST_METHOD
        networkCalls.getResponseWithGetMethod(
            mContext,
            url,
            isLoading,
            parameters
        ) { isSuccess, message, json ->
            binding.includeRV.swipeContainer.isRefreshing = false
            if (isSuccess) {
                try {
                    val jsonObject = JSONObject(json.toString())

                    // A response without "rows", or with an empty "rows", shows the empty state.
                    // The old adapter stays attached but its RecyclerView is hidden.
                    if (jsonObject.has("rows")) {
                        val jsonArray = jsonObject.getJSONArray("rows")
                        if (jsonArray.length() > 0) {
                            checkEmpty(false)
                            notificationList = ArrayList()
                            for (i in 0 until jsonArray.length()) {
                                val messageObject = jsonArray.getJSONObject(i)
                                // The opt getters return defaults for missing keys instead of
                                // throwing: 0 for ints and longs, false for booleans and an empty
                                // string for strings. A row missing "subject" still gets built,
                                // with an empty subject.
                                val messageId = messageObject.optInt("messageId")
                                val subject = messageObject.optString("subject")
                                val userName = messageObject.optString("userName")
                                val imageUrl = messageObject.optString("imageUrl")
                                val date = messageObject.optString("date")
                                val creationTime = messageObject.optString("creationTime")
                                val msgContent = messageObject.optString("msgContent")
                                val whetherAttachement =
                                    messageObject.optBoolean("whetherAttachement")
                                val whetherRead = messageObject.optBoolean("whetherRead")
                                val date_long = messageObject.optLong("date_long")

                                // A missing or non-array "msgDocuments" gives null here, so the
                                // row is built with an empty document list.
                                val msgDocuments: JSONArray? =
                                    messageObject.optJSONArray("msgDocuments")
                                val messageContentList = ArrayList<MessageContent_Dto>()
                                if (msgDocuments != null) {
                                    if (msgDocuments.length() > 0) {
                                        for (j in 0 until msgDocuments.length()) {
                                            // getJSONObject throws if an element is not an object,
                                            // and the outer catch then turns the whole load into
                                            // the empty state.
                                            val docObject = msgDocuments.getJSONObject(j)
                                            val id = docObject.optInt("id")
                                            val documentName = docObject.optString("documentName")
                                            val messageContent_Dto =
                                                MessageContent_Dto(id, documentName)
                                            messageContentList.add(messageContent_Dto)
                                        }
                                    }
                                }

                                val notification_dto = Notification_Dto(
                                    messageId,
                                    subject,
                                    userName,
                                    imageUrl,
                                    date,
                                    creationTime,
                                    msgContent,
                                    whetherAttachement,
                                    whetherRead,
                                    date_long,
                                    messageContentList
                                )

                                notificationList.add(notification_dto)
                            }

                            notificationAdapter = NotificationAdapter(mContext, notificationList)
                            binding.includeRV.recyclerView.adapter = notificationAdapter
                            notificationAdapter.setOnItemClickListener(object :
                                OnItemClickListener {
                                override fun onItemClick(view: View, position: Int) {
                                    // Looks the row up in notificationList, not in the adapter, so
                                    // the index must match the list the adapter was built from.
                                    val dto = notificationList[position]
                                    // Only unread rows send the read request. The detail screen
                                    // opens either way, and it opens before the PUT completes.
                                    if (dto.isWhetherRead == false) {
                                        populateReadMessage(dto.messageId.toString())
                                    }
                                    val intent = Intent(
                                        mContext,
                                        NotificationDetailActivity::class.java
                                    )
                                    // Passed under the "object" key, so Notification_Dto must be
                                    // Serializable or Parcelable for this putExtra overload to
                                    // compile.
                                    intent.putExtra("object", dto)
                                    startActivity(intent)
                                    overridePendingTransition(
                                        R.anim.slide_in_right,
                                        R.anim.slide_out_left
                                    )
                                }
                            })

                        } else {
                            checkEmpty(true)
                        }
                    } else {
                        checkEmpty(true)
                    }
                } catch (e: Exception) {
                    // Any parsing error lands here: it stops the spinner, hides the progress
                    // dialog, logs the message and shows the empty state.
                    binding.includeRV.swipeContainer.isRefreshing = false
                    hideProgressDialog()
                    e.printStackTrace()
                    ProjectUtils.showLog(TAG, "" + e.message)
                    checkEmpty(true)
                }
            } else {
                binding.includeRV.swipeContainer.isRefreshing = false
                hideProgressDialog()
                checkEmpty(true)
                ProjectUtils.showLog(TAG, message)
            }
            // Runs after every branch, so the spinner and the progress dialog are cleared even on
            // the success path, which does not clear them itself.
            binding.includeRV.swipeContainer.isRefreshing = false
            hideProgressDialog()
        }
    }

    /**
     * Sends a PUT that marks one message read. isLoading is false, so the tap does not wait on a
     * loading indicator.
     */
    fun populateReadMessage(messageId: String) {
        val networkCalls = NetworkCalls(mContext)
        val parameters = HashMap<String, String>()
        parameters["messageId"] = messageId
        val url = Flags.BASE_URL + APIUtils.MARK_NOTIFICATION_AS_READ_METHOD
        networkCalls.getResponseWithPutMethod(
            mContext,
            url,
            false,
            parameters
        ) { isSuccess, message, json ->
            if (isSuccess) {
                try {
                    // Parsing only checks that the response is valid JSON
                    val jsonObject = JSONObject(json.toString())
                    // Set only after a successful response parses as JSON. onResume reads this
                    // flag to reload the list.
                    AcademiaApp.IS_UPDATE = true
                } catch (e: Exception) {
                    e.printStackTrace()
                    ProjectUtils.showLog(TAG, "" + e.message)
                }
            } else {
                ProjectUtils.showLog(TAG, message)
            }
        }
    }

    /**
     * Switches between the list and the empty-state view. INVISIBLE hides a view but keeps its
     * layout space.
     */
    private fun checkEmpty(is_empty: Boolean) {
        if (is_empty) {
            binding.includeRV.recyclerView.visibility = View.INVISIBLE
            binding.includeRV.superStateView.visibility = View.VISIBLE
            // The empty-state title is set only when switching to the empty state. The other
            // branch leaves the text as it was and only hides the view.
            binding.includeRV.superStateView.setTitleText("No Notification are available at the moment.")
        } else {
            binding.includeRV.recyclerView.visibility = View.VISIBLE
            binding.includeRV.superStateView.visibility = View.INVISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // The menu is inflated by the superclass, and this screen hides two of its items, so those
        // ids must exist in that menu.
        menu.findItem(R.id.notificationRL).isVisible = false
        menu.findItem(R.id.refresh).isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.dashboardMenu -> {
                val intent = Intent(this, DashboardActivity::class.java)
                // NEW_TASK together with CLEAR_TASK removes the existing task's activities, which
                // leaves the dashboard as the only screen, and finish closes this one as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            }
            android.R.id.home -> {
                // The toolbar's up arrow goes through onBackPressed, so it gets the same slide
                // animation as the system back button.
                onBackPressed()
            }
        }
        // Returns the superclass result for every item, including the two handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Applies the reverse slide after super.onBackPressed, mirroring the forward animation
        // used when the detail screen opens.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        finish()
    }
}
