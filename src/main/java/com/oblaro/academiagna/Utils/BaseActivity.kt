package com.oblaro.academiagna.Utils

import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.oblaro.academiagna.FastNetworking.APIUtils
import com.oblaro.academiagna.FastNetworking.NetworkCalls
import com.oblaro.academiagna.Interfaces.AsyncTaskCompleteListener
import com.oblaro.academiagna.Manager.SharedPrefrenceManager
import com.oblaro.academiagna.Manager.TranslationManager
import com.oblaro.academiagna.Modules.Dashboard.DashboardActivity
import com.oblaro.academiagna.Modules.Notification.NotificationListActivity
import com.oblaro.academiagna.R
import com.oblaro.academiagna.SqliteDB.DbHelper
import org.json.JSONObject
import java.io.File
import java.util.Locale

/**
 * The base of the app's screens: the options menu (notification count, refresh, dashboard), the
 * toolbar colour, the progress and alert dialogs, analytics events, opening downloaded files.
 * The progress dialog also works on an instance made with BaseActivity() outside any screen,
 * as it only uses the context it is given.
 */
open class BaseActivity : AppCompatActivity(), View.OnClickListener, AsyncTaskCompleteListener {

    private val TAG = "BaseActivity"
    lateinit var translationManager: TranslationManager
    lateinit var sharedPrefrenceManager: SharedPrefrenceManager
    lateinit var dbHelper: DbHelper
    private var progressDialog: Dialog? = null
    private var notificationCountTV: TextView? = null
    /** The unread count from the last answer of the server; shown in the menu. */
    var notificationCount = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        translationManager = TranslationManager(this)
        sharedPrefrenceManager = SharedPrefrenceManager(this)
        dbHelper = DbHelper(this)
    }

    /** Colours the toolbar and the status bar with the screen's colour. */
    fun setScreenThemeColor(colorRes: Int, toolbar: Toolbar) {
        val color = ContextCompat.getColor(this, colorRes)
        toolbar.setBackgroundColor(color)
        window.statusBarColor = color
    }

    fun showProgressDialog(context: Context?) {
        if (context == null || progressDialog?.isShowing == true) return
        val dialog = Dialog(context)
        dialog.setContentView(ProgressBar(context))
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.show()
        progressDialog = dialog
    }

    fun hideProgressDialog() {
        val dialog = progressDialog ?: return
        try {
            if (dialog.isShowing) dialog.dismiss()
        } catch (e: IllegalArgumentException) {
            // The screen it was shown on is already gone.
            ProjectUtils.showLog(TAG, "" + e.message)
        }
        progressDialog = null
    }

    fun showAlertDialog(context: Context?, title: String?, message: String?) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    fun showServerErrorDialog() {
        showAlertDialog(this, translationManager.WARNING_TITLE_KEY, translationManager.SERVER_ERROR_MESSAGE_KEY)
    }

    fun firebaseEventLog(key: String) {
        val params = Bundle()
        params.putString("screen", javaClass.simpleName)
        FirebaseAnalytics.getInstance(this).logEvent(key, params)
    }

    /** Asks the server for the unread notification count and shows it in the menu. */
    fun getNotifications() {
        val networkCalls = NetworkCalls(this)
        val params = HashMap<String, String>()
        params["userId"] = networkCalls.studentId.toString()
        if (sharedPrefrenceManager.getIsParentStatusFromKey()) {
            params["parentUserId"] = networkCalls.parentUserId.toString()
        }
        networkCalls.getResponseWithGetMethod(
            this, Flags.BASE_URL + APIUtils.NOTIFICATIONS_COUNT_METHOD, false, params
        ) { isSuccess, message, response ->
            if (isSuccess) {
                try {
                    notificationCount = JSONObject(response.toString()).optInt("count")
                    showNotificationCount()
                } catch (e: Exception) {
                    ProjectUtils.showLog(TAG, "" + e.message)
                }
            } else {
                ProjectUtils.showLog(TAG, message)
            }
        }
    }

    private fun showNotificationCount() {
        val countTV = notificationCountTV ?: return
        countTV.text = if (notificationCount > 99) "99+" else notificationCount.toString()
        countTV.visibility = if (notificationCount > 0) View.VISIBLE else View.GONE
    }

    /** Opens a downloaded file in an app that shows its type. */
    fun openFile(file: File, context: Context?) {
        val ctx = context ?: this
        val extension = file.extension.lowercase(Locale.ROOT)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
        // The file is handed over by its path, so the VM policy must allow file URIs.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.fromFile(file), mimeType)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            ctx.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ProjectUtils.showLong(ctx, getString(R.string.no_app_to_open_file))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        val notificationView = menu.findItem(R.id.notificationRL).actionView
        notificationView?.setOnClickListener(this)
        notificationCountTV = notificationView?.findViewById(R.id.notificationCountTV)
        showNotificationCount()
        getNotifications()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.notificationRL -> {
                openNotifications()
                return true
            }
            // Screens that handle the item themselves have left already.
            R.id.dashboardMenu -> if (!isFinishing) {
                val intent = Intent(this, DashboardActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun openNotifications() {
        startActivity(Intent(this, NotificationListActivity::class.java))
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    /** Clicks of the notification item's view; screens add their own views. */
    override fun onClick(v: View?) {
        if (v?.id == R.id.notificationLayout) {
            openNotifications()
        }
    }

    /** Answers of the screen's server calls; screens that make calls override it. */
    override fun onTaskComplete(result: HashMap<String, String>?) {
        hideProgressDialog()
        if (result?.get("callFor") == null) {
            showServerErrorDialog()
        }
    }
}
