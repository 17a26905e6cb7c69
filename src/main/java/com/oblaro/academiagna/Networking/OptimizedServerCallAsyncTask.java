/*
 * Runs one named server request off the UI thread and reports the outcome to a listener. The
 * constructor fixes which request to run through a key string and builds the managers that talk to
 * the server. doInBackground switches on that key and passes the positional string arguments to
 * one manager method. It records either a raw response string or a login/switch status.
 * onPostExecute then bundles both values with the key into a map for the callback. An instance
 * holds per-request state, and AsyncTask allows one execution per object.
 */
package com.oblaro.academiagna.Networking;

import android.content.Context;
import android.os.AsyncTask;

import com.oblaro.academiagna.Helpers.LoginResponseType;
import com.oblaro.academiagna.Interfaces.AsyncTaskCompleteListener;
import com.oblaro.academiagna.Utils.Flags;

import java.util.HashMap;

/**
 * The generic types mean string arguments go in, no progress updates are published, and a string
 * result is handed to onPostExecute.
 */
public class OptimizedServerCallAsyncTask extends AsyncTask<String, Void, String> {

    Context context;
    /**
     * Invoked once, from onPostExecute, with the result map built there.
     */
    private AsyncTaskCompleteListener callback;
    /**
     * Key that selects the branch in doInBackground. Matching uses exact, case-sensitive string
     * equality, so callers must pass the key spelled exactly as in the case labels, such as
     * "studnetInvoice" or "sstudentHolidaysMonthwise".
     */
    private String callFor;
    /**
     * Starts empty so that the login, Google sign-in and student-switch branches, which never set
     * it, still deliver "" rather than null under the "returnResponse" key.
     */
    private String returnResponse = "";
    /**
     * Set only by the three status branches, to "true", "false" or "wrong_portal_id". For every
     * other key it stays null in the result map.
     */
    private String returnResult;

    private APIManager apiManager;
    private LoginManager loginManager;
    private LoginManager2 loginManager2;
    private SwitchStudentManager switchStudentManager;

    /**
     * All four managers are built here on the calling thread with the same context, although a
     * given key uses at most two of them.
     */
    public OptimizedServerCallAsyncTask(Context context, AsyncTaskCompleteListener cb, String callFor){
        this.context = context;
        this.callback = cb;
        this.callFor = callFor;

        apiManager = new APIManager(context);
        loginManager = new LoginManager(context);
        loginManager2 = new LoginManager2(context);
        switchStudentManager = new SwitchStudentManager(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {

        // A key that matches no case leaves both fields untouched, so the listener receives "" and
        // null. Each case reads fixed positions from params, and passing fewer arguments than a
        // branch reads throws ArrayIndexOutOfBoundsException on the background thread.
        switch (callFor) {

            case "pendingBills":
                returnResponse = apiManager.getPendingBillsFromServer();
                break;
            case "paymentID":
                returnResponse = apiManager.getPaymentIDFromServer(params[0], params[1]);
                break;
            case "paymentID_FeeHead":
                returnResponse = apiManager.getPaymentIDFeeHeadFromServer(params[0], params[1]);
                break;
            case "invoiceDetails":
                returnResponse = apiManager.getInvoiceDetailsFromServer(params[0]);
                break;
            case "forgotPassword":
                returnResponse = apiManager.getForgotPasswordStatusFromServer(params[0]);
                break;
            case "removeProfile":
                returnResponse = apiManager.getRemoveProfileFromServer();
                break;
            case "studentProfilePicture":
                returnResponse = apiManager.getUpdateProfilePictureFromServer(params[0]);
                break;
            case "studentFees":
                returnResponse = apiManager.getFeesFromServer();
                break;
            case "studentReceipts":
                returnResponse = apiManager.getReceiptsFromServer();
                break;

            case "studentCalendar":
                returnResponse = apiManager.getCalendarFromServer();
                break;
            case "studentCalendarDuration":
                returnResponse = apiManager.getCalendarDurationFromServer(params[0]);
                break;
            case "studentCalendarMonthwise":
                returnResponse = apiManager.getCalendarFromServerMonthWise(params[0], params[1]);
                break;
            case "studentCalendarCoursewise":
                returnResponse = apiManager.getCalendarFromServerCourseWise(params[0]);
                break;
            case "sstudentHolidaysMonthwise":
                returnResponse = apiManager.getHolidaysFromServerMonthWise(params[0], params[1]);
                break;
            case "dropdownValue":
                returnResponse = apiManager.getDropDownValueFromServer(params[0]);
                break;
            case "timetableCourses":
                returnResponse = apiManager.getTimetableCoursesFromServer();
                break;
            case "pendingFeeHeads":
                returnResponse = apiManager.getPendingFeeHeadsFromServer();
                break;
            case "downloadReceipt":
                // Expects three arguments, so params[2] must be present.
                returnResponse = apiManager.downloadReceiptFromServer(params[0], params[1],
                        params[2]);
                break;
            case "downloadInvoice":
                returnResponse = apiManager.downloadInvoiceFromServer(params[0], params[1]);
                break;
            case "updatePayment":
                returnResponse = apiManager.updatePaymentToServer(params[0]);
                break;
            case "addPayment":
                returnResponse = apiManager.addPaymentToServer(params[0]);
                break;
            case "transactionUpdate":
                returnResponse = apiManager.postTransactionUpdateToServer(params[0]);
                break;
            case "transactionIDUpdate":
                returnResponse = apiManager.postTransactionIDUpdateToServer(params[0], params[1]);
                break;
            case "generateChecksum":
                // Needs nine arguments, params[0] through params[8], passed in exactly this order.
                returnResponse = apiManager.getPayTMChecksumHashFromServer(params[0], params[1],
                        params[2], params[3], params[4], params[5], params[6], params[7], params[8]);
                break;
            case "logout":
                returnResponse = apiManager.userLogout();
                break;
            case "fcmLogout":
                returnResponse = apiManager.deleteFCMTokenFromServer();
                break;
            case "studnetInvoice":
                returnResponse = apiManager.getStudentInvoicesFromServer();
                break;
            case "pgTechProcess":
                returnResponse = apiManager.getPGTechProcessFromServer(params[0]);
                break;
            case "pgDoku":
                returnResponse = apiManager.getPGDokuFromServer(params[0]);
                break;
            case "paymentGateway":
                returnResponse = apiManager.getPaymentGatewayKeysFromServer(params[0]);
                break;
            case "withdrawRequest":
                returnResponse = apiManager.getWithdrawnRequestFromServer(params[0]);
                break;
            case "changeBrandCampus":
                returnResponse = apiManager.getAcademyLocationFromServer();
                break;
            case "associatedSiblings":
                returnResponse = apiManager.getAssociatedSiblingsFromServer();
                break;
            // Repackages the first five arguments under the map keys the login managers read. Any
            // further arguments are ignored.
            case "userLoginEncreption":

                HashMap<String, String> userData = new HashMap<>();
                userData.put("username", params[0]);
                userData.put("password", params[1]);
                userData.put("grant_type", params[2]);
                userData.put("client_id", params[3]);
                userData.put("client_secret", params[4]);

                // The flag picks the manager. loginManager reports a three-way LoginResponseType
                // that is mapped to "true", "wrong_portal_id" or "false". loginManager2 returns a
                // boolean, so only "true" or "false" can result.
                if (Flags.NEW_LOGIN) {

                    if (loginManager.validateUserNameAndPassword(userData) == LoginResponseType.TRUE) {

                        returnResult = "true";
                    } else if (loginManager.validateUserNameAndPassword(userData) == LoginResponseType.WRONG_PORTAL_ID) {

                        returnResult = "wrong_portal_id";
                    } else {

                        returnResult = "false";
                    }
                } else {

                    if (loginManager2.validateUserNameAndPassword(userData)) {

                        returnResult = "true";
                    } else
                        returnResult = "false";
                }

                break;

            // Works like the login branch but takes seven arguments: params[5] carries the portal
            // code and params[6] the Google access token.
            case "googleSignin":

                HashMap<String, String> googleUserData = new HashMap<>();
                googleUserData.put("username", params[0]);
                googleUserData.put("password", params[1]);
                googleUserData.put("grant_type", params[2]);
                googleUserData.put("client_id", params[3]);
                googleUserData.put("client_secret", params[4]);
                googleUserData.put("portal_code", params[5]);
                googleUserData.put("googleAccessToken", params[6]);

                // Uses the same flag and mapping as login. For example, WRONG_PORTAL_ID from
                // googleSignin under NEW_LOGIN yields "wrong_portal_id", while under the older
                // manager any failure becomes just "false".
                if (Flags.NEW_LOGIN) {

                    if (loginManager.googleSignin(googleUserData) == LoginResponseType.TRUE) {

                        returnResult = "true";
                    } else if (loginManager.googleSignin(googleUserData) == LoginResponseType.WRONG_PORTAL_ID) {

                        returnResult = "wrong_portal_id";
                    } else {

                        returnResult = "false";
                    }
                } else {

                    if (loginManager2.googleSignin(googleUserData)) {

                        returnResult = "true";
                    } else
                        returnResult = "false";
                }

                break;

            // Takes no arguments. Only the manager's boolean is kept, mapped to "true" or "false".
            case "switchStudent":

                if (switchStudentManager.getAssociatedStudentsFromServer()) {

                    returnResult = "true";
                } else {

                    returnResult = "false";
                }

                break;
        }
        // The returned value becomes onPostExecute's argument. onPostExecute reads the fields
        // directly, so a status stored only in returnResult still reaches the listener.
        return returnResponse;
    }

    /**
     * AsyncTask runs this on the main thread after doInBackground finishes, so the listener may
     * touch views. The listener gets a fresh map with the keys "returnResponse", "returnResult"
     * and "callFor"; the last one lets a single listener tell several tasks apart.
     */
    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);

        HashMap<String,String> resultSet = new HashMap<>();
        resultSet.put("returnResponse", returnResponse);
        resultSet.put("returnResult", returnResult);
        resultSet.put("callFor", callFor);

        callback.onTaskComplete(resultSet);
    }
}
