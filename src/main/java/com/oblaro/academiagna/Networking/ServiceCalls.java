/*
 * Runs the app's HTTP calls on the calling thread through one shared OkHttp client.
 * sendDataToServer maps each sign-in step's name to a method and path, calls request, and parses
 * the answer into a JSONObject. request builds the URL and query, adds the saved authorization
 * header, and returns the body only for a 2xx status. form turns a map of values into a form body
 * for the POST calls, and APIManager uses request and form directly as well.
 */
package com.oblaro.academiagna.Networking;

import android.content.Context;
import android.provider.Settings;

import com.oblaro.academiagna.FastNetworking.APIUtils;
import com.oblaro.academiagna.Manager.SharedPrefrenceManager;
import com.oblaro.academiagna.Utils.Flags;
import com.oblaro.academiagna.Utils.ProjectUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The sign-in chain's server calls, by name. Each answers the parsed JSON object, or null on any
 * failure (no connection, an error status, a body that is not a JSON object).
 */
public class ServiceCalls {

    /**
     * One client for every call, so connections are reused; both timeouts take
     * APIUtils.SESSION_TIME_OUT as milliseconds.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(APIUtils.SESSION_TIME_OUT, TimeUnit.MILLISECONDS)
            .readTimeout(APIUtils.SESSION_TIME_OUT, TimeUnit.MILLISECONDS)
            .build();

    /**
     * An unknown name returns null at once, without any request.
     */
    public JSONObject sendDataToServer(Context context, HashMap<String, String> values, String name) {
        String body;
        switch (name) {
            case "userLoginEncreption":
                body = request(context, "POST", "oauth/token", null, form(values));
                break;
            case "googleSignin":
                body = request(context, "POST", APIUtils.GOOGLE_SIGNIN_METHOD, null, form(values));
                break;
            case "findUserIdSocialLogin":
                body = request(context, "GET", "rest/userAccountResource/findUserIdBySocialLogin", values, null);
                break;
            case "features":
                body = request(context, "GET", "rest/authentication/features", values, null);
                break;
            case "mobileLogin":
                body = request(context, "GET", "rest/authentication/mobileLogin", values, null);
                break;
            case "fcmRegistration":
                // Copies the values so the caller's map stays unchanged, then adds the device's
                // ANDROID_ID and the platform.
                HashMap<String, String> device = new HashMap<>(values);
                device.put("deviceId", String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
                device.put("platform", "ANDROID");
                body = request(context, "POST", "rest/fcmRegistration", null, form(device));
                break;
            case "changeBrandCampus":
                body = request(context, "GET", APIUtils.CHANGE_BRAND_CAMPUS_METHOD, values, null);
                break;
            default:
                return null;
        }
        try {
            // A null body gives null; a body that is not a JSON object, such as an array or empty
            // text, is logged and also gives null.
            return body == null ? null : new JSONObject(body);
        } catch (Exception e) {
            ProjectUtils.showLog("ServiceCalls", name + ": " + e.getMessage());
            return null;
        }
    }

    static RequestBody form(Map<String, String> values) {
        FormBody.Builder form = new FormBody.Builder();
        // String.valueOf turns a null value into the text "null" instead of failing.
        for (Map.Entry<String, String> e : values.entrySet()) form.add(e.getKey(), String.valueOf(e.getValue()));
        return form.build();
    }

    /**
     * One request to Flags.BASE_URL + path (or to path when it is a full URL) with the query
     * values and the saved "<token_type> <access_token>", on the calling thread. Answers the body,
     * or null when the call fails or the status is not 2xx.
     */
    public static String request(Context context, String method, String path, Map<String, String> query, RequestBody body) {
        try {
            // A path starting with "http" is used as given, otherwise it is appended to
            // Flags.BASE_URL; an unparseable URL makes parse return null, and the exception that
            // follows ends in the catch below and answers null.
            HttpUrl base = HttpUrl.parse(path.startsWith("http") ? path : Flags.BASE_URL + path);
            HttpUrl.Builder url = base.newBuilder();
            // addQueryParameter encodes each key and value.
            if (query != null) for (Map.Entry<String, String> e : query.entrySet()) url.addQueryParameter(e.getKey(), e.getValue());
            // OkHttp throws when a GET gets a body or a POST gets none; the catch below turns that
            // into null.
            Request.Builder request = new Request.Builder().url(url.build()).method(method, body);
            SharedPrefrenceManager prefs = new SharedPrefrenceManager(context);
            // The header is added only when an access token is saved, e.g. type "bearer" and token
            // "abc" send "bearer abc".
            if (!prefs.getAccessTokenFromKey().isEmpty())
                request.header("Authorization", prefs.getTokenTypeFromKey() + " " + prefs.getAccessTokenFromKey());
            // try-with-resources closes the response after its body has been read.
            try (Response response = client.newCall(request.build()).execute()) {
                // The body is read before the status check so that an error body can be logged
                // too.
                String text = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    ProjectUtils.showLog("ServiceCalls", method + " " + path + " -> " + response.code() + " " + text);
                    return null;
                }
                return text;
            }
        } catch (Exception e) {
            ProjectUtils.showLog("ServiceCalls", method + " " + path + ": " + e);
            return null;
        }
    }
}
