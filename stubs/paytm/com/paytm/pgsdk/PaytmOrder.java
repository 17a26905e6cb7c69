package com.paytm.pgsdk;

import java.util.HashMap;

/**
 * Stand-in for the Paytm payment SDK's order (the SDK itself cannot be had here): holds the
 * order's parameters as the app sends them.
 */
public class PaytmOrder {

    private final HashMap<String, String> requestParamMap;

    public PaytmOrder(HashMap<String, String> requestParamMap) {
        this.requestParamMap = requestParamMap;
    }

    HashMap<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
