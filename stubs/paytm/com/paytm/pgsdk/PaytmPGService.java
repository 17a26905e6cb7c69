package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for the Paytm payment SDK's service, a billing service that cannot be had here.
 * It takes no money: every transaction answers failed through onTransactionResponse, on the
 * main thread, as the SDK's payment page would on its return.
 */
public class PaytmPGService {

    private PaytmOrder order;

    private PaytmPGService() {
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public static PaytmPGService getStagingService() {
        return new PaytmPGService();
    }

    public synchronized void initialize(PaytmOrder order, Object clientCertificate) {
        this.order = order;
    }

    public synchronized void startPaymentTransaction(Context context, boolean hideHeader,
                                                     boolean sendAllChecksumResponseParamsToPG,
                                                     final PaytmPaymentTransactionCallback callback) {
        HashMap<String, String> params = order == null ? new HashMap<String, String>() : order.getRequestParamMap();
        final Bundle response = new Bundle();
        response.putString("ORDERID", params.get("ORDER_ID"));
        response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPCODE", "141");
        response.putString("RESPMSG", "Transaction failed");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }
}
