/*
 * Shows fee invoices as RecyclerView rows, one JSONObject per row. onCreateViewHolder inflates a
 * row binding, and onBindViewHolder passes the list entry to MyViewHolder.bind. bind reads each
 * field through FeeManager, adds TranslationManager labels, and looks up a currency symbol from
 * the DbHelper currency list or from saved preferences. A tap on a row is passed with its position
 * to the listener given to setOnItemClickListener; until one is set, taps do nothing.
 */
package com.oblaro.academiagna.Modules.Fees.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.oblaro.academiagna.Interfaces.OnItemClickListener
import com.oblaro.academiagna.Manager.FeeManager
import com.oblaro.academiagna.Manager.SharedPrefrenceManager
import com.oblaro.academiagna.Manager.TranslationManager
import com.oblaro.academiagna.Modules.Dashboard.Models.CurrencyDto
import com.oblaro.academiagna.SqliteDB.DbHelper
import com.oblaro.academiagna.Utils.ProjectUtils
import com.oblaro.academiagna.databinding.FeesInvoiceItemsBinding
import org.json.JSONObject

/**
 * invoiceList may be null. getItemCount then reports zero rows, so onBindViewHolder is never asked
 * for a position and its !! is not reached.
 */
class InvoiceAdapter(private val context: Context, private val invoiceList: ArrayList<JSONObject>?)
    : RecyclerView.Adapter<InvoiceAdapter.MyViewHolder>() {

    private val feeManager = FeeManager(context)
    private val translationManager = TranslationManager(context)
    var dbHelper = DbHelper(context)
    var amountStatus=""
    /**
     * currencySymbol is shared by all rows and overwritten on every bind, so it only holds the
     * value for the most recently bound row.
     */
    var currencySymbol = ""

    private var mItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding = FeesInvoiceItemsBinding.inflate(
            LayoutInflater.from(parent.context), parent, false)

        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(invoiceList!![position])
    }

    override fun getItemCount(): Int {
        return invoiceList?.size ?: 0
    }

    inner class MyViewHolder(feesInvoiceItemsBinding: FeesInvoiceItemsBinding)
        : RecyclerView.ViewHolder(feesInvoiceItemsBinding.root),
        View.OnClickListener {

        var binding: FeesInvoiceItemsBinding = feesInvoiceItemsBinding
        fun bind(jsonObject: JSONObject?) {

            // Each label is set only when the corrected value is non-empty, otherwise cleared, so
            // a recycled row never keeps the previous invoice's text. For example, fee head "12"
            // shows BILL_NUMBER_KEY, a space, then "12".
            val feeHead = ProjectUtils.getCorrectedString(feeManager.getFeeHead(jsonObject));
            if (!feeHead.equals("", true)) {
                binding.tvInvoiceTitle.text = translationManager.BILL_NUMBER_KEY + " " + feeHead
            } else {
                binding.tvInvoiceTitle.text = ""
            }

            val billDate = ProjectUtils.getCorrectedString(feeManager.getFeeDate(jsonObject));
            if (!billDate.equals("", true)) {
                binding.tvBillDate.text = translationManager.BILL_DATE_KEY + " " + billDate
            } else {
                binding.tvBillDate.text = ""
            }

            val dueDate = ProjectUtils.getCorrectedString(feeManager.getFeeDueDate(jsonObject));
            if (!dueDate.equals("", true)) {
                binding.tvDueDate.text = translationManager.DUE_DATE_KEY + " " + dueDate
            } else {
                binding.tvDueDate.text = ""
            }

            val currencyId = feeManager.getCurrencyId(jsonObject).toString()
            // The currency list is read from the database on every bind, once per row shown.
            val currencyDtoArrayList: ArrayList<CurrencyDto>? = dbHelper.allCurrency
            // Prefer the stored currency list; otherwise fall back to the saved symbol
            currencySymbol = if (currencyDtoArrayList != null && currencyDtoArrayList.size > 0) {
                ProjectUtils.getCurrencySymbol(currencyId, currencyDtoArrayList)
            } else {
                SharedPrefrenceManager(context).currencySymbolFromKey
            }

            val balanceAmount = feeManager.getBalanceAmount(jsonObject);
            val totalAmount = feeManager.getTotalAmount(jsonObject);
            // The symbol is joined to the amount with no space: a symbol "$" and balance 50
            // display as "$50".
            binding.tvBalanceAmount.text = currencySymbol + balanceAmount
            binding.tvTotalAmount.text = currencySymbol + totalAmount

            val paymentStatus =
                feeManager.getFeesStatus(jsonObject)
            // The status is matched case-insensitively against three fixed English strings and
            // mapped to translated labels.
            if(paymentStatus.equals("Paid", true)){
                amountStatus = translationManager.PAID_KEY;
            }else if(paymentStatus.equals("Fully Pending", true)) {
                amountStatus=  translationManager.FULLY_PENDING_KEY;
            } else if(paymentStatus.equals("Partially Settled", true)){
                amountStatus = translationManager.PARTIALLY_SETTLED_KEY;
            } else {
                amountStatus = ""
            }
            // amountStatus is an adapter field, so every row sets it; any other status shows no
            // label.
            binding.tvInvoiceStatus.text = amountStatus;
            // The colour comes from FeeManager separately from the label match, so it is still
            // applied when the label is blank.
            binding.tvInvoiceStatus.setTextColor(
                feeManager.getFeesStatusColor(jsonObject))
        }

        override fun onClick(v: View) {
            // This passes the tapped view and the holder's position at the moment of the tap. The
            // safe call ignores taps when no listener is set.
            mItemClickListener?.onItemClick(v, position)
        }

        /**
         * This runs once per holder rather than once per bind, so each row view gets a single
         * click listener.
         */
        init {
            binding.root.setOnClickListener(this)
        }
    }

    /**
     * This replaces any earlier listener, and null turns off click handling.
     */
    fun setOnItemClickListener(itemClickListener: OnItemClickListener?) {
        this.mItemClickListener = itemClickListener
    }

}
