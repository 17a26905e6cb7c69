package com.paynimo.android.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * Stand-in for the Paynimo (TechProcess) payment SDK's payment activity, a billing service that
 * cannot be had here. It takes no money: it finishes at once with RESULT_CANCELED.
 */
public class PaymentModesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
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
