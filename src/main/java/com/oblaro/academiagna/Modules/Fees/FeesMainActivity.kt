/*
 * Shows a student's total billed fees and total receipts, and sends the user on to the invoice,
 * receipt and payment screens. On creation, permission ids from shared preferences decide whether
 * the pay button and the bill-based payment path are available. Then a chain of server calls
 * starts: each OptimizedServerCallAsyncTask reports back to onTaskComplete, which dispatches on
 * the "callFor" key and starts the next call. Fees lead to receipts, and receipts lead to the
 * totals and the payment gateway check; a pay tap can lead to pending bills and then pending fee
 * heads. Later steps read the lists and gateway flags that earlier responses filled, so these
 * calls rely on running in that order.
 */
package com.oblaro.academiagna.Modules.Fees

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import com.oblaro.academiagna.Helpers.AcademiaApp
import com.oblaro.academiagna.Helpers.PaymentGateway
import com.oblaro.academiagna.Manager.FeeManager
import com.oblaro.academiagna.Networking.OptimizedServerCallAsyncTask
import com.oblaro.academiagna.R
import com.oblaro.academiagna.Utils.BaseActivity
import com.oblaro.academiagna.Utils.ConnectionDetector
import com.oblaro.academiagna.Utils.Flags
import com.oblaro.academiagna.Utils.ProjectUtils
import com.oblaro.academiagna.databinding.FeesMainBinding

import org.json.JSONArray
import org.json.JSONObject

class FeesMainActivity : BaseActivity() {
    var binding: FeesMainBinding? = null
    /**
     * Rows from the "studentFees" response. They are kept as a field because the totals are only
     * worked out once the receipts response arrives in a later callback.
     */
    private var invoiceList: ArrayList<JSONObject>? = null
    /**
     * Rows from the "studentReceipts" response. The list is rebuilt on every load, so a refresh
     * never adds to earlier rows.
     */
    private var receiptList: ArrayList<JSONObject>? = null
    private lateinit var feeManager: FeeManager
    private lateinit var mContext: Context
    /**
     * Running sum that setInvoiceAndReceipt rebuilds from zero on each load, like totalReceipt.
     * Both are shown by joining the symbol to the Double as text, so 1500 shows as the symbol
     * followed by "1500.0".
     */
    private var totalFeeAmount = 0.0
    var currencySymbol = ""
    private var totalReceipt = 0.0
    private val TAG = "FeesMainActivity"
    /**
     * Set true when the matching gateway has no usable configuration; isDokuEmpty and isPaytmEmpty
     * work the same way. All three start false and change only once a gateway response is handled,
     * so a pay tap before then goes on to payment. A response that fails to parse sets the flag
     * true.
     */
    private var isTechProcessEmpty = false
    private var isDokuEmpty = false
    private var isPaytmEmpty = false
    /**
     * Environment name sent with the Paytm gateway request: "LIVE" or "STAGING", depending on
     * Flags.ENABLE_PAYTM_PRODUCTION.
     */
    var env = ""
    /**
     * Pending bill rows. The "pendingBills" branch must fill this before the "pendingFeeHeads"
     * branch reads it with !!.
     */
    private var billFeeList: ArrayList<JSONObject>? = null
    private var feeHeadList: ArrayList<JSONObject>? = null
    /**
     * Becomes 1 when the permission list holds 9028 or 9045. Initialize reads it to decide whether
     * the pay button shows, so permissionSetup must set it first.
     */
    var PAY_NOW_VIEW = 0
    /**
     * Becomes 1 when the permission list holds 9988 or 9989. It makes a pay tap look up pending
     * bills and fee heads instead of opening MakePaymentActivity2.
     */
    var MAKE_PAYMENT_VIEW = 0
    /**
     * Permission ids that permissionSetup loads from shared preferences.
     */
    var list = ArrayList<Int>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeesMainBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        ProjectUtils.showLog(TAG, "onCreate start")

        // mContext must be set before permissionSetup and Initialize, which both use it.
        // permissionSetup must also run before Initialize, because the pay button's visibility
        // depends on PAY_NOW_VIEW.
        mContext = this
        permissionSetup()
        Initialize()
        // Starts the load chain. The totals on screen fill in only after two server responses have
        // come back.
        populateInvoiceContents()
    }

    private fun Initialize() {
        // The manager created here later reads amounts and currency ids out of each row.
        feeManager= FeeManager(mContext)
        binding!!.includeTB.groupToolbar.title = translationManager.FEES_KEY.uppercase()
        setSupportActionBar(binding!!.includeTB.groupToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (Flags.COLOR_FLAG) {
            setScreenThemeColor(R.color.colorFees, binding!!.includeTB.groupToolbar)
        }
        binding!!.tvBilled.text = translationManager.BILLED_KEY
        binding!!.tvReceipt.text = translationManager.RECEIPT_KEY
        binding!!.tvPaynow.text = translationManager.PAY_KEY
        // The three views share this activity's onClick, which picks the action by view id.
        binding!!.tvPaynow.setOnClickListener(this)
        binding!!.llBilled.setOnClickListener(this)
        binding!!.llReceipt.setOnClickListener(this)
        if (PAY_NOW_VIEW==0){
            binding!!.tvPaynow.visibility=View.GONE
        }else{
            binding!!.tvPaynow.visibility=View.VISIBLE
        }
        firebaseEventLog("FEES")
    }

    private fun populateInvoiceContents() {
        // The billed and receipt panels stay hidden until the totals are ready, and updateUI shows
        // them again. The progress dialog stays open across both the fees call and the receipts
        // call; the receipts branch of onTaskComplete closes it.
        if (ConnectionDetector.isConnectingToInternet(mContext)) {
            binding!!.llBilled.visibility=View.GONE
            binding!!.llReceipt.visibility=View.GONE
            showProgressDialog(mContext)
            // The call name comes back as "callFor" in onTaskComplete, where it selects which
            // branch handles the response.
            val serverCallRequester = OptimizedServerCallAsyncTask(mContext, this, "studentFees")
            serverCallRequester.execute()
        } else {
            // When offline, nothing is requested, so the panels keep whatever visibility they
            // already have.
            ProjectUtils.showLong(mContext, "Please Check Your Internet Connection!")
        }
    }

    private fun populateReceiptContent() {
        // This runs only from the fees response, while the progress dialog is still open.
        if (ConnectionDetector.isConnectingToInternet(mContext)) {
            val serverCallRequester =
                OptimizedServerCallAsyncTask(mContext, this, "studentReceipts")
            serverCallRequester.execute()
        } else {
            // Offline, no callback will arrive, so the dialog opened for the fees call is closed
            // here.
            hideProgressDialog()
            ProjectUtils.showLong(mContext, "Please Check Your Internet Connection!")
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // A null view throws here. Otherwise the view id picks the branch.
        when (v!!.id) {
            R.id.llBilled -> {
                startActivity(Intent(this, InvoiceActivity::class.java))
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
            R.id.llReceipt -> {
                startActivity(Intent(this, ReceiptActivity::class.java))
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
            R.id.tvPaynow->{
                // Only the gateway named in Flags is checked, and its own flag from
                // populatePaymentGatewayDetails must be false before payment goes ahead. For any
                // other gateway value, the tap does nothing except log the event.
                if (Flags.paymentGateway == PaymentGateway.PAYTM) {
                    if (!isPaytmEmpty) {
                        redirectPayment()
                    } else {
                        showAlertDialog(
                            mContext,
                            getString(R.string.oops),
                            getString(R.string.payment_settings_not_configured_kindly_contact_the_admin)
                        )
                    }
                }else if (Flags.paymentGateway == PaymentGateway.TECHPROCESS) {
                    if (!isTechProcessEmpty) {
                        redirectPayment()
                    } else {
                        showAlertDialog(
                            mContext,
                            getString(R.string.oops),
                            getString(R.string.payment_settings_not_configured_dropdown_kindly_contact_the_admin)
                        )
                    }
                } else if (Flags.paymentGateway == PaymentGateway.DOKU) {
                    if (!isDokuEmpty) {
                        redirectPayment()
                    } else {
                        showAlertDialog(
                            mContext,
                            getString(R.string.oops),
                            getString(R.string.payment_settings_not_configured_dropdown_kindly_contact_the_admin)
                        )
                    }
                }
                // Logged on every pay tap, whether payment goes ahead or an alert is shown.
                firebaseEventLog("PMNT_FROM_MAIN_SCREEN")
            }
        }
    }

    private fun redirectPayment() {
        // With make payment permission, pending bills and fee heads are fetched first, and their
        // counts choose the tab. Without it, MakePaymentActivity2 opens straight away.
        if (MAKE_PAYMENT_VIEW == 1) {
            populateBillContents()
        } else {
            startActivity(Intent(mContext, MakePaymentActivity2::class.java))
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }
    private fun populateBillContents() {
        if (ConnectionDetector.isConnectingToInternet(mContext)) {
            // The dialog stays open through the fee heads call. It closes in the "pendingFeeHeads"
            // branch or on an error.
            showProgressDialog(mContext)
            val serverCallRequester =
                OptimizedServerCallAsyncTask(mContext, this, "pendingBills")
            serverCallRequester.execute()
        } else {
            ProjectUtils.showLong(mContext, "Please Check Your Internet Connection!")
        }
    }
    private fun populateFeeHeadContents() {
        if (ConnectionDetector.isConnectingToInternet(mContext)) {
            val serverCallRequester =
                OptimizedServerCallAsyncTask(mContext, this, "pendingFeeHeads")
            serverCallRequester.execute()
        } else {
            // Offline, no fee heads callback will arrive, so the dialog opened for the bills call
            // is closed here.
            hideProgressDialog()
            ProjectUtils.showLong(mContext, "Please Check Your Internet Connection!")
        }
    }

    /**
     * Every server call in this class returns here. A null result map throws at once. A missing
     * "callFor" shows the server error dialog, and an unknown value is ignored.
     */
    override fun onTaskComplete(result: HashMap<String, String>?) {
        val callFor = result!!["callFor"]
        val returnResponse = result["returnResponse"]
        if (callFor != null) {

            when (callFor) {
                "studentFees" -> {
                    invoiceList = ArrayList()
                    try {
                        val returnArray: JSONArray
                        val jsonObject = JSONObject(returnResponse.toString())
                        // Each list response takes its rows from "whatever" when that key exists
                        // and from "rows" otherwise. If neither holds an array, getJSONArray
                        // throws and the catch shows the server error alert.
                        returnArray = if (jsonObject.has("whatever")) {
                            jsonObject.getJSONArray("whatever")
                        } else {
                            jsonObject.getJSONArray("rows")
                        }
                        // An empty array leaves an empty list, which still counts as a successful
                        // load.
                        if (returnArray.length() > 0) {
                            for (i in 0 until returnArray.length()) {
                                val studentObject = returnArray.getJSONObject(i)
                                invoiceList!!.add(studentObject)
                            }
                        }
                        // Receipts are requested only after the fees parse, so invoiceList is
                        // already set when setInvoiceAndReceipt runs.
                        populateReceiptContent()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        hideProgressDialog()
                        showAlertDialog(
                            this,
                            translationManager.WARNING_TITLE_KEY,
                            translationManager.SERVER_ERROR_MESSAGE_KEY
                        )
                    }
                }
                "studentReceipts" -> {
                    // Closes the progress dialog opened in populateInvoiceContents.
                    hideProgressDialog()
                    receiptList = ArrayList()
                    try {
                        val returnArray: JSONArray
                        val jsonObject = JSONObject(returnResponse.toString())
                        returnArray = if (jsonObject.has("whatever")) {
                            jsonObject.getJSONArray("whatever")
                        } else {
                            jsonObject.getJSONArray("rows")
                        }
                        if (returnArray.length() > 0) {
                            for (i in 0 until returnArray.length()) {
                                val studentObject = returnArray.getJSONObject(i)
                                receiptList!!.add(studentObject)
                            }
                        }
                        setInvoiceAndReceipt(invoiceList, receiptList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        hideProgressDialog()
                        showAlertDialog(
                            this,
                            translationManager.WARNING_TITLE_KEY,
                            translationManager.SERVER_ERROR_MESSAGE_KEY
                        )
                    }
                }
                "paymentGateway" -> {
                    hideProgressDialog()
                    try {
                        val jsonObject = JSONObject(returnResponse.toString())
                        // Without an "environment" key, the flag keeps its previous value. With
                        // that key, a missing or false "isActive" marks Paytm as not configured.
                        if (jsonObject.has("environment")) {
                            isPaytmEmpty = !jsonObject.optBoolean("isActive")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        isPaytmEmpty = true
                    }
                }
                "pgTechProcess" -> {
                    hideProgressDialog()
                    try {
                        val returnArray: JSONArray
                        val jsonObject = JSONObject(returnResponse.toString())
                        returnArray = if (jsonObject.has("whatever")) {
                            jsonObject.getJSONArray("whatever")
                        } else {
                            jsonObject.getJSONArray("rows")
                        }
                        // An empty row array means there are no TechProcess settings, so a pay tap
                        // shows an alert instead.
                        isTechProcessEmpty = returnArray.length() <= 0
                    } catch (e: Exception) {
                        e.printStackTrace()
                        isTechProcessEmpty = true
                    }
                }
                "pgDoku" -> {
                    hideProgressDialog()
                    try {
                        val returnArray: JSONArray
                        val responseObject = JSONObject(returnResponse.toString())
                        returnArray = if (responseObject.has("whatever")) {
                            responseObject.getJSONArray("whatever")
                        } else {
                            responseObject.getJSONArray("rows")
                        }
                        // As with TechProcess, an empty row array marks Doku as not configured.
                        isDokuEmpty = returnArray.length() <= 0
                    } catch (e: Exception) {
                        e.printStackTrace()
                        isDokuEmpty = true
                    }
                }
                "pendingBills" -> {
                    billFeeList = ArrayList<JSONObject>()
                    try {
                        val returnArray: JSONArray
                        val jsonObject = JSONObject(returnResponse.toString())

                        returnArray = if (jsonObject.has("whatever")) {
                            jsonObject.getJSONArray("whatever")
                        } else {
                            jsonObject.getJSONArray("rows")
                        }

                        if (returnArray.length() > 0) {
                            for (i in 0 until returnArray.length()) {
                                val studentObject = returnArray.getJSONObject(i)
                                billFeeList!!.add(studentObject)
                            }
                        }

                        // Fee heads are requested only once the bills parse, so billFeeList is set
                        // before the next branch runs.
                        populateFeeHeadContents()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        hideProgressDialog()
                        showAlertDialog(
                            this,
                            translationManager.WARNING_TITLE_KEY,
                            translationManager.SERVER_ERROR_MESSAGE_KEY
                        )
                    }
                }
                "pendingFeeHeads" -> {
                    hideProgressDialog()
                    feeHeadList = ArrayList<JSONObject>()
                    try {
                        val returnArray: JSONArray
                        val jsonObject = JSONObject(returnResponse.toString())

                        returnArray = if (jsonObject.has("whatever")) {
                            jsonObject.getJSONArray("whatever")
                        } else {
                            jsonObject.getJSONArray("rows")
                        }

                        if (returnArray.length() > 0) {
                            for (i in 0 until returnArray.length()) {
                                val studentObject = returnArray.getJSONObject(i)
                                feeHeadList!!.add(studentObject)
                            }
                        }
                        // Both lists are non-null here: billFeeList from the previous branch and
                        // feeHeadList from this one.
                        redirectMakePayment(billFeeList!!, feeHeadList!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        hideProgressDialog()
                        showAlertDialog(
                            this,
                            translationManager.WARNING_TITLE_KEY,
                            translationManager.SERVER_ERROR_MESSAGE_KEY
                        )
                    }
                }
            }
        } else {
            // A response without "callFor" cannot be matched to any call, so the dialog is closed
            // and a generic server error is shown.
            hideProgressDialog()
            showServerErrorDialog()
        }
    }

    /**
     * Both totals restart at zero, and every row adds one currency id, from invoices and receipts
     * alike. For example, invoice amounts 1000.0 and 500.0 with currency id 2, plus one receipt of
     * 500.0 with id 2, give totals of 1500.0 and 500.0 and a set with one element. Both totals
     * then show with that currency's symbol.
     */
    private fun setInvoiceAndReceipt(invoiceList: ArrayList<JSONObject>?, receiptList: ArrayList<JSONObject>?) {
        totalFeeAmount = 0.0
        totalReceipt = 0.0
        var currencyIdList  = ArrayList<Int>()
        if (invoiceList != null) {
            // For an empty list the range 0..-1 is empty, so no rows are read.
            for (i in 0..invoiceList.size - 1) {
                totalFeeAmount += feeManager.getFeeAmount(invoiceList[i])
                currencyIdList.add(feeManager.getCurrencyId(invoiceList[i]))
            }
            binding!!.llBilled.setOnClickListener(this)
        }
        if (receiptList != null) {
            for (i in 0..receiptList.size - 1) {
                totalReceipt += feeManager.getReceiptAmount(receiptList[i])
                currencyIdList.add(feeManager.getCurrencyId(receiptList[i]))
            }
            binding!!.llReceipt.setOnClickListener(this)
        }
        // With no rows at all, both zero totals are shown with the default symbol from
        // preferences.
        if ((null == invoiceList || invoiceList.isEmpty()) && (null == receiptList || receiptList.isEmpty())
        ) {
            updateUI(false)
            currencySymbol = sharedPrefrenceManager.currencySymbolFromKey

            binding!!.tvInvoiceTotal.text = currencySymbol + totalFeeAmount
            binding!!.tvReceiptTotal.text = currencySymbol + totalReceipt
        } else {
            if (currencyIdList.size > 0) {
                // The distinct ids decide the display: one id shows the totals, more than one
                // hides them. For example, ids [2, 2, 3] give a set of size 2, so updateUI(true)
                // hides the totals.
                val currencySet: Set<Int> = HashSet<Int>(currencyIdList)
                if (currencySet.size == 1) {
                    updateUI(false)
                    // The set holds exactly one id here, so the loop ends with that id as a
                    // string.
                    val iterator = currencySet.iterator()
                    var currencyID = ""
                    while (iterator.hasNext()) {
                        currencyID = iterator.next().toString()
                    }
                    // The symbol comes from the stored currency list when it has entries, and from
                    // the preference default otherwise.
                    val currencyDtoList = dbHelper.allCurrency
                    currencySymbol = if (currencyDtoList != null && currencyDtoList.size > 0) {
                        ProjectUtils.getCurrencySymbol(currencyID, currencyDtoList)
                    } else {
                        sharedPrefrenceManager.currencySymbolFromKey
                    }
                    if (totalFeeAmount != 0.0) {
                        binding!!.tvInvoiceTotal.text = currencySymbol + totalFeeAmount
                    } else if (totalFeeAmount == 0.0) {
                        binding!!.tvInvoiceTotal.text = currencySymbol + totalFeeAmount
                    }
                    if (totalReceipt != 0.0) {
                        binding!!.tvReceiptTotal.text = currencySymbol + totalReceipt
                    } else if (totalReceipt == 0.0) {
                        binding!!.tvReceiptTotal.text = currencySymbol + totalReceipt
                    }
                } else {
                    updateUI(true)
                }
            } else {
                updateUI(false)
            }
        }
    }

    /**
     * This runs after every finished load, so each refresh also asks again for the gateway
     * configuration. The flag is true only for mixed currencies; it then hides both totals but
     * keeps the panels visible.
     */
    private fun updateUI(currencyBasedCall: Boolean) {
        populatePaymentGatewayDetails()
        binding!!.llBilled.visibility=View.VISIBLE
        binding!!.llReceipt.visibility=View.VISIBLE
        if (currencyBasedCall) {
            binding!!.tvInvoiceTotal.visibility = View.GONE
            binding!!.tvReceiptTotal.visibility = View.GONE
        } else {
            binding!!.tvInvoiceTotal.visibility = View.VISIBLE
            binding!!.tvReceiptTotal.visibility = View.VISIBLE
        }
    }

    private fun populatePaymentGatewayDetails() {
        // Paytm gets the environment name as its parameter, while the other gateways send their
        // own name.
        env = if (Flags.ENABLE_PAYTM_PRODUCTION) "LIVE" else "STAGING"
        if (Flags.paymentGateway == PaymentGateway.PAYTM) {
            if (ConnectionDetector.isConnectingToInternet(mContext)) {
                OptimizedServerCallAsyncTask(mContext, this, "paymentGateway").execute(env)
            } else {
                // Offline, the gateway flags keep their current values.
                ProjectUtils.showLong(mContext, "Please Check Your Internet Connection!")
            }
        } else if (Flags.paymentGateway == PaymentGateway.TECHPROCESS) {
            if (ConnectionDetector.isConnectingToInternet(mContext)) {
                OptimizedServerCallAsyncTask(mContext, this, "pgTechProcess").execute("Techprocess")
            } else {
                ProjectUtils.showLong(mContext, "Please Check Your Internet Connection!")
            }
        } else if (Flags.paymentGateway == PaymentGateway.DOKU) {
            if (ConnectionDetector.isConnectingToInternet(this)) {
                OptimizedServerCallAsyncTask(mContext, this, "pgDoku").execute("Doku")
            } else {
                ProjectUtils.showLong(mContext, "Please Check Your Internet Connection!")
            }
        }
    }

    private fun redirectMakePayment(
        billFeeList: ArrayList<JSONObject>, feeHeadList: ArrayList<JSONObject>
    ) {
        // Tab index: 0 when both lists have rows, 1 for bills only, 2 for fee heads only, 3 for
        // neither. For example, 2 bills and 0 fee heads give 1.
        val selectedTab: Int =
            if (billFeeList.size > 0 && feeHeadList.size > 0) 0 else if (billFeeList.size > 0) 1 else if (
                feeHeadList.size > 0
            ) 2 else 3
        // With nothing pending, the user gets an alert instead of the payment screen.
        if (selectedTab == 3) {
            showAlertDialog(
                mContext,
                translationManager.INFORMATION_TITLE_KEY,
                getString(R.string.no_invoices_due)
            )
        } else {
            val intent = Intent(mContext, MakePaymentActivity::class.java)
            intent.putExtra("SelectedTab", selectedTab)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /**
     * Every flag is reset before the scan, so permissions no longer in the list stop applying, and
     * a repeated id just sets the same flag again. AcademiaApp.SELECT_ALL is global, so this also
     * affects any other code that reads it.
     */
    private fun permissionSetup() {
        list = sharedPrefrenceManager.getModulePermissionList("module_permission")
        PAY_NOW_VIEW=0
        MAKE_PAYMENT_VIEW=0
        AcademiaApp.SELECT_ALL = false
        // Permission ids that enable pay now, make payment and select-all access
        for (i in 0 until list.size) {
            when (list[i]) {
                9028, 9045 ->{
                    PAY_NOW_VIEW=1
                }
                9988, 9989 ->{
                    MAKE_PAYMENT_VIEW=1
                }
                10306, 10307 ->{
                    AcademiaApp.SELECT_ALL = true
                }
            }
        }
    }

    /**
     * Home and dashboard both go back through onBackPressed. Refresh restarts the whole load chain
     * and also fetches notifications. The item is still passed to the superclass afterwards.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.dashboardMenu -> {
                onBackPressed()
            }
            R.id.refresh -> {
                firebaseEventLog("REFRESH")
                populateInvoiceContents()
                getNotifications()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The reverse slide matches the forward slide used when screens open from here. finish ends
     * this activity after the back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        finish()
    }

}
