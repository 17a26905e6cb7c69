/*
 * Shows the signed-in student's fee receipts as a list. onCreate sets up the toolbar, the list and
 * pull-to-refresh, then calls populateReceiptContents, which starts the "studentReceipts" server
 * call when a connection exists and passes this screen as the listener. onTaskComplete parses the
 * answer into receiptList and hands it to a new ReceiptAdapter. The adapter builds each row from
 * the receipt's number and date, and from an amount prefixed by a currency symbol taken from
 * FeeManager and the local currency table. The swipe gesture and the refresh menu item both rerun
 * the same load.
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
import com.oblaro.academiagna.databinding.FeesLineItemsBinding
import com.oblaro.academiagna.databinding.FeesReceiptActivityBinding

import org.json.JSONObject

/**
 * The receipts of the signed-in student, from "studentReceipts".
 */
class ReceiptActivity : BaseActivity() {
    lateinit var binding: FeesReceiptActivityBinding
    private lateinit var feeManager: FeeManager
    /**
     * Replaced by a new list on each answer, so a refresh never appends to the rows of an earlier
     * load.
     */
    private var receiptList = ArrayList<JSONObject>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeesReceiptActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // FeeManager reads the currency id and the amount out of each receipt object when the
        // adapter binds a row.
        feeManager = FeeManager(this)

        binding.includeTB.groupToolbar.title = translationManager.RECEIPT_KEY.uppercase()
        setSupportActionBar(binding.includeTB.groupToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (Flags.COLOR_FLAG) {
            setScreenThemeColor(R.color.colorFees, binding.includeTB.groupToolbar)
        }
        binding.includeRV.recyclerView.layoutManager = LinearLayoutManager(this)
        // Each swipe reruns the whole load; either onTaskComplete or the offline branch stops the
        // spinner.
        binding.includeRV.swipeContainer.setOnRefreshListener { populateReceiptContents() }
        firebaseEventLog("RECEIPTS")
        populateReceiptContents()
    }

    private fun populateReceiptContents() {
        if (ConnectionDetector.isConnectingToInternet(this)) {
            // Shown here and hidden again at the start of onTaskComplete.
            showProgressDialog(this)
            OptimizedServerCallAsyncTask(this, this, "studentReceipts").execute()
        } else {
            // No call starts on this branch, so nothing else would stop the swipe spinner.
            binding.includeRV.swipeContainer.isRefreshing = false
            ProjectUtils.showLong(this, "Please Check Your Internet Connection!")
        }
    }

    override fun onTaskComplete(result: HashMap<String, String>?) {
        hideProgressDialog()
        binding.includeRV.swipeContainer.isRefreshing = false
        // Any answer not tagged "studentReceipts", a null result included, shows the server error
        // and leaves the current list and adapter untouched.
        if (result?.get("callFor") != "studentReceipts") {
            showServerErrorDialog()
            return
        }
        receiptList = ArrayList()
        try {
            val jsonObject = JSONObject(result["returnResponse"].toString())
            // The rows sit under "whatever" when that key exists, otherwise under "rows"; with
            // neither key getJSONArray throws, the catch runs and the list stays empty.
            val returnArray = if (jsonObject.has("whatever")) jsonObject.getJSONArray("whatever")
            else jsonObject.getJSONArray("rows")
            for (i in 0 until returnArray.length()) {
                receiptList.add(returnArray.getJSONObject(i))
            }
        } catch (e: Exception) {
            // Rows added before a failing one stay in receiptList and are still shown below the
            // alert.
            e.printStackTrace()
            showAlertDialog(this, translationManager.WARNING_TITLE_KEY, translationManager.SERVER_ERROR_MESSAGE_KEY)
        }
        // An empty list hides the list view and shows the empty-state view with the no-receipts
        // title instead.
        val isEmpty = receiptList.isEmpty()
        binding.includeRV.recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.includeRV.superStateView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.includeRV.superStateView.setTitleText(getString(R.string.no_receipts_found))
        binding.includeRV.recyclerView.adapter = ReceiptAdapter(receiptList)
    }

    inner class ReceiptAdapter(private val receipts: ArrayList<JSONObject>) :
        RecyclerView.Adapter<ReceiptAdapter.Holder>() {

        inner class Holder(val row: FeesLineItemsBinding) : RecyclerView.ViewHolder(row.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(FeesLineItemsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = receipts.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val receipt = receipts[position]
            val currencyDtoList = dbHelper.allCurrency
            // With no stored currencies (null or size 0) the symbol saved in preferences is used;
            // otherwise the receipt's currency id picks the symbol from the stored list.
            val currencySymbol = if (currencyDtoList != null && currencyDtoList.size > 0) {
                ProjectUtils.getCurrencySymbol(feeManager.getCurrencyId(receipt).toString(), currencyDtoList)
            } else {
                sharedPrefrenceManager.currencySymbolFromKey
            }
            // optString gives an empty string for a missing key, so a receipt without a number
            // shows the label with nothing after it.
            holder.row.tvLineTitle.text = translationManager.RECEIPT_KEY + " " + receipt.optString("receiptNumber")
            holder.row.tvLineSub.text = getString(R.string.receipt_date) + " " + receipt.optString("receiptDate")
            // Symbol and amount are joined with no space, e.g. "$" and "120" read "$120".
            holder.row.tvLineAmount.text = currencySymbol + feeManager.getReceiptAmount(receipt)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The dashboard item also just goes back: onBackPressed finishes this screen, so
            // BaseActivity's handler, reached through super below, sees isFinishing and opens no
            // dashboard.
            android.R.id.home, R.id.dashboardMenu -> onBackPressed()
            R.id.refresh -> {
                populateReceiptContents()
                // Also refreshes the unread notification count shown in the menu.
                getNotifications()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        // Ends this screen after the back navigation and its slide animation.
        finish()
    }
}
