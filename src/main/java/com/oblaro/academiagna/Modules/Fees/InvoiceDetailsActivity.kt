/*
 * Shows one invoice and its fee heads. onCreate reads billId and the invoice JSON from the intent,
 * draws the summary through showInvoice, and calls populateDetails, which starts an
 * OptimizedServerCallAsyncTask tagged "invoiceDetails" with the bill id. The reply comes back in
 * onTaskComplete, which collects its rows into lineList and installs a LineAdapter over them, or
 * shows the empty state. Swipe-to-refresh and the refresh menu item rerun populateDetails, and
 * currencySymbol serves both the summary and each line row.
 */
package com.oblaro.academiagna.Modules.Fees

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.oblaro.academiagna.Manager.FeeManager
import com.oblaro.academiagna.Networking.OptimizedServerCallAsyncTask
import com.oblaro.academiagna.R
import com.oblaro.academiagna.Utils.BaseActivity
import com.oblaro.academiagna.Utils.ConnectionDetector
import com.oblaro.academiagna.Utils.Flags
import com.oblaro.academiagna.Utils.ProjectUtils
import com.oblaro.academiagna.databinding.FeesInvoiceDetailsBinding
import com.oblaro.academiagna.databinding.FeesLineItemsBinding

import org.json.JSONObject

/**
 * One invoice: the row handed over as "jsonObject", and its fee heads from "invoiceDetails" for
 * "billId".
 */
class InvoiceDetailsActivity : BaseActivity() {
    lateinit var binding: FeesInvoiceDetailsBinding
    private lateinit var feeManager: FeeManager
    /**
     * Starts empty so showInvoice has an object to read when the intent brings no "jsonObject"
     * extra.
     */
    private var invoice = JSONObject()
    /**
     * Stays 0 when the "billId" extra is missing, and the request is then sent with "0".
     */
    private var billId = 0
    private var lineList = ArrayList<JSONObject>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeesInvoiceDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        feeManager = FeeManager(this)

        binding.includeTB.groupToolbar.title = translationManager.INVOICE_KEY.uppercase()
        setSupportActionBar(binding.includeTB.groupToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (Flags.COLOR_FLAG) {
            setScreenThemeColor(R.color.colorFees, binding.includeTB.groupToolbar)
        }
        binding.includeRV.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.includeRV.swipeContainer.setOnRefreshListener { populateDetails() }

        billId = intent.getIntExtra("billId", 0)
        // A present but malformed string makes the JSONObject constructor throw here, inside
        // onCreate.
        intent.getStringExtra("jsonObject")?.let { invoice = JSONObject(it) }
        showInvoice()
        firebaseEventLog("INVOICE_DETAILS")
        populateDetails()
    }

    /**
     * Takes the symbol for the row's currency id from the database list when that list has
     * entries, and otherwise uses the saved symbol. It runs for the summary and for every bound
     * line, reading the database each time.
     */
    private fun currencySymbol(row: JSONObject): String {
        val currencyDtoList = dbHelper.allCurrency
        return if (currencyDtoList != null && currencyDtoList.size > 0) {
            ProjectUtils.getCurrencySymbol(feeManager.getCurrencyId(row).toString(), currencyDtoList)
        } else {
            sharedPrefrenceManager.currencySymbolFromKey
        }
    }

    private fun showInvoice() {
        val row = binding.invoiceRow
        val symbol = currencySymbol(invoice)
        row.tvInvoiceTitle.text = translationManager.BILL_NUMBER_KEY + " " + feeManager.getFeeHead(invoice)
        row.tvBillDate.text = translationManager.BILL_DATE_KEY + " " + feeManager.getFeeDate(invoice)
        row.tvDueDate.text = translationManager.DUE_DATE_KEY + " " + feeManager.getFeeDueDate(invoice)
        row.tvTotalAmount.text = symbol + feeManager.getTotalAmount(invoice)
        row.tvBalanceAmount.text = symbol + feeManager.getBalanceAmount(invoice)
        val status = feeManager.getFeesStatus(invoice)
        row.tvInvoiceStatus.text = when {
            status.equals("Paid", true) -> translationManager.PAID_KEY
            status.equals("Fully Pending", true) -> translationManager.FULLY_PENDING_KEY
            status.equals("Partially Settled", true) -> translationManager.PARTIALLY_SETTLED_KEY
            else -> status
        }
        row.tvInvoiceStatus.setTextColor(feeManager.getFeesStatusColor(invoice))
    }

    private fun populateDetails() {
        // When offline, the spinner is stopped and a toast is shown; the list on screen stays as
        // it was.
        if (ConnectionDetector.isConnectingToInternet(this)) {
            showProgressDialog(this)
            OptimizedServerCallAsyncTask(this, this, "invoiceDetails").execute(billId.toString())
        } else {
            binding.includeRV.swipeContainer.isRefreshing = false
            ProjectUtils.showLong(this, "Please Check Your Internet Connection!")
        }
    }

    override fun onTaskComplete(result: HashMap<String, String>?) {
        hideProgressDialog()
        binding.includeRV.swipeContainer.isRefreshing = false
        // A null result, or one for another call, shows the server error dialog and leaves the
        // current list untouched.
        if (result?.get("callFor") != "invoiceDetails") {
            showServerErrorDialog()
            return
        }
        // Reset before parsing, so a failed parse leaves an empty list and the empty state shows
        // under the alert.
        lineList = ArrayList()
        try {
            val jsonObject = JSONObject(result["returnResponse"].toString())
            // "whatever" wins over "rows"; getJSONArray throws when the chosen key is missing or
            // not an array, which lands in the catch.
            val returnArray = if (jsonObject.has("whatever")) jsonObject.getJSONArray("whatever")
            else jsonObject.getJSONArray("rows")
            // Rows added before a bad element stay in lineList, so a reply that fails midway still
            // shows its first rows along with the alert.
            for (i in 0 until returnArray.length()) {
                lineList.add(returnArray.getJSONObject(i))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showAlertDialog(this, translationManager.WARNING_TITLE_KEY, translationManager.SERVER_ERROR_MESSAGE_KEY)
        }
        val isEmpty = lineList.isEmpty()
        binding.includeRV.recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.includeRV.superStateView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.includeRV.superStateView.setTitleText(getString(R.string.no_invoice_details_found))
        // A new LineAdapter is set on every reply, even an empty one.
        binding.includeRV.recyclerView.adapter = LineAdapter(lineList)
    }

    /* One fee head of the invoice: name, total, balance */
    inner class LineAdapter(private val lines: ArrayList<JSONObject>) :
        RecyclerView.Adapter<LineAdapter.Holder>() {

        inner class Holder(val row: FeesLineItemsBinding) : RecyclerView.ViewHolder(row.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(FeesLineItemsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = lines.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val line = lines[position]
            val symbol = currencySymbol(line)
            holder.row.tvLineTitle.text = line.optString("feeHeadName")
            holder.row.tvLineSub.text = translationManager.TOTAL_AMOUNT_KEY + " " + symbol + feeManager.getTotalAmount(line)
            holder.row.tvLineAmount.text = translationManager.BALANCE_AMOUNT_KEY + " " + symbol + feeManager.getBalanceAmount(line)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home and the dashboard menu item both go back; super still runs afterwards with the
            // same item.
            android.R.id.home, R.id.dashboardMenu -> onBackPressed()
            R.id.refresh -> {
                populateDetails()
                getNotifications()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // After the default back handling, the reverse slide animation is set and the activity is
        // finished.
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        finish()
    }
}
