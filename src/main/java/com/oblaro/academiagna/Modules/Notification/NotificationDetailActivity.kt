/*
 * Shows one notification passed in the launching intent and lets the user download its
 * attachments. onCreate inflates the layout, sets up the toolbar, then reads the Notification_Dto
 * and fills the title, date, body and attachment list. Tapping an attachment stores its id and
 * name in fields, and callDownloadAPIWithPermission later reads them to build the download URL and
 * run DownloadFileFromURLTask. Below Android 10 a storage permission check comes first, and
 * onRequestPermissionsResult with request code 100 resumes the same download from those fields.
 */
package com.oblaro.academiagna.Modules.Notification

import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView.OnItemClickListener
import com.oblaro.academiagna.FastNetworking.APIUtils
import com.oblaro.academiagna.FastNetworking.DownloadFileFromURLTask
import com.oblaro.academiagna.FastNetworking.DownloadListener
import com.oblaro.academiagna.Helpers.ScopedStorageHelper
import com.oblaro.academiagna.Modules.Notification.Adapters.NotificationDocumentAdapter
import com.oblaro.academiagna.Modules.Notification.Models.MessageContent_Dto
import com.oblaro.academiagna.Modules.Notification.Models.Notification_Dto
import com.oblaro.academiagna.R
import com.oblaro.academiagna.Utils.BaseActivity
import com.oblaro.academiagna.Utils.ConnectionDetector
import com.oblaro.academiagna.Utils.Flags
import com.oblaro.academiagna.Utils.Flags.COLOR_FLAG
import com.oblaro.academiagna.Utils.ProjectUtils.getAcademiaFormatLongDate
import com.oblaro.academiagna.Utils.ProjectUtils.getAcademiaFormatLongTime
import com.oblaro.academiagna.Utils.ProjectUtils.getCorrectedString
import com.oblaro.academiagna.Utils.ProjectUtils.getHtmlToString
import com.oblaro.academiagna.Utils.ProjectUtils.hasAndroid10
import com.oblaro.academiagna.Utils.ProjectUtils.hasPermissionInManifest
import com.oblaro.academiagna.Utils.ProjectUtils.showDialog
import com.oblaro.academiagna.Utils.ProjectUtils.showLog
import com.oblaro.academiagna.Utils.ProjectUtils.showLong
import com.oblaro.academiagna.databinding.CircularDetailBinding
import java.io.File
import java.util.ArrayList

class NotificationDetailActivity : BaseActivity() {
    lateinit var binding: CircularDetailBinding
    /**
     * Set from dto.msgDocuments in setViewData. The item click listener indexes it by list
     * position, so it must be the same list given to the adapter.
     */
    private var documentList: ArrayList<MessageContent_Dto>? = null
    private var mContext: Context? = null
    /**
     * idForDocument and fileName hold the last tapped attachment. They stay set so a download
     * started after the permission dialog still knows which file to fetch.
     */
    private var idForDocument: String = ""
    private var fileName: String = ""
    private val TAG = "NotificationDetailActivity"

    /**
     * Order matters: binding must be inflated before Initialize and populateDetails touch views,
     * and mContext must be set before setViewData passes mContext!! to the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CircularDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        showLog(TAG, "onCreate")
        mContext = this@NotificationDetailActivity
        Initialize()
        populateDetails()

    }

    private fun Initialize() {
        binding.includeTB.groupToolbar.title =
            getString(R.string.notification_details).uppercase()
        // setSupportActionBar must run first, or supportActionBar!! on the next line would throw.
        setSupportActionBar(binding.includeTB.groupToolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        if (COLOR_FLAG) setScreenThemeColor(
            R.color.colorPrimary, binding.includeTB.groupToolbar
        )
        firebaseEventLog("NOTIFICATION_VIEW")
    }

    private fun populateDetails() {
        binding.descriptionTV.text = getString(R.string.notification_details)
        // The cast throws if the intent has no Notification_Dto under the "object" key, so every
        // caller must supply one.
        val dto: Notification_Dto = intent.getSerializableExtra("object") as Notification_Dto
        setViewData(dto)
    }

    private fun setViewData(dto: Notification_Dto) {
        binding.titleTV.text = getCorrectedString(dto.subject)
        // The same date_long value is formatted twice, once as a date and once as a time, then
        // joined with a single space.
        val date = getAcademiaFormatLongDate(dto.date_long, this)
        val time = getAcademiaFormatLongTime(dto.date_long, this)
        binding.circularDate.text = "$date $time"
        val description = getHtmlToString(
            getCorrectedString(dto.msgContent)
        )
        // Only an empty string counts as no description; a body that is only whitespace is shown
        // as is rather than as "-".
        if (
            !description
                .equals("", ignoreCase = true)
        ) {
            binding.circularDetail.text = description
        } else {
            binding.circularDetail.text = "-"
        }
        documentList = dto.msgDocuments
        if (documentList.isNullOrEmpty()) {
            binding.docll.visibility = View.GONE
        } else {
            binding.docll.visibility = View.VISIBLE
        }
        if (documentList != null) {
            if (documentList!!.size > 0) {
                // The label is singular for exactly one document and plural for two or more.
                if (documentList!!.size == 1) binding.attachmentTV.text =
                    translationManager.ATTACHMENT_KEY else binding.attachmentTV.text =
                    translationManager.ATTACHMENTS_KEY
                val adapter = NotificationDocumentAdapter(mContext!!, documentList)
                binding.attachmentsListView.adapter = adapter
                binding.attachmentsListView
                    .onItemClickListener = OnItemClickListener { _, _, position, _ ->

                    val document: MessageContent_Dto = documentList!![position]
                    idForDocument = document.id.toString()
                    fileName = document.name
                    // From Android 10 on, no storage permission is checked. Below that, if
                    // hasPermissionInManifest returns false, nothing is downloaded here, and
                    // onRequestPermissionsResult handles request code 100 instead.
                    if (hasAndroid10()) {
                        callDownloadAPIWithPermission()
                    } else {
                        if (hasPermissionInManifest(
                                this,
                                100,
                                ScopedStorageHelper.storagePermissions
                            )
                        ) {
                            callDownloadAPIWithPermission()
                        }
                    }
                }
            } else {
                binding.docll.visibility = View.GONE
            }
        } else {
            binding.docll.visibility = View.GONE
        }
    }

    private fun callDownloadAPIWithPermission() {
        if (ConnectionDetector.isConnectingToInternet(mContext)) {
            firebaseEventLog("NOTIFICATION_ATTACHMENT")
            val baseUrl = Flags.BASE_URL
            val notificationDownloadDocAPIName =
                APIUtils.CIRCULARS_DOCUMENT_DOWNLOAD_METHOD

            // Plain concatenation with no separator: for id 42 the URL is BASE_URL, then the
            // method name, then "42". The method constant must therefore already end the way the
            // server expects before the id.
            val finalApiURL = "$baseUrl$notificationDownloadDocAPIName$idForDocument"
            // Both listener callbacks hide this dialog, so it is closed whether the download
            // succeeds or fails.
            showProgressDialog(mContext)
            val listener: DownloadListener = object : DownloadListener {
                override fun onSuccess(path: String) {
                    hideProgressDialog()
                    showLong(
                        mContext,
                        "File is downloaded successfully at $path"
                    )
                    // Opens the file at the path reported by the task, which is the same path
                    // shown in the toast.
                    openFile(File(path), mContext)
                }

                override fun onFailure(error: String) {
                    hideProgressDialog()
                    showLong(mContext, error)
                }
            }
            val task = DownloadFileFromURLTask(
                mContext!!,
                finalApiURL,
                "Notification",
                fileName,
                listener
            )
            task.execute()
        } else showLong(
            mContext,
            "Please Check Your Internet Connection!"
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only code 100 is handled, the same code passed to hasPermissionInManifest in both
        // places.
        when (requestCode) {
            100 -> {
                // Only the first result is checked. An empty result array counts as denied.
                val granted = grantResults.size > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                if (!granted) {
                    // The positive button checks the permission again and downloads if it is now
                    // held. The negative button only closes the dialog, leaving the download
                    // undone.
                    showDialog(
                        mContext,
                        getString(R.string.app_name),
                        getString(R.string.allow_all_permissions),
                        { dialog: DialogInterface, _: Int ->
                            dialog.dismiss()
                            if (hasPermissionInManifest(
                                    this,
                                    100,
                                    ScopedStorageHelper.storagePermissions
                                )
                            ) {
                                callDownloadAPIWithPermission()
                            }
                        },
                        { dialog: DialogInterface, _: Int ->
                            dialog.dismiss()
                        },
                        false
                    )
                } else {
                    callDownloadAPIWithPermission()
                }
            }
        }
    }

    /**
     * Each of these items must exist in the menu that super builds. findItem returns null
     * otherwise, and setting isVisible would then throw.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menu.findItem(R.id.notificationRL).isVisible = false
        menu.findItem(R.id.refresh).isVisible = false
        menu.findItem(R.id.dashboardMenu).isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // handle arrow click here
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow goes through onBackPressed so it gets the same slide
            // animation and finish as the system back action.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The reverse slide runs after super.onBackPressed; finish then closes the activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        finish()
    }
}
