package com.doku.sdkocov2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.doku.sdkocov2.interfaces.iPaymentCallback;
import com.doku.sdkocov2.model.LayoutItems;
import com.doku.sdkocov2.model.PaymentItems;

/**
 * Stand-in for the Doku payment SDK, a billing service that cannot be had here. It takes no
 * money: every payment answers through onError, on the main thread, as the SDK's payment page
 * would on its return. Only tests may make it answer paid (onSuccess with response code "0000"
 * and a transaction id), through {@link #setAnswerPaidForTests(boolean)}.
 */
public class DirectSDK {

    private static volatile boolean answerPaid = false;

    private LayoutItems layoutItems;
    private PaymentItems cartDetails;
    private int paymentChannel;

    /** For tests only: true makes the next payments answer paid; false (the default) failed. */
    public static void setAnswerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    public void setLayout(LayoutItems layoutItems) {
        this.layoutItems = layoutItems;
    }

    public void setCart_details(PaymentItems cartDetails) {
        this.cartDetails = cartDetails;
    }

    public void setPaymentChannel(int paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public void getResponse(final iPaymentCallback callback, Context context) {
        final boolean paid = answerPaid && cartDetails != null;
        final String transactionId = "DOKU" + System.currentTimeMillis();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.onSuccess("{\"res_response_code\":\"0000\",\"res_response_msg\":\"SUCCESS\","
                            + "\"res_transaction_id\":\"" + transactionId + "\",\"res_payment_channel\":\""
                            + paymentChannel + "\"}");
                } else {
                    callback.onError("Payment failed");
                }
            }
        });
    }
}
