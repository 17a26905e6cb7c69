/*
 * Builds the app's REST calls to the server and runs each one through ServiceCalls.request.
 * Queries come from the private helpers student and section, which read the saved ids through
 * SharedPrefrenceManager. Bodies are built with json and payment and are sent by send as JSON, or
 * as form bodies for the checksum and password-reset calls. The helpers parse and array turn text
 * that cannot be read as JSON into empty JSON, so a body is always built. Every public method
 * returns the raw response text and leaves its parsing to the caller.
 */
package com.oblaro.academiagna.Networking;

import android.content.Context;

import com.oblaro.academiagna.FastNetworking.APIUtils;
import com.oblaro.academiagna.Manager.SharedPrefrenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The dispatcher's server calls. Each runs on the calling thread and answers the response body, or
 * null when the call fails; the user's ids come from the saved profile.
 */
public class APIManager {

    /**
     * The media type of every JSON body that send builds.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private final Context context;
    private final SharedPrefrenceManager prefs;

    public APIManager(Context context) {
        this.context = context;
        this.prefs = new SharedPrefrenceManager(context);
    }

    /**
     * A GET carries its values only in the query and sends no body.
     */
    private String get(String path, Map<String, String> query) {
        return ServiceCalls.request(context, "GET", path, query, null);
    }

    /**
     * Serialises the object with toString; used for both POST and PUT.
     */
    private String send(String method, String path, JSONObject body) {
        return ServiceCalls.request(context, method, path, null, RequestBody.create(body.toString(), JSON));
    }

    /**
     * The arguments alternate key and value, e.g. json("a", 1, "b", "x") gives {"a":1,"b":"x"};
     * with an odd count the last key has no value, the index error is swallowed, and the pairs
     * before it are kept.
     */
    private static JSONObject json(Object... pairs) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) o.put((String) pairs[i], pairs[i + 1]);
        } catch (Exception ignored) {
        }
        return o;
    }

    /**
     * Text that is not a JSON object gives an empty object, so the caller still gets a body to
     * send.
     */
    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Text that is not a JSON array gives an empty array, e.g. an items string that cannot be
     * parsed is sent as [].
     */
    private static JSONArray array(String text) {
        try {
            return new JSONArray(text);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /** The student's ids, and all pages. */
    private HashMap<String, String> student() {
        HashMap<String, String> q = new HashMap<>();
        // The saved user id is sent under the name "studentId"; the admission ids are passed on as
        // the saved string.
        q.put("studentId", String.valueOf(prefs.getUserIDFromKey()));
        q.put("admissionIds", prefs.getAdmissionIDsFromKey());
        q.put("start", "0");
        q.put("limit", "-1");
        return q;
    }

    private HashMap<String, String> section() {
        // Starts from the student query, so every section call also carries the student ids and
        // the full-range paging.
        HashMap<String, String> q = student();
        q.put("sectionId", String.valueOf(prefs.getSectionIDFromKey()));
        q.put("periodId", String.valueOf(prefs.getPeriodIDFromKey()));
        q.put("academyLocationId", String.valueOf(prefs.getAcademyLocationIDFromKey()));
        return q;
    }

    // Fees and payments

    public String getFeesFromServer() {
        return get("rest/feeInvoice/findByStudent", student());
    }

    public String getStudentInvoicesFromServer() {
        return get("rest/feeInvoice/findByStudent", student());
    }

    public String getReceiptsFromServer() {
        return get("rest/feeReceipt/findByStudent", student());
    }

    public String getPendingBillsFromServer() {
        return get("rest/feeInvoice/findPendingByStudent", student());
    }

    public String getPendingFeeHeadsFromServer() {
        return get("rest/feeHead/findPendingByStudent", student());
    }

    public String getInvoiceDetailsFromServer(String billId) {
        // The bill id is added to the student query, not sent on its own.
        HashMap<String, String> q = student();
        q.put("billId", billId);
        return get("rest/feeInvoice/findById", q);
    }

    /** A payment id ("firebaseID") for the amount and the chosen bills (a JSON array). */
    public String getPaymentIDFromServer(String amount, String selectedBills) {
        return send("POST", "rest/onlinePayment/create", payment(amount, "BILLS", selectedBills));
    }

    /** A payment id ("firebaseID") for the amount and the chosen fee heads (a JSON array). */
    public String getPaymentIDFeeHeadFromServer(String amount, String selectedFeeHeads) {
        return send("POST", "rest/onlinePayment/create", payment(amount, "FEE_HEADS", selectedFeeHeads));
    }

    /**
     * e.g. amount "150.00", paymentFor "BILLS" and items "[12,15]" give
     * {"amount":"150.00","paymentFor":"BILLS","items":[12,15],...}, with the student, admission
     * and location ids from preferences.
     */
    private JSONObject payment(String amount, String paymentFor, String items) {
        return json("amount", amount, "paymentFor", paymentFor, "items", array(items),
                "studentId", prefs.getUserIDFromKey(), "admissionId", prefs.getAdmissionIDFromKey(),
                "academyLocationId", prefs.getAcademyLocationIDFromKey());
    }

    /**
     * The fields go out as a form body, named in upper case except "environment", and not as JSON.
     */
    public String getPayTMChecksumHashFromServer(String mid, String orderId, String custId, String industryTypeId,
                                                 String channelId, String txnAmount, String website,
                                                 String callbackUrl, String environment) {
        HashMap<String, String> f = new HashMap<>();
        f.put("MID", mid);
        f.put("ORDER_ID", orderId);
        f.put("CUST_ID", custId);
        f.put("INDUSTRY_TYPE_ID", industryTypeId);
        f.put("CHANNEL_ID", channelId);
        f.put("TXN_AMOUNT", txnAmount);
        f.put("WEBSITE", website);
        f.put("CALLBACK_URL", callbackUrl);
        f.put("environment", environment);
        return ServiceCalls.request(context, "POST", "rest/paytm/generateChecksum", null, ServiceCalls.form(f));
    }

    public String addPaymentToServer(String payment) {
        // The payment text is parsed and re-serialised; text that is not a JSON object is sent as
        // {}.
        return send("POST", "rest/paytm/addPayment", parse(payment));
    }

    public String updatePaymentToServer(String payment) {
        return send("POST", "rest/paytm/updatePayment", parse(payment));
    }

    public String postTransactionIDUpdateToServer(String paymentId, String transactionId) {
        // A PUT, like the settling call below, both keyed by onlinePaymentId.
        return send("PUT", "rest/onlinePayment/updateTransactionId",
                json("onlinePaymentId", paymentId, "transactionId", transactionId));
    }

    /** Settles the payment: the server records it and lowers the balances. */
    public String postTransactionUpdateToServer(String paymentId) {
        return send("PUT", "rest/onlinePayment/updateTransaction", json("onlinePaymentId", paymentId));
    }

    public String getPaymentGatewayKeysFromServer(String environment) {
        HashMap<String, String> q = new HashMap<>();
        q.put("environment", environment);
        // Besides the environment, only the saved location id is sent; no student ids.
        q.put("academyLocationId", String.valueOf(prefs.getAcademyLocationIDFromKey()));
        return get("rest/paytm/findGatewaySettings", q);
    }

    public String getPGTechProcessFromServer(String gateway) {
        // Shares one endpoint with the Doku method; only the gateway name chosen by the caller
        // tells them apart.
        return gatewaySettings(gateway);
    }

    public String getPGDokuFromServer(String gateway) {
        return gatewaySettings(gateway);
    }

    private String gatewaySettings(String gateway) {
        HashMap<String, String> q = new HashMap<>();
        q.put("gateway", gateway);
        q.put("academyLocationId", String.valueOf(prefs.getAcademyLocationIDFromKey()));
        return get("rest/paymentGatewaySetting/findByGateway", q);
    }

    /** The receipt as {"fileName", "contentType", "content" (base64)}. */
    public String downloadReceiptFromServer(String receiptId, String receiptNumber, String fileType) {
        // The student query plus the receipt's id, number and the requested file type; the answer
        // comes back as text, still base64 inside.
        HashMap<String, String> q = student();
        q.put("receiptId", receiptId);
        q.put("receiptNumber", receiptNumber);
        q.put("fileType", fileType);
        return get("rest/feeReceipt/download", q);
    }

    /** The invoice as {"fileName", "contentType", "content" (base64)}. */
    public String downloadInvoiceFromServer(String billId, String fileType) {
        HashMap<String, String> q = student();
        q.put("billId", billId);
        q.put("fileType", fileType);
        return get("rest/feeInvoice/download", q);
    }

    // Profile

    public String getForgotPasswordStatusFromServer(String username) {
        // Sent as a form; like every call, it carries the saved token whenever one exists.
        HashMap<String, String> f = new HashMap<>();
        f.put("username", username);
        return ServiceCalls.request(context, "POST", APIUtils.RESET_PASSWORD_METHOD, null, ServiceCalls.form(f));
    }

    public String getRemoveProfileFromServer() {
        // The saved person id identifies the profile, not the user id.
        return send("POST", APIUtils.REMOVE_PROFILE_METHOD, json("personId", prefs.getPersonIDFromKey()));
    }

    /** Uploads the profile picture, given as base64. */
    public String getUpdateProfilePictureFromServer(String base64Image) {
        return send("POST", APIUtils.UPLOAD_PROFILE_METHOD,
                json("personId", prefs.getPersonIDFromKey(), "image", base64Image, "fileName", "profile.jpg"));
    }

    // Calendar and timetable

    public String getCalendarFromServer() {
        return get("rest/studentCalendar/findByStudent", section());
    }

    public String getCalendarDurationFromServer(String periodId) {
        // Only the period id is sent, without the student query.
        HashMap<String, String> q = new HashMap<>();
        q.put("periodId", periodId);
        return get(APIUtils.STUDENT_CALENDAR_DURATION_METHOD, q);
    }

    /** month is 1-12. */
    public String getCalendarFromServerMonthWise(String month, String year) {
        HashMap<String, String> q = section();
        q.put("month", month);
        q.put("year", year);
        return get("rest/studentCalendar/findByStudentMonthWise", q);
    }

    public String getCalendarFromServerCourseWise(String courseId) {
        HashMap<String, String> q = section();
        q.put("courseId", courseId);
        return get("rest/studentCalendar/findByStudentCourseWise", q);
    }

    /** month is 1-12. */
    public String getHolidaysFromServerMonthWise(String month, String year) {
        HashMap<String, String> q = section();
        q.put("month", month);
        q.put("year", year);
        return get("rest/holiday/findHolidaysMonthWise", q);
    }

    public String getDropDownValueFromServer(String dropDownType) {
        HashMap<String, String> q = new HashMap<>();
        q.put("dropDownType", dropDownType);
        return get(APIUtils.USER_PROFILE_DROP_DOWN_FIND_ALL_METHOD, q);
    }

    public String getTimetableCoursesFromServer() {
        // Uses the section query, so the saved section, period and location decide which courses
        // come back.
        return get("rest/timetable/findCoursesOfSection", section());
    }

    // Session, requests, campus, siblings

    public String userLogout() {
        // OkHttp rejects a POST with no body, so an empty JSON object is sent.
        return send("POST", "rest/authentication/logout", new JSONObject());
    }

    public String deleteFCMTokenFromServer() {
        HashMap<String, String> q = new HashMap<>();
        q.put("firebaseID", String.valueOf(prefs.getFirebaseIDFromKey()));
        // A DELETE carrying the saved id in the query and no body.
        return ServiceCalls.request(context, "DELETE", "rest/fcmRegistration", q, null);
    }

    public String getWithdrawnRequestFromServer(String requestId) {
        return send("PUT", APIUtils.MY_REQUEST_WITHDRAWN_REQUEST_METHOD, json("requestId", requestId));
    }

    public String getAcademyLocationFromServer() {
        HashMap<String, String> q = new HashMap<>();
        q.put("admissionIds", prefs.getAdmissionIDsFromKey());
        // Asks for the first page of 25 rather than the full range used by the student query.
        q.put("page", "1");
        q.put("start", "0");
        q.put("limit", "25");
        return get(APIUtils.CHANGE_BRAND_CAMPUS_METHOD, q);
    }

    public String getAssociatedSiblingsFromServer() {
        HashMap<String, String> q = new HashMap<>();
        // Only the user id is sent; siblings are looked up from it.
        q.put("userId", String.valueOf(prefs.getUserIDFromKey()));
        return get("rest/student/findAssociatedSiblings", q);
    }
}
