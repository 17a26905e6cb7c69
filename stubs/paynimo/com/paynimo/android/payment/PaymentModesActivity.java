package com.paynimo.android.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.paynimo.android.payment.model.Checkout;

import java.io.Serializable;

/**
 * Stand-in for the Paynimo (TechProcess) payment SDK's payment activity, a billing service that
 * cannot be had here. It takes no money: it finishes at once with RESULT_CANCELED. Only tests may
 * make it answer paid (RESULT_OK, status "0300" and a transaction id in the returned
 * "checkoutData"), through {@link #setAnswerPaidForTests(boolean)}.
 */
public class PaymentModesActivity extends Activity {

    private static volatile boolean answerPaid = false;

    /** For tests only: true makes the activity answer paid; false (the default) cancelled. */
    public static void setAnswerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Checkout checkout = (Checkout) getIntent().getSerializableExtra("checkoutData");
        if (answerPaid && checkout != null) {
            checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction()
                    .setResult("0300", "TP" + System.currentTimeMillis());
            Intent data = new Intent();
            data.putExtra("checkoutData", checkout);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    public static class Factory {
        /** The intent that starts the payment activity; the stand-in does not use the flag. */
        public static Intent getAuthorizationIntent(Context context, boolean flag) {
            return new Intent(context, PaymentModesActivity.class);
        }
    }

    /** Display settings of the payment activity; the stand-in has none to set. */
    public static class Settings implements Serializable {
    }
}
