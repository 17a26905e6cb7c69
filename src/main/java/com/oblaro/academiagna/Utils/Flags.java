package com.oblaro.academiagna.Utils;

import com.oblaro.academiagna.Helpers.PaymentCurrencyType;
import com.oblaro.academiagna.Helpers.PaymentGateway;

/**
 * The app's settings. Not final where runs and tests switch them.
 */
public class Flags {
    /** Every request is BASE_URL + a path; it ends in "/". */
    public static String BASE_URL = "http://localhost:8080/";
    /** true signs in through LoginManager, false through LoginManager2. */
    public static boolean NEW_LOGIN = true;
    /** Colours each screen's toolbar with its module colour. */
    public static boolean COLOR_FLAG = true;
    public static PaymentGateway paymentGateway = PaymentGateway.PAYTM;
    /** The currency the gateway takes; only fees in it can be paid. */
    public static PaymentCurrencyType paymentCurrencyType = PaymentCurrencyType.INR;
    public static boolean ENABLE_PAYTM_PRODUCTION = false;
    public static boolean ENABLE_DOKU_PRODUCTION = false;
}
