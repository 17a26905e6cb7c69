package com.oblaro.academiagna.FastNetworking

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.oblaro.academiagna.Manager.SharedPrefrenceManager
import com.oblaro.academiagna.Networking.ServiceCalls
import com.oblaro.academiagna.Utils.BaseActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.Executors

/**
 * The screens' server calls: each runs off the main thread with the saved token, and its callback
 * (isSuccess, message, response) runs on the main thread. showLoader shows the activity's progress
 * dialog; the callers hide it.
 */
class NetworkCalls(context: Context?) {

    private val prefs = SharedPrefrenceManager(context!!)

    /** The signed-in user's id. */
    val studentId: Int get() = prefs.userIDFromKey

    /** The parent's user id (a parent's sign-in only). */
    val parentUserId: Int get() = prefs.parentUserIDFromKey

    fun getResponseWithGetMethod(context: Context?, url: String, showLoader: Boolean, params: HashMap<String, String>,
                                 callback: (Boolean, String?, String?) -> Unit) {
        call(context, showLoader, callback) { ServiceCalls.request(context, "GET", url, params, null) }
    }

    /** Sends the params as a JSON object body. */
    fun getResponseWithPutMethod(context: Context?, url: String, showLoader: Boolean, params: HashMap<String, String>,
                                 callback: (Boolean, String?, String?) -> Unit) {
        val body = JSONObject(params as Map<*, *>).toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        call(context, showLoader, callback) { ServiceCalls.request(context, "PUT", url, null, body) }
    }

    private fun call(context: Context?, showLoader: Boolean, callback: (Boolean, String?, String?) -> Unit, request: () -> String?) {
        if (showLoader && context is BaseActivity) context.showProgressDialog(context)
        executor.execute {
            val response = request()
            Handler(Looper.getMainLooper()).post {
                if (response != null) callback(true, "", response)
                else callback(false, "The server did not answer the request", null)
            }
        }
    }

    companion object {
        private val executor = Executors.newCachedThreadPool()
    }
}
