/*
 * Resolves every label once, in the constructor, from the list stored under "translation_keys", so
 * an instance built before a new list is saved keeps the old texts. get scans the list in order
 * and uses only the first entry whose key name matches. isSet decides whether that entry's
 * customer text or default text counts. The fields are final, so an instance's texts never change.
 */
package com.oblaro.academiagna.Manager;

import android.content.Context;

import com.oblaro.academiagna.Modules.Login.TranslationKeys;

import java.util.ArrayList;

/**
 * The screen texts. Each X_KEY is the customer's text for key name "X" in the translation list
 * stored at sign-in, else that entry's default text, else the built-in English text.
 */
public class TranslationManager {
    public final String ALL_KEY;
    public final String AMOUNTTOPAY_KEY;
    public final String ATTACHMENT_KEY;
    public final String ATTACHMENTS_KEY;
    public final String BALANCE_AMOUNT_KEY;
    public final String BILLED_KEY;
    public final String BILL_DATE_KEY;
    public final String BILL_NUMBER_KEY;
    public final String CIRCULAR_KEY;
    public final String CIRCULAR_DETAILS_KEY;
    public final String CIRCULAR_INFO_ERROR_KEY;
    public final String DASHBOARD_KEY;
    public final String DUE_KEY;
    public final String DUE_DATE_KEY;
    public final String EVENT_KEY;
    public final String FEES_KEY;
    public final String FULLY_PENDING_KEY;
    public final String INFORMATION_TITLE_KEY;
    public final String INVOICE_KEY;
    public final String INVOICE_INFO_ERROR_KEY;
    public final String NOTIFICATION_KEY;
    public final String ONGOING_EVENT_ERROR_KEY;
    public final String PAID_KEY;
    public final String PARTIALLY_SETTLED_KEY;
    public final String PAST_EVENT_ERROR_KEY;
    public final String PAY_KEY;
    public final String PAYNOW_KEY;
    public final String RECEIPT_KEY;
    public final String SERVER_ERROR_MESSAGE_KEY;
    public final String TOTAL_AMOUNT_KEY;
    public final String UPCOMING_EVENT_ERROR_KEY;
    public final String WARNING_TITLE_KEY;

    public TranslationManager(Context context) {
        // An empty list, whether nothing is stored or the stored text is unreadable, makes every
        // field fall back to its built-in English text.
        ArrayList<TranslationKeys> list =
                new SharedPrefrenceManager(context).getTranslationKeyList("translation_keys");
        // There are 32 lookups, each a linear scan of the list in the worst case.
        ALL_KEY = get(list, "ALL", "All");
        AMOUNTTOPAY_KEY = get(list, "AMOUNTTOPAY", "Amount to Pay");
        ATTACHMENT_KEY = get(list, "ATTACHMENT", "Attachment");
        ATTACHMENTS_KEY = get(list, "ATTACHMENTS", "Attachments");
        BALANCE_AMOUNT_KEY = get(list, "BALANCE_AMOUNT", "Balance Amount");
        BILLED_KEY = get(list, "BILLED", "Billed");
        BILL_DATE_KEY = get(list, "BILL_DATE", "Bill Date:");
        BILL_NUMBER_KEY = get(list, "BILL_NUMBER", "Bill No:");
        CIRCULAR_KEY = get(list, "CIRCULAR", "Circular");
        CIRCULAR_DETAILS_KEY = get(list, "CIRCULAR_DETAILS", "Circular Details");
        CIRCULAR_INFO_ERROR_KEY = get(list, "CIRCULAR_INFO_ERROR", "No circulars are available at the moment.");
        DASHBOARD_KEY = get(list, "DASHBOARD", "Dashboard");
        DUE_KEY = get(list, "DUE", "Due");
        DUE_DATE_KEY = get(list, "DUE_DATE", "Due Date:");
        EVENT_KEY = get(list, "EVENT", "Event");
        FEES_KEY = get(list, "FEES", "Fees");
        FULLY_PENDING_KEY = get(list, "FULLY_PENDING", "Fully Pending");
        INFORMATION_TITLE_KEY = get(list, "INFORMATION_TITLE", "Information");
        INVOICE_KEY = get(list, "INVOICE", "Invoice");
        INVOICE_INFO_ERROR_KEY = get(list, "INVOICE_INFO_ERROR", "No invoices are available at the moment.");
        NOTIFICATION_KEY = get(list, "NOTIFICATION", "Notification");
        ONGOING_EVENT_ERROR_KEY = get(list, "ONGOING_EVENT_ERROR", "No ongoing events at the moment.");
        PAID_KEY = get(list, "PAID", "Paid");
        PARTIALLY_SETTLED_KEY = get(list, "PARTIALLY_SETTLED", "Partially Settled");
        PAST_EVENT_ERROR_KEY = get(list, "PAST_EVENT_ERROR", "No past events are available.");
        PAY_KEY = get(list, "PAY", "Pay");
        PAYNOW_KEY = get(list, "PAYNOW", "Pay Now");
        RECEIPT_KEY = get(list, "RECEIPT", "Receipt");
        SERVER_ERROR_MESSAGE_KEY = get(list, "SERVER_ERROR_MESSAGE", "Something went wrong on the server. Please try again later.");
        TOTAL_AMOUNT_KEY = get(list, "TOTAL_AMOUNT", "Total Amount");
        UPCOMING_EVENT_ERROR_KEY = get(list, "UPCOMING_EVENT_ERROR", "No upcoming events are available.");
        WARNING_TITLE_KEY = get(list, "WARNING_TITLE", "Warning");
    }

    /**
     * Example: an entry ALL with customer text "" and default "Everything" returns "Everything";
     * if both are blank, the loop breaks and "All" is returned, even when a later entry also has
     * the key name ALL.
     */
    static String get(ArrayList<TranslationKeys> list, String keyName, String builtIn) {
        for (TranslationKeys keys : list) {
            // Calling equals on keyName means an entry with a null key name never matches and
            // never throws. The match is case-sensitive, so "all" does not match "ALL".
            if (keyName.equals(keys.getKeyName())) {
                if (isSet(keys.getCustomerDefineValue())) {
                    return keys.getCustomerDefineValue();
                }
                if (isSet(keys.getDefaultValue())) {
                    return keys.getDefaultValue();
                }
                // Only the first matching entry is consulted; break skips any duplicates further
                // on.
                break;
            }
        }
        return builtIn;
    }

    private static boolean isSet(String value) {
        // Null, whitespace-only text and the literal word "null" all count as unset, so each falls
        // through to the next choice.
        return value != null && !value.trim().isEmpty() && !value.equals("null");
    }
}
