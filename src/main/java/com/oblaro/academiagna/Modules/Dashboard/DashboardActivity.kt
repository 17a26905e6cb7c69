/*
 * On create it inflates the view binding and labels the toolbar and the four entry texts from
 * translationManager. It then starts two independent background requests, whose callbacks run on
 * the main thread in whatever order the answers arrive. The currency request rewrites the local
 * currency table through dbHelper, and the permission request rewrites the stored permission list;
 * a failed or unparsable answer is only logged and writes nothing. Taps on the four entries open
 * their screens with a slide animation, and the refresh menu item reruns both requests and
 * getNotifications.
 */
package com.oblaro.academiagna.Modules.Dashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.oblaro.academiagna.FastNetworking.APIUtils
import com.oblaro.academiagna.FastNetworking.NetworkCalls
import com.oblaro.academiagna.Modules.Circular.CircularActivity
import com.oblaro.academiagna.Modules.Dashboard.Models.CurrencyDto
import com.oblaro.academiagna.Modules.Event.EventsActivity
import com.oblaro.academiagna.Modules.Fees.FeesMainActivity
import com.oblaro.academiagna.Modules.Notification.NotificationListActivity
import com.oblaro.academiagna.R
import com.oblaro.academiagna.Utils.BaseActivity
import com.oblaro.academiagna.Utils.Flags
import com.oblaro.academiagna.Utils.ProjectUtils
import com.oblaro.academiagna.databinding.DashboardBinding
import org.json.JSONObject
import java.util.Locale

/**
 * The home screen after sign-in: one entry each for Circulars, Events, Fees and Notifications.
 * On start it loads what the fee screens read: the active currencies and the module permissions.
 */
class DashboardActivity : BaseActivity() {

    private val TAG = "DashboardActivity"
    var binding: DashboardBinding? = null
    lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DashboardBinding.inflate(layoutInflater)
        // binding is set before anything else reads it, and every later use unwraps it with !!, so
        // it must stay non-null for the activity's life.
        setContentView(binding!!.root)
        ProjectUtils.showLog(TAG, "onCreate start")
        // mContext is lateinit and must be assigned before the two populate calls and onClick,
        // which pass it on.
        mContext = this

        Initialize()
        populateCurrencies()
        populateModulePermissions()
    }

    private fun Initialize() {
        // Locale.ROOT keeps the upper-casing independent of the device language; under a Turkish
        // locale, for instance, "i" would otherwise become a dotted capital.
        binding!!.includeTB.groupToolbar.title = translationManager.DASHBOARD_KEY.uppercase(Locale.ROOT)
        setSupportActionBar(binding!!.includeTB.groupToolbar)
        if (Flags.COLOR_FLAG) {
            setScreenThemeColor(R.color.colorPrimary, binding!!.includeTB.groupToolbar)
        }
        binding!!.tvCircular.text = translationManager.CIRCULAR_KEY
        binding!!.tvEvents.text = translationManager.EVENT_KEY
        binding!!.tvFees.text = translationManager.FEES_KEY
        binding!!.tvNotification.text = translationManager.NOTIFICATION_KEY
        // The activity itself is the listener, so onClick below routes all four taps by view id.
        binding!!.tvCircular.setOnClickListener(this)
        binding!!.tvEvents.setOnClickListener(this)
        binding!!.tvFees.setOnClickListener(this)
        binding!!.tvNotification.setOnClickListener(this)
        firebaseEventLog("DASHBOARD")
    }

    /**
     * Replaces the currency table with the server's active currencies. The fee screens look up
     * each row's currency id there for its code and symbol.
     */
    private fun populateCurrencies() {
        val netCall = NetworkCalls(mContext)
        val url = Flags.BASE_URL + APIUtils.DASHBOARD_ALL_CURRENCY_METHOD
        // showLoader is false, so no progress dialog is shown and none has to be hidden in the
        // callback.
        netCall.getResponseWithGetMethod(
            mContext, url, false, HashMap<String, String>()
        ) { isSuccess: Boolean, message: String?, response: String? ->
            if (isSuccess) {
                try {
                    // Expects an object with a "rows" array; non-object text or a missing key
                    // throws and is caught below, so nothing is written.
                    val rows = JSONObject(response.toString()).getJSONArray("rows")
                    val currencyList = ArrayList<CurrencyDto>()
                    for (i in 0 until rows.length()) {
                        val row = rows.getJSONObject(i)
                        currencyList.add(
                            CurrencyDto(
                                row.optInt("id").toString(),
                                row.optString("currencyCode"),
                                row.optString("currencySymbol")
                            )
                        )
                    }
                    // Runs only after every row has parsed, so one bad row leaves the stored
                    // currencies untouched.
                    dbHelper.insertAllCurrency(currencyList)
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
     * Stores the permission ids of the signed-in user as the "module_permission" list, which the
     * fee screens scan for the pay-now, make-payment and select-all ids.
     */
    private fun populateModulePermissions() {
        val netCall = NetworkCalls(mContext)
        val url = Flags.BASE_URL + APIUtils.DASHBOARD_FEATURE_PRIVILEGES_METHOD
        netCall.getResponseWithGetMethod(
            mContext, url, false, HashMap<String, String>()
        ) { isSuccess: Boolean, message: String?, response: String? ->
            if (isSuccess) {
                try {
                    val rows = JSONObject(response.toString()).getJSONArray("rows")
                    val permissionList = ArrayList<Int>()
                    for (i in 0 until rows.length()) {
                        // A row without an id adds 0 rather than being skipped.
                        permissionList.add(rows.getJSONObject(i).optInt("id"))
                    }
                    // Uses the same key the fee screens read; an empty rows array stores "[]",
                    // which clears the earlier ids.
                    sharedPrefrenceManager.setModulePermissionList("module_permission", permissionList)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ProjectUtils.showLog(TAG, "" + e.message)
                }
            } else {
                ProjectUtils.showLog(TAG, message)
            }
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Any other view id returns from onClick without starting a screen; a null view throws at
        // the !!.
        val screen = when (v!!.id) {
            R.id.tvCircular -> CircularActivity::class.java
            R.id.tvEvents -> EventsActivity::class.java
            R.id.tvFees -> FeesMainActivity::class.java
            R.id.tvNotification -> NotificationListActivity::class.java
            else -> return
        }
        startActivity(Intent(mContext, screen))
        // Must directly follow startActivity to apply to that transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Calling super first fills in the menu that findItem then searches; returning true lets
        // the menu be shown.
        super.onCreateOptionsMenu(menu)
        // This is the dashboard already.
        menu.findItem(R.id.dashboardMenu).isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Both populate calls only queue background work and return, so getNotifications
            // starts before their answers arrive.
            R.id.refresh -> {
                firebaseEventLog("REFRESH")
                populateCurrencies()
                populateModulePermissions()
                getNotifications()
            }
        }
        // Every item, refresh included, is also passed to super, and its result is returned.
        return super.onOptionsItemSelected(item)
    }
}
