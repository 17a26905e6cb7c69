package com.doku.sdkocov2.interfaces;

/**
 * Stand-in for the Doku payment SDK's result callback (the SDK itself cannot be had here).
 */
public interface iPaymentCallback {

    void onSuccess(String response);

    void onError(String response);

    void onException(Exception eSDK);
}
