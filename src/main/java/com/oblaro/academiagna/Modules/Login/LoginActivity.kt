/*
 * Signs a user in with a username and a password and then opens the dashboard. onCreate first
 * checks the saved login status and, when it is set, opens the dashboard at once without ever
 * inflating the form. Otherwise a tap on the button checks the fields and starts the
 * "userLoginEncreption" call with this screen as the listener. onTaskComplete turns the call's
 * "returnResult" into either the dashboard or a message.
 */
package com.oblaro.academiagna.Modules.Login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.oblaro.academiagna.Interfaces.AsyncTaskCompleteListener
import com.oblaro.academiagna.Manager.SharedPrefrenceManager
import com.oblaro.academiagna.Modules.Dashboard.DashboardActivity
import com.oblaro.academiagna.Networking.OptimizedServerCallAsyncTask
import com.oblaro.academiagna.R
import com.oblaro.academiagna.Utils.ConnectionDetector
import com.oblaro.academiagna.Utils.ProjectUtils
import com.oblaro.academiagna.databinding.LoginBinding

/**
 * The launcher: signs in with username and password through the dispatcher's
 * "userLoginEncreption" and opens the dashboard. A user already signed in goes straight there.
 */
class LoginActivity : AppCompatActivity(), View.OnClickListener, AsyncTaskCompleteListener {

    private val TAG = "LoginActivity"
    var binding: LoginBinding? = null
    lateinit var mContext: Context
    private lateinit var sharedPrefrenceManager: SharedPrefrenceManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        sharedPrefrenceManager = SharedPrefrenceManager(mContext)
        // LoginManager stores the status once the sign-in chain has chosen the portal.
        if (sharedPrefrenceManager.getUserLoginStatusFromKey()) {
            openDashboard()
            // Returns before the layout is inflated, so binding stays null for a screen that is
            // already finishing.
            return
        }
        binding = LoginBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        ProjectUtils.showLog(TAG, "onCreate start")
        binding!!.btnSignIn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Only the username is trimmed; spaces in the password are kept as typed.
        val username = binding!!.etUsername.text.toString().trim()
        val password = binding!!.etPassword.text.toString()
        if (username.isEmpty() || password.isEmpty()) {
            ProjectUtils.showLong(mContext, getString(R.string.login_empty_field))
            return
        }
        if (ConnectionDetector.isConnectingToInternet(mContext)) {
            // Disabled until the answer comes, so one tap runs one sign-in.
            binding!!.btnSignIn.isEnabled = false
            // Passes the username, the password, the grant type "password" and the client id and
            // secret from string resources.
            OptimizedServerCallAsyncTask(mContext, this, "userLoginEncreption").execute(
                username, password, "password",
                getString(R.string.client_id), getString(R.string.client_secret)
            )
        } else {
            ProjectUtils.showLong(mContext, "Please Check Your Internet Connection!")
        }
    }

    override fun onTaskComplete(result: HashMap<String, String>?) {
        // Re-enabled whatever the answer, so the user can try again after a failure.
        binding!!.btnSignIn.isEnabled = true
        // "true" opens the dashboard, "wrong_portal_id" gets its own message, and any other value,
        // a missing one included, shows the generic failure.
        when (result!!["returnResult"]) {
            "true" -> openDashboard()
            "wrong_portal_id" -> ProjectUtils.showLong(mContext, getString(R.string.login_wrong_portal_id))
            else -> ProjectUtils.showLong(mContext, getString(R.string.login_failed))
        }
    }

    private fun openDashboard() {
        startActivity(Intent(mContext, DashboardActivity::class.java))
        // Finishing keeps the login screen out of the back stack, so Back from the dashboard does
        // not return here.
        finish()
    }
}
