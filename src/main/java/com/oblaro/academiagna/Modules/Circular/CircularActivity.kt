/*
 * Shows the circulars fetched from the server as a list, with pull-to-refresh and a tap that opens
 * a detail screen. onCreate inflates the binding, then Initialize sets up the toolbar, list and
 * refresh listener, and populateCircularsContents sends a GET request. Its callback parses the
 * "rows" array into Notification_Dto objects, builds a fresh CircularAdapter and wires item
 * clicks. checkEmpty swaps between the list and the empty-state view when rows are missing or the
 * request or parsing fails. The binding, circularList and adapter fields are replaced on each
 * load, and the click handler indexes the circularList field built in that same load.
 */
package com.oblaro.academiagna.Modules.Circular

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.oblaro.academiagna.FastNetworking.APIUtils
import com.oblaro.academiagna.FastNetworking.NetworkCalls
import com.oblaro.academiagna.Interfaces.OnItemClickListener
import com.oblaro.academiagna.Modules.Notification.Models.MessageContent_Dto
import com.oblaro.academiagna.Modules.Notification.Models.Notification_Dto
import com.oblaro.academiagna.R
import com.oblaro.academiagna.Utils.BaseActivity
import com.oblaro.academiagna.Utils.Flags
import com.oblaro.academiagna.Utils.ProjectUtils
import com.oblaro.academiagna.databinding.CircularListBinding
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale

class CircularActivity : BaseActivity() {


    private val TAG = "CircularActivity"
    /**
     * Set in onCreate, and every later access uses !!, so no method may run before onCreate has
     * inflated it.
     */
    var binding: CircularListBinding? = null
    /**
     * Stays null until a load returns at least one row, and is replaced rather than appended to on
     * each load.
     */
    var circularList: ArrayList<Notification_Dto>? = null
    private var circularAdapter: CircularAdapter? = null
    lateinit var mContext: Context
    var linearLayoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CircularListBinding.inflate(layoutInflater);
        val view = binding!!.root
        setContentView(view)
        ProjectUtils.showLog(TAG, "onCreate Start")
        // Must be assigned before Initialize and populateCircularsContents, because both read this
        // lateinit field and would throw if it were unset.
        mContext = this

        Initialize()
        // The first load shows the loader dialog; refreshes pass false because the swipe indicator
        // already shows progress.
        populateCircularsContents(true);

    }

    private fun Initialize() {
        binding!!.includeTB.groupToolbar.title =
            translationManager.CIRCULAR_KEY.uppercase(Locale.ROOT)
        setSupportActionBar(binding!!.includeTB.groupToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (Flags.COLOR_FLAG) {
            setScreenThemeColor(R.color.colorCircular, binding!!.includeTB.groupToolbar)
        }
        linearLayoutManager = LinearLayoutManager(mContext)
        binding!!.includeRV.recyclerView.layoutManager = linearLayoutManager
        binding!!.includeRV.recyclerView.itemAnimator = DefaultItemAnimator()
        binding!!.includeRV.recyclerView.isNestedScrollingEnabled = false

        val color_refresh_load = ContextCompat.getColor(mContext, R.color.colorPrimary)
        binding!!.includeRV.swipeContainer.setColorSchemeColors(color_refresh_load)
        // A swipe calls the inherited getNotifications and then reloads the circulars without the
        // loader dialog.
        binding!!.includeRV.swipeContainer.setOnRefreshListener {
            firebaseEventLog("REFRESH")
            getNotifications()
            populateCircularsContents(false)
        }
        firebaseEventLog("CIRCULARS")
    }

    private fun populateCircularsContents(showLoaderFlag: Boolean) {

        val netCall = NetworkCalls(mContext)
        val params = HashMap<String, String>()
        // The request always asks for page 1 from offset 0 with limit -1, and the callback never
        // requests a further page.
        params["whetherAdhoc"] = "TRUE"
        params["messageType"] = "Notifications"
        params["userId"] = "" + netCall.studentId
        params["page"] = "1"
        params["start"] = "0"
        params["limit"] = "-1"


        val url = Flags.BASE_URL + APIUtils.CIRCULARS_METHOD
        netCall.getResponseWithGetMethod(
            mContext,
            url,
            showLoaderFlag,
            params
        ) { isSuccess: Boolean, message: String?, response: String? ->
            binding!!.includeRV.swipeContainer.isRefreshing = false
            // On success the body must be a JSON object; the else branch only logs the message and
            // shows the empty state.
            if (isSuccess) {
                try {
                    // A null response becomes the text "null", which JSONObject rejects, so
                    // control moves to the catch block and the empty state.
                    val res = JSONObject(response.toString())
                    // A body without "rows", or with an empty array, counts as no circulars and
                    // shows the empty state.
                    if (res.has("rows")) {

                        val jsonArray = res.getJSONArray("rows")
                        if (jsonArray.length() > 0) {
                            checkEmpty(false)
                            // A new list is built on each load, so a refresh does not duplicate
                            // earlier entries.
                            circularList = ArrayList()
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)

                                // The opt getters return defaults instead of throwing, so a
                                // missing field becomes 0, "", false or 0L.
                                val messageId = jsonObject.optInt("messageId")
                                val subject = jsonObject.optString("subject")
                                val userName = jsonObject.optString("userName")
                                val dateStr = jsonObject.optString("date")
                                val creationTime = jsonObject.optString("creationTime")
                                // Strips HTML to plain text, so "<b>Exam</b> on Monday" becomes
                                // "Exam on Monday".
                                val msgContent =
                                    HtmlCompat.fromHtml(
                                        jsonObject.optString("msgContent"),
                                        HtmlCompat.FROM_HTML_MODE_LEGACY
                                    ).toString()
                                // The key is read exactly as spelled here, and it gives false when
                                // absent.
                                val whetherAttachment = jsonObject.optBoolean("whetherAttachement")
                                val whetherRead = jsonObject.optBoolean("whetherRead")
                                val dateLong = jsonObject.optLong("date_long")
                                // optJSONArray returns null when the key is missing or not an
                                // array, hence the null check before the loop.
                                val msgDocumentsArray = jsonObject.optJSONArray("msgDocuments")
                                val msgDocumentList = ArrayList<MessageContent_Dto>()
                                if (msgDocumentsArray != null && msgDocumentsArray.length() > 0) {
                                    // This i shadows the outer loop index, which is not needed
                                    // inside the document loop.
                                    for (i in 0 until msgDocumentsArray.length()) {
                                        val jsonMsgDocument = msgDocumentsArray.getJSONObject(i)
                                        msgDocumentList.add(
                                            MessageContent_Dto(
                                                jsonMsgDocument.optInt("id"),
                                                jsonMsgDocument.optString("documentName"),
                                            )
                                        )
                                    }
                                }

                                val notificationDto = Notification_Dto(
                                    messageId,
                                    subject,
                                    userName,
                                    "",
                                    dateStr,
                                    creationTime,
                                    msgContent,
                                    whetherAttachment,
                                    whetherRead,
                                    dateLong,
                                    msgDocumentList
                                )
                                circularList!!.add(notificationDto)
                            }
                            // Each successful load installs a new adapter over the whole list
                            // instead of updating the old one.
                            circularAdapter = CircularAdapter(mContext, circularList)
                            binding!!.includeRV.recyclerView.adapter = circularAdapter

                            circularAdapter!!.setOnItemClickListener(object : OnItemClickListener {
                                override fun onItemClick(v: View?, position: Int) {
                                    // The adapter's position indexes this field, which holds the
                                    // same list the adapter was given.
                                    val dto = circularList!![position]
                                    val intent =
                                        Intent(mContext, CircularDetailActivity::class.java)
                                    // putExtra requires Notification_Dto to be Parcelable or
                                    // Serializable so that the detail screen can read it back
                                    // under "object".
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

                } catch (e: java.lang.Exception) {
                    // Any parsing error hides the list, including rows from an earlier load, and
                    // shows the empty state.
                    binding!!.includeRV.swipeContainer.isRefreshing = false
                    hideProgressDialog()
                    e.printStackTrace()
                    ProjectUtils.showLog(TAG, "" + e.message)
                    checkEmpty(true)
                }
            } else {
                binding!!.includeRV.swipeContainer.isRefreshing = false
                hideProgressDialog()
                checkEmpty(true)
                ProjectUtils.showLog(TAG, message)
            }

            // Runs on every path, so the spinner and the loader are cleared after success as well;
            // the earlier clears only repeat this.
            binding!!.includeRV.swipeContainer.isRefreshing = false
            hideProgressDialog()
        }


    }

    private fun checkEmpty(emptyStateView: Boolean) {
        if (emptyStateView) {
            // INVISIBLE rather than GONE, so each view keeps its layout space while the other is
            // shown.
            binding!!.includeRV.recyclerView.visibility = View.INVISIBLE
            binding!!.includeRV.superStateView.visibility = View.VISIBLE
            binding!!.includeRV.superStateView.setTitleText(translationManager.CIRCULAR_INFO_ERROR_KEY)
        } else {
            binding!!.includeRV.recyclerView.visibility = View.VISIBLE
            binding!!.includeRV.superStateView.visibility = View.INVISIBLE
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // Hides the inherited refresh item, so this screen reloads only by swiping.
        menu.findItem(R.id.refresh).isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The dashboard item and the toolbar up arrow both leave through onBackPressed with
            // its slide animation.
            R.id.dashboardMenu -> onBackPressed()
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Reverses the slide_in_right/slide_out_left transition that is used when opening a
        // circular.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        finish()
    }
}
