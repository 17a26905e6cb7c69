/*
 * Draws one row per due fee head for the payment screen and keeps no selection state of its own:
 * bind reads indicesOfSelectedItems, which the caller owns and changes, and the caller must notify
 * the adapter after a change for rows to redraw. bind resolves the fee's currency symbol and
 * checks whether the fee's currency matches the gateway's; only then may the row look selected,
 * show a part amount or offer the edit icon. Taps go to the listener set through
 * setOnItemClickListener.
 */
package com.oblaro.academiagna.Modules.Fees.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.oblaro.academiagna.Helpers.PaymentCurrencyType
import com.oblaro.academiagna.Interfaces.OnItemClickListener2
import com.oblaro.academiagna.Manager.FeeManager
import com.oblaro.academiagna.Manager.SharedPrefrenceManager
import com.oblaro.academiagna.Manager.TranslationManager
import com.oblaro.academiagna.R
import com.oblaro.academiagna.SqliteDB.DbHelper
import com.oblaro.academiagna.Utils.Flags
import com.oblaro.academiagna.Utils.ProjectUtils
import com.oblaro.academiagna.databinding.FeesHeadItemBinding
import org.json.JSONObject

/**
 * Shows one due fee head per JSONObject. A row is ticked when its index is in
 * indicesOfSelectedItems and the fee is in the payment gateway's currency; a tap on the row
 * reports isEdit false, a tap on the edit icon isEdit true.
 */
class FeeHeadAdapter(private val context: Context, private val feeHeadList: List<JSONObject>,
                     @JvmField var indicesOfSelectedItems: MutableList<Int>)
    : RecyclerView.Adapter<FeeHeadAdapter.MyViewHolder>() {

    private val feeManager = FeeManager(context)
    private val translationManager = TranslationManager(context)
    private val dbHelper = DbHelper(context)

    private var mItemClickListener: OnItemClickListener2? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(FeesHeadItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(feeHeadList[position], position)
    }

    override fun getItemCount(): Int {
        return feeHeadList.size
    }

    inner class MyViewHolder(var binding: FeesHeadItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(feeHead: JSONObject, position: Int) {
            val currencyId = feeManager.getCurrencyId(feeHead).toString()
            // Currencies are read from DbHelper on every bind; when that gives null or an empty
            // list, the symbol falls back to the one saved in shared preferences.
            val currencies = dbHelper.allCurrency
            val currencySymbol = if (currencies != null && currencies.size > 0) {
                ProjectUtils.getCurrencySymbol(currencyId, currencies)
            } else {
                SharedPrefrenceManager(context).currencySymbolFromKey
            }
            // Only fees in the gateway's currency can be paid, so only they show as selected
            val currencyCode = if (Flags.paymentCurrencyType == PaymentCurrencyType.IDR) "IDR" else "INR"
            // Case-insensitive match on both id and code: with the gateway in IDR, a fee whose
            // currency row has code INR is not payable, so its row stays unticked even if its
            // index is in indicesOfSelectedItems. A null or empty currency list makes every row
            // unpayable.
            val payable = currencies?.any {
                it.id.equals(currencyId, true) && it.currencyCode.equals(currencyCode, true)
            } ?: false
            val selected = payable && indicesOfSelectedItems.contains(position)

            binding.tvFeeHead.text = feeManager.getFeeHead(feeHead)
            val status = feeManager.getFeesStatus(feeHead)
            // The three known statuses show translated labels; any other status text is shown as
            // received.
            binding.tvFeeStatus.text = when {
                status.equals("Paid", true) -> translationManager.PAID_KEY
                status.equals("Fully Pending", true) -> translationManager.FULLY_PENDING_KEY
                status.equals("Partially Settled", true) -> translationManager.PARTIALLY_SETTLED_KEY
                else -> status
            }
            binding.tvFeeStatus.setTextColor(feeManager.getFeesStatusColor(feeHead))
            binding.tvTotalAmount.text =
                translationManager.TOTAL_AMOUNT_KEY + " " + currencySymbol + feeManager.getTotalAmount(feeHead)
            binding.tvBalanceAmount.text =
                translationManager.BALANCE_AMOUNT_KEY + " " + currencySymbol + feeManager.getTotalBalanceAmount(feeHead)

            binding.ivCheckBox.setImageResource(
                if (selected) R.drawable.ic_checked_rounded else R.drawable.ic_unchecked_rounded)
            binding.rlParent.setBackgroundColor(ContextCompat.getColor(context,
                if (selected) R.color.colorBlueTransparent else R.color.colorWhite))

            // The part amount appears only on a selected row whose JSON has partAmount; optDouble
            // makes a part amount of 1500 print as the symbol followed by 1500.0.
            val showPart = selected && feeHead.has("partAmount")
            binding.tvDivider.visibility = if (showPart) View.VISIBLE else View.GONE
            binding.tvPartAmount.visibility = if (showPart) View.VISIBLE else View.GONE
            if (showPart) {
                binding.tvPartAmount.text = currencySymbol + feeHead.optDouble("partAmount")
            }
            val editable = (status.equals("Fully Pending", true) || status.equals("Partially Settled", true))
                    && feeHead.optBoolean("allowPartialPaymentThroughMobileApp")
            // Edit shows on a selected row whose status is Fully Pending or Partially Settled with
            // allowPartialPaymentThroughMobileApp true, or that already has a part amount, so a
            // Paid head with partAmount still shows it.
            binding.ivEdit.visibility = if (selected && (editable || showPart)) View.VISIBLE else View.GONE
        }

        init {
            binding.root.setOnClickListener {
                // bindingAdapterPosition is read at tap time, so it reflects moves since binding;
                // it is RecyclerView.NO_POSITION while the row is being removed. With no listener
                // set, taps do nothing.
                mItemClickListener?.onItemClick(itemView, bindingAdapterPosition, false)
            }
            binding.ivEdit.setOnClickListener {
                mItemClickListener?.onItemClick(itemView, bindingAdapterPosition, true)
            }
        }
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener2?) {
        this.mItemClickListener = itemClickListener
    }
}
