package com.oblaro.academiagna.Manager;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.oblaro.academiagna.R;

import org.json.JSONObject;

/**
 * Reads the fields of the server's invoice, receipt and fee-head rows.
 * Invoices: billId, billNumber, billDate, dueDate, totalAmount, balanceAmount, currencyId, status.
 * Receipts: receiptNumber, receiptDate, receiptAmount, currencyId.
 * Fee heads: feeHeadName, totalAmount, totalBalanceAmount, currencyId, status.
 */
public class FeeManager {

    private final Context context;

    public FeeManager(Context context) {
        this.context = context;
    }

    /* Billed amount of an invoice */
    public double getFeeAmount(JSONObject jsonObject) {
        return jsonObject == null ? 0 : jsonObject.optDouble("totalAmount", 0);
    }

    public double getReceiptAmount(JSONObject jsonObject) {
        return jsonObject == null ? 0 : jsonObject.optDouble("receiptAmount", 0);
    }

    public int getCurrencyId(JSONObject jsonObject) {
        return jsonObject == null ? 0 : jsonObject.optInt("currencyId");
    }

    /* The bill number of an invoice, else the name of a fee head */
    public String getFeeHead(JSONObject jsonObject) {
        if (jsonObject == null) return "";
        return jsonObject.has("billNumber") ? jsonObject.optString("billNumber") : jsonObject.optString("feeHeadName");
    }

    public String getFeeDate(JSONObject jsonObject) {
        return jsonObject == null ? "" : jsonObject.optString("billDate");
    }

    public String getFeeDueDate(JSONObject jsonObject) {
        return jsonObject == null ? "" : jsonObject.optString("dueDate");
    }

    public double getBalanceAmount(JSONObject jsonObject) {
        return jsonObject == null ? 0 : jsonObject.optDouble("balanceAmount", 0);
    }

    public double getTotalAmount(JSONObject jsonObject) {
        return jsonObject == null ? 0 : jsonObject.optDouble("totalAmount", 0);
    }

    /* Balance of a fee head */
    public double getTotalBalanceAmount(JSONObject jsonObject) {
        return jsonObject == null ? 0 : jsonObject.optDouble("totalBalanceAmount", 0);
    }

    /* "Paid", "Partially Settled" or "Fully Pending" */
    public String getFeesStatus(JSONObject jsonObject) {
        return jsonObject == null ? "" : jsonObject.optString("status");
    }

    /* Colour from the amounts: nothing left is paid, something paid is partly settled */
    public int getFeesStatusColor(JSONObject jsonObject) {
        double total = getTotalAmount(jsonObject);
        double balance = jsonObject != null && jsonObject.has("totalBalanceAmount")
                ? getTotalBalanceAmount(jsonObject) : getBalanceAmount(jsonObject);
        int color;
        if (balance <= 0) {
            color = R.color.colorFeesPaid;
        } else if (balance < total) {
            color = R.color.colorFeesPartial;
        } else {
            color = R.color.colorFeesPending;
        }
        return ContextCompat.getColor(context, color);
    }
}
