/*
 * Shows a student's fee invoices in a list that can be filtered to all, due or paid ones, and
 * starts fee payment from that list. onCreate sets up the toolbar and list, reads module
 * permissions, requests the invoices and wires the Pay button and the filter radio group. Each
 * server call is an OptimizedServerCallAsyncTask tagged with a name, and onTaskComplete handles
 * the reply by that tag. The invoice reply fills feeList and calls setAdapter, which splits the
 * rows into paid and due lists, shows the list for screenMode and then fetches the settings of the
 * active payment gateway. The Pay button checks the flags those settings set, then either opens
 * MakePaymentActivity2 or chains the "pendingBills" and "pendingFeeHeads" calls before opening
 * MakePaymentActivity on a chosen tab.
 */
package com.oblaro.academiagna.Modules.Fees

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.oblaro.academiagna.Helpers.PaymentGateway
import com.oblaro.academiagna.Interfaces.OnItemClickListener
import com.oblaro.academiagna.Modules.Dashboard.DashboardActivity
import com.oblaro.academiagna.Modules.Fees.Adapters.InvoiceAdapter
import com.oblaro.academiagna.Networking.OptimizedServerCallAsyncTask
import com.oblaro.academiagna.R
import com.oblaro.academiagna.Utils.BaseActivity
import com.oblaro.academiagna.Utils.ConnectionDetector
import com.oblaro.academiagna.Utils.Flags
import com.oblaro.academiagna.Utils.ProjectUtils
import com.oblaro.academiagna.databinding.FeesInvoiceListActivityBinding

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class InvoiceActivity : BaseActivity() {
    lateinit var mContext: Context
    /**
     * Rows from the "pendingFeeHeads" reply, replaced on each such reply and passed to
     * redirectMakePayment together with billFeeList.
     */
    private var feeHeadList: ArrayList<JSONObject?> = ArrayList()
    lateinit var invoiceAdapter: InvoiceAdapter
    lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Every invoice row from the last "studnetInvoice" reply. It is null until the first reply and
     * replaced by a new list on each reply, so setAdapter treats null and empty alike.
     */
    private var feeList: ArrayList<JSONObject>? = null
    var list: ArrayList<Int> = ArrayList()
    /**
     * Set to 0 or 1 by permissionSetup. At 1 the Pay button runs the pending bills and fee heads
     * chain; otherwise it opens MakePaymentActivity2 directly.
     */
    var MAKE_PAYMENT_VIEW = 0
    /**
     * Set to 0 or 1 by permissionSetup and read once in onCreate to show or hide the Pay button.
     */
    var PAY_NOW_VIEW = 0
    private val TAG: String = "InvoiceActivity"
    /**
     * Filter mode read by setAdapter: 0 shows feeList, 1 shows dueFeeList and 2 shows paidFeeList.
     */
    private var screenMode = 0
    /**
     * This list and dueFeeList are rebuilt from feeList by populateOtherFeeLists on every
     * setAdapter call that has rows.
     */
    private var paidFeeList: ArrayList<JSONObject>? = null
    private var dueFeeList: ArrayList<JSONObject>? = null
    /**
     * Assigned only in the "pendingBills" branch, which always runs before the "pendingFeeHeads"
     * branch reads it.
     */
    private lateinit var billFeeList: ArrayList<JSONObject>
    var env = ""
    /**
     * This flag and isPaytmEmpty stay false until a gateway settings reply sets them. A Pay tap
     * made before that reply arrives therefore goes ahead.
     */
    private var isTechProcessEmpty = false
    private var isPaytmEmpty = false
    lateinit var binding: FeesInvoiceListActivityBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FeesInvoiceListActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ProjectUtils.showLog(TAG, "onCreate Start")

        mContext = this

        // Initialize must run before the invoice request, because setAdapter attaches its adapter
        // to the recycler view set up there.
        Initialize()

        permissionSetup()

        populateInvoiceContents()

        callEvents()

        // PAY_NOW_VIEW is only known after permissionSetup above, so this check has to come after
        // it.
        if (PAY_NOW_VIEW == 0) {

            binding.btnForSelectOrCancel.visibility = View.GONE

        } else {

            binding.btnForSelectOrCancel.visibility = View.VISIBLE

        }

    }

    private fun Initialize() {

        binding.includeTB.groupToolbar.title = translationManager.INVOICE_KEY.uppercase()

        setSupportActionBar(binding.includeTB.groupToolbar)

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        if (Flags.COLOR_FLAG) {

            setScreenThemeColor(R.color.colorFees, binding.includeTB.groupToolbar)

        }

        // A vertical list with nested scrolling turned off; the adapter is attached later by the
        // set*InvoicesInAdapter methods.
        linearLayoutManager = LinearLayoutManager(mContext)
        binding.includeRV.recyclerView.layoutManager = linearLayoutManager
        binding.includeRV.recyclerView.itemAnimator = DefaultItemAnimator()
        binding.includeRV.recyclerView.isNestedScrollingEnabled = false
        firebaseEventLog("INVOICES")

    }

    private fun populateInvoiceContents() {

        if (ConnectionDetector.isConnectingToInternet(this)) {

            // The progress dialog stays up until the "studnetInvoice" branch of onTaskComplete
            // hides it. When offline only a toast is shown, and the list keeps what it last
            // showed.
            showProgressDialog(this)
            val mAsyncTask = OptimizedServerCallAsyncTask(this,
                    this, "studnetInvoice")
            mAsyncTask.execute()

        } else {
            ProjectUtils.showLong(mContext, "Please Check Your Internet Connection!")
        }
    }

    private fun callEvents() {

        binding.btnForSelectOrCancel.text = translationManager.PAY_KEY
        binding.rbAll.text = translationManager.ALL_KEY
        binding.rbDue.text = translationManager.DUE_KEY
        binding.rbPaid.text = translationManager.PAID_KEY

        // PAYTM and TECHPROCESS go ahead only when their settings lookup has not marked them
        // empty; DOKU always goes ahead. Any other gateway does nothing here, but the event is
        // still logged.
        binding.btnForSelectOrCancel.setOnClickListener { view: View? ->

            if (Flags.paymentGateway === PaymentGateway.PAYTM) {
                if (!isPaytmEmpty) {

                    redirectPayment()

                } else {

                    showAlertDialog(mContext, getString(R.string.oops),
                            getString(R.string.payment_settings_not_configured_kindly_contact_the_admin))

                }
            } else if (Flags.paymentGateway === PaymentGateway.TECHPROCESS) {

                if (!isTechProcessEmpty) {

                    redirectPayment()

                } else {

                    showAlertDialog(mContext, getString(R.string.oops),
                            getString(R.string.payment_settings_not_configured_dropdown_kindly_contact_the_admin))

                }

            } else if (Flags.paymentGateway === PaymentGateway.DOKU) {

                redirectPayment()

            }

            firebaseEventLog("PMNT_FROM_INVOICE_LIST_SCREEN")
        }

        // Picking Due or Paid while that list is empty checks All again. That fires this listener
        // once more with rbAll, which sets screenMode to 0 and redraws all invoices before the
        // alert shows.
        binding.radioGroup.setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
            val radioButton = group.findViewById<RadioButton>(checkedId)

            if (radioButton === binding.rbAll) {

                this.screenMode = 0
                setAdapter()

            } else if (radioButton === binding.rbDue) {

                if (this.dueFeeList == null || this.dueFeeList!!.size <= 0) {

                    binding.rbAll.isChecked = true
                    showAlertDialog(mContext, "", getString(R.string.no_invoices_due))

                } else {

                    this.screenMode = 1
                    setAdapter()

                }

            } else {

                if (this.paidFeeList == null || this.paidFeeList!!.size <= 0) {

                    binding.rbAll.isChecked = true
                    showAlertDialog(mContext, "", getString(R.string.no_invoices_paid))

                } else {

                    this.screenMode = 2
                    setAdapter()

                }

            }

        }

        // Starts in "all" mode, so the first invoice reply shows every row.
        this.screenMode = 0

    }

    private fun redirectPayment() {

        // With the permission, the bills request runs first and MakePaymentActivity opens only
        // after both replies come back.
        if (MAKE_PAYMENT_VIEW == 1) {

            populateBillContents()

        } else {

            startActivity(Intent(mContext, MakePaymentActivity2::class.java))
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)

        }

    }

    private fun populateBillContents() {

        if (ConnectionDetector.isConnectingToInternet(mContext)) {

            // This dialog stays open through both chained calls and is hidden in the
            // "pendingFeeHeads" branch, or earlier if a step fails.
            showProgressDialog(mContext)
            val mAsyncTask = OptimizedServerCallAsyncTask(mContext,
                    this, "pendingBills")
            mAsyncTask.execute()

        } else {
            ProjectUtils.showLong(mContext, "Please Check Your Internet Connection!")
        }
    }

    private fun populateFeeHeadContents() {

        // No dialog is shown here because the one from populateBillContents is still open. The
        // offline branch has to hide it, since no reply will.
        if (ConnectionDetector.isConnectingToInternet(mContext)) {

            val mAsyncTask = OptimizedServerCallAsyncTask(mContext,
                    this, "pendingFeeHeads")
            mAsyncTask.execute()

        } else {
            hideProgressDialog()
            ProjectUtils.showLong(mContext, "Please Check Your Internet Connection!")
        }
    }

    private fun redirectMakePayment(billFeeList: ArrayList<JSONObject>, feeHeadList: ArrayList<JSONObject?>) {

        // Chooses the opening tab from which lists have rows. For example, 2 bills and 0 fee heads
        // give 1, 0 bills and 3 fee heads give 2, rows in both give 0, and both empty give 3.
        val selectedTab = if (billFeeList.size > 0 && feeHeadList.size > 0) {
            0
        } else if (billFeeList.size > 0) {
            1
        } else if (feeHeadList.size > 0) {
            2
        } else {
            3
        }

        // With nothing pending, no screen opens and the user sees the no-dues alert.
        if (selectedTab == 3) {

            showAlertDialog(mContext, translationManager.INFORMATION_TITLE_KEY,
                    getString(R.string.no_invoices_due))

        } else {

            val intent = Intent(mContext, MakePaymentActivity::class.java)
            intent.putExtra("SelectedTab", selectedTab)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)

        }

    }

    private fun setAdapter() {

        // An empty or missing feeList hides the dialog and shows the empty state. Otherwise the
        // paid and due split is rebuilt, the list for screenMode is shown, and the gateway
        // settings are fetched again, which also happens on every filter change.
        if (feeList == null || feeList!!.size == 0) {

            hideProgressDialog()
            checkEmpty(true)

        } else {

            checkEmpty(false)

            populateOtherFeeLists()

            when (screenMode) {

                0 -> setAllInvoicesInAdapter(feeList!!)
                1 -> setDueInvoicesInAdapter(dueFeeList)
                2 -> setPaidInvoicesInAdapter(paidFeeList)

            }

            populatePaymentGatewayDetails()
        }

    }

    private fun checkEmpty(is_empty: Boolean) {

        // The empty state hides both the list and the llTop bar and shows superStateView with the
        // invoice error title.
        if (is_empty) {
            binding.includeRV.recyclerView.visibility = View.GONE
            binding.llTop.visibility = View.GONE

            binding.includeRV.superStateView.visibility = View.VISIBLE
            binding.includeRV.superStateView.setTitleText(translationManager.INVOICE_INFO_ERROR_KEY)
        } else {
            binding.includeRV.recyclerView.visibility = View.VISIBLE
            binding.llTop.visibility = View.VISIBLE

            binding.includeRV.superStateView.visibility = View.GONE
        }

    }

    private fun populatePaymentGatewayDetails() {

        // The environment name goes as the argument of the "paymentGateway" call; only PAYTM and
        // TECHPROCESS make a settings call.
        env = if (Flags.ENABLE_PAYTM_PRODUCTION) "LIVE" else "STAGING"

        if (Flags.paymentGateway === PaymentGateway.PAYTM) {

            if (ConnectionDetector.isConnectingToInternet(this)) {

                val mAsyncTask = OptimizedServerCallAsyncTask(this,
                        this, "paymentGateway")
                mAsyncTask.execute(env)

            } else {

                ProjectUtils.showLong(mContext, "Please Check Your Internet Connection!")

            }

        } else if (Flags.paymentGateway === PaymentGateway.TECHPROCESS) {

            if (ConnectionDetector.isConnectingToInternet(this)) {

                val mAsyncTask = OptimizedServerCallAsyncTask(this,
                        this, "pgTechProcess")
                mAsyncTask.execute("Techprocess")

            } else {

                ProjectUtils.showLong(mContext, "Please Check Your Internet Connection!")

            }

        }

    }

    private fun setAllInvoicesInAdapter(feeList: ArrayList<JSONObject>) {

        firebaseEventLog("INVOICES_ALL")
        // Each call builds a new adapter. A tap opens InvoiceDetailsActivity with "billId", which
        // optInt turns into 0 when the key is missing, plus the whole row as a JSON string.
        invoiceAdapter = InvoiceAdapter(mContext, feeList)
        binding.includeRV.recyclerView.adapter = invoiceAdapter
        invoiceAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, pos: Int) {
                val intent = Intent(mContext,
                        InvoiceDetailsActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                val jsonObject = feeList[pos]
                intent.putExtra("billId", jsonObject.optInt("billId"))
                intent.putExtra("jsonObject", jsonObject.toString())

                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        })

    }

    private fun setPaidInvoicesInAdapter(feeList: ArrayList<JSONObject>?) {

        firebaseEventLog("INVOICES_PAID")
        // Tapped rows are looked up by position in the list passed in as feeList.
        invoiceAdapter = InvoiceAdapter(mContext, paidFeeList)
        binding.includeRV.recyclerView.adapter = invoiceAdapter
        invoiceAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, pos: Int) {
                val intent = Intent(mContext,
                        InvoiceDetailsActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val jsonObject = feeList!![pos]
                intent.putExtra("billId", jsonObject.optInt("billId"))
                intent.putExtra("jsonObject", jsonObject.toString())
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        })

    }

    private fun setDueInvoicesInAdapter(feeList: ArrayList<JSONObject>?) {

        firebaseEventLog("INVOICES_DUE")
        invoiceAdapter = InvoiceAdapter(mContext, feeList)
        binding.includeRV.recyclerView.adapter = invoiceAdapter
        invoiceAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, pos: Int) {
                val intent = Intent(mContext,
                        InvoiceDetailsActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // Tapped rows are looked up by position in dueFeeList.
                val jsonObject = dueFeeList!![pos]
                intent.putExtra("billId", jsonObject.optInt("billId"))
                intent.putExtra("jsonObject", jsonObject.toString())
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        })

    }

    private fun populateOtherFeeLists() {

        paidFeeList = ArrayList()
        dueFeeList = ArrayList()

        for (position in feeList!!.indices) {
            val jsonObject = feeList!![position]
            // optDouble gives NaN for a missing or non-numeric value, and NaN never equals 0.0, so
            // such rows count as due. For example, a balance of 0 goes to paid, while 150.5 or -20
            // goes to due.
            if (jsonObject.optDouble("balanceAmount") == 0.0) {
                paidFeeList!!.add(jsonObject)
            } else {
                dueFeeList!!.add(jsonObject)
            }
        }

    }

    override fun onTaskComplete(result: HashMap<String, String>?) {

        // The "callFor" tag chooses the branch and "returnResponse" holds the raw JSON text. A
        // missing tag hides the dialog and shows the generic server error.
        val callFor = result!!["callFor"]
        val returnResponse = result["returnResponse"]

        if (callFor != null)
            when (callFor) {
                "studnetInvoice" -> {
                    hideProgressDialog()

                    feeList = ArrayList()

                    try {
                        val jsonResponse = JSONObject(returnResponse.toString())

                        //                Converting response to JSONArray
                        val jsonArray: JSONArray = if (jsonResponse.has("whatever")) {
                            jsonResponse.getJSONArray("whatever")
                        } else {
                            jsonResponse.getJSONArray("rows")
                        }

                        if (jsonArray.length() > 0) {
                            for (position in 0 until jsonArray.length()) {
                                val jsonObjects = jsonArray.getJSONObject(position)
                                feeList!!.add(jsonObjects)
                            }
                        }
                        // Called even with no rows, so that setAdapter can show the empty state.
                        setAdapter()

                    } catch (e: Exception) {
                        e.printStackTrace()
                        checkEmpty(true)
                    }

                }
                "pgTechProcess" -> {
                    hideProgressDialog()

                    try {

                        val objResponse = JSONObject(returnResponse.toString())

                        val jArray: JSONArray = if (objResponse.has("whatever")) {
                            objResponse.getJSONArray("whatever")
                        } else {
                            objResponse.getJSONArray("rows")
                        }

                        // An empty row array means TechProcess is not set up, and the Pay button
                        // then shows an alert instead of paying.
                        isTechProcessEmpty = (jArray.length() <= 0)

                    } catch (e: Exception) {
                        e.printStackTrace()
                        isTechProcessEmpty = true
                    }

                }
                "paymentGateway" -> {
                    hideProgressDialog()

                    try {

                        val objResponse = JSONObject(returnResponse.toString())

                        // The flag changes only when the reply has "environment". Then a false or
                        // missing "isActive" marks Paytm as not set up, and a parse failure marks
                        // it the same way.
                        if (objResponse.has("environment")) {

                            isPaytmEmpty = !objResponse.optBoolean("isActive")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        isPaytmEmpty = true
                    }

                }
                "pendingBills" -> {

                    billFeeList = ArrayList()

                    try {

                        val objResponse = JSONObject(returnResponse.toString())

//                Converting response to JSONArray
                        val jArray: JSONArray = if (objResponse.has("whatever")) {
                            objResponse.getJSONArray("whatever")
                        } else {
                            objResponse.getJSONArray("rows")
                        }

                        if (jArray.length() > 0) {
                            for (position in 0 until jArray.length()) {
                                val jsonObject = jArray.getJSONObject(position)
                                billFeeList.add(jsonObject)
                            }
                        }

                        // The pending bills call chains into the fee head call. The progress
                        // dialog opened in populateBillContents stays up until "pendingFeeHeads"
                        // hides it. A parse failure here hides it, tells the user and ends the
                        // chain.
                        populateFeeHeadContents()

                    } catch (e: Exception) {
                        e.printStackTrace()
                        hideProgressDialog()
                        showAlertDialog(mContext, translationManager.WARNING_TITLE_KEY,
                            translationManager.SERVER_ERROR_MESSAGE_KEY)
                    }

                }
                "pendingFeeHeads" -> {

                    // The last step of the pay chain hides the dialog first, so a parse failure
                    // below only needs the warning dialog.
                    hideProgressDialog()

                    feeHeadList = ArrayList()

                    try {

                        val objResponse = JSONObject(returnResponse.toString())

//                Converting response to JSONArray

                        val jArray: JSONArray = if (objResponse.has("whatever")) {
                            objResponse.getJSONArray("whatever")
                        } else {
                            objResponse.getJSONArray("rows")
                        }

                        if (jArray.length() > 0) {
                            for (position in 0 until jArray.length()) {
                                val jsonObject = jArray.getJSONObject(position)
                                feeHeadList.add(jsonObject)
                            }
                        }

                        // The fee head rows go together with the bill rows kept from the earlier
                        // "pendingBills" reply.
                        redirectMakePayment(billFeeList, feeHeadList)

                    } catch (e: Exception) {
                        e.printStackTrace()
                        showAlertDialog(mContext, translationManager.WARNING_TITLE_KEY,
                            translationManager.SERVER_ERROR_MESSAGE_KEY)
                    }

                }
            }
        else {

            hideProgressDialog()
            showServerErrorDialog()

        }
    }

    private fun permissionSetup() {

        list = sharedPrefrenceManager.getModulePermissionList("module_permission")

        // Both flags are cleared before the scan, so they end up 1 only if the current permission
        // list holds one of their codes. Repeated codes do no harm.
        PAY_NOW_VIEW = 0
        MAKE_PAYMENT_VIEW = 0

        for (position in list.indices) {

            when (list[position]) {
                9988, 9989 -> MAKE_PAYMENT_VIEW = 1
                9028, 9045 -> PAY_NOW_VIEW = 1
            }

        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            // Up navigation runs the same exit path as the back key, including the slide
            // animation.
            android.R.id.home -> onBackPressed()

            R.id.refresh -> {
                firebaseEventLog("REFRESH")

                // Refresh fetches notifications again and reloads the invoices. screenMode is not
                // reset, so the current filter stays in effect.
                getNotifications()

                populateInvoiceContents()
            }
            R.id.dashboardMenu -> {
                val intent = Intent(this,
                        DashboardActivity::class.java)
                // The dashboard opens as a new task with the old stack cleared, and this screen
                // finishes.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            }
        }
        // The base result is returned even for items handled above.
        return super.onOptionsItemSelected(item)

    }

    override fun onBackPressed() {

        super.onBackPressed()

        // The slide animation runs in the reverse direction of the one used when screens open.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        finish()

    }

}
