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
 * would on its return.
 */
public class DirectSDK {

    private LayoutItems layoutItems;

    public void setLayout(LayoutItems layoutItems) {
        this.layoutItems = layoutItems;
    }

    /** The stand-in takes no money: it keeps neither the cart nor the channel. */
    public void setCart_details(PaymentItems cartDetails) {
    }

    public void setPaymentChannel(int paymentChannel) {
    }

    public void getResponse(final iPaymentCallback callback, Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError("Payment failed");
            }
        });
    }
}
