/*
 * Shows one circular passed in the launching intent and lets the user download its attachments.
 * onCreate sets up the toolbar, then reads the Notification_Dto extra and fills the title, date,
 * body and an attachment list backed by CircularDocumentAdapter. Tapping a row stores that
 * document's id and name in fields, and callDownloadAPIWithPermission later reads those fields to
 * build the URL and file name, so they must be set before any download starts. The
 * storage-permission result handler reuses whichever row was tapped last.
 */
package com.oblaro.academiagna.Modules.Circular

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import com.oblaro.academiagna.FastNetworking.APIUtils
import com.oblaro.academiagna.FastNetworking.DownloadFileFromURLTask
import com.oblaro.academiagna.FastNetworking.DownloadListener
import com.oblaro.academiagna.Helpers.ScopedStorageHelper
import com.oblaro.academiagna.Modules.Dashboard.DashboardActivity
import com.oblaro.academiagna.Modules.Notification.Models.MessageContent_Dto
import com.oblaro.academiagna.Modules.Notification.Models.Notification_Dto
import com.oblaro.academiagna.R
import com.oblaro.academiagna.Utils.BaseActivity
import com.oblaro.academiagna.Utils.ConnectionDetector
import com.oblaro.academiagna.Utils.Flags
import com.oblaro.academiagna.Utils.ProjectUtils
import com.oblaro.academiagna.databinding.CircularDetailBinding
import java.io.File

class CircularDetailActivity : BaseActivity() {
    lateinit var binding: CircularDetailBinding

    private var mContext: Context? = null
    /**
     * Id of the last tapped attachment, appended to the download URL; it stays empty until a row
     * is tapped.
     */
    private var idForDocument=""
    /**
     * Name of the last tapped attachment, handed to the download task as the target file name.
     */
    private var fileName=""

    /**
     * Attachments of the shown circular; the click listener indexes this list by row position,
     * which matches because the adapter is built from the same list.
     */
    private var documentList:ArrayList<MessageContent_Dto>?=null
    private val TAG = CircularDetailActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CircularDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ProjectUtils.showLog(TAG, "onCreate Start")

        mContext = this@CircularDetailActivity
        Initialize()
        populateDetails()
    }

    private fun Initialize() {
        binding.includeTB.groupToolbar.title =translationManager.CIRCULAR_DETAILS_KEY.uppercase()
        setSupportActionBar(binding.includeTB.groupToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The toolbar is tinted with the circular colour only when the global colour flag is on.
        if (Flags.COLOR_FLAG) {
            setScreenThemeColor(R.color.colorCircular, binding.includeTB.groupToolbar)
        }

        firebaseEventLog("CIRCULAR_VIEW")
    }

    private fun populateDetails() {
        binding.descriptionTV.text = translationManager.CIRCULAR_DETAILS_KEY
        // The caller must put a Notification_Dto under the "object" key; a missing or different
        // extra makes this cast throw, and the screen fails to open.
        val circular = intent.getSerializableExtra("object") as Notification_Dto
        setViewData(circular)
    }

    private fun setViewData(notificationDto: Notification_Dto) {
        binding.titleTV.text = ProjectUtils.getCorrectedString(notificationDto.subject)
        val longDate = notificationDto.date_long
        // Date and time both come from the same long value and are joined with a single space.
        val shortDate = ProjectUtils.getAcademiaFormatLongDate(longDate, this)
        val time = ProjectUtils.getAcademiaFormatLongTime(longDate, this)
        binding.circularDate.text = "$shortDate $time"

        val shortdetail = notificationDto.msgContent
        // The message may contain HTML, so it is corrected and converted to plain text; an empty
        // result is shown as a single dash.
        val fullDetail = ProjectUtils.getHtmlToString(ProjectUtils.getCorrectedString(shortdetail))
        if (!(fullDetail).equals("", ignoreCase = true)) {
            binding.circularDetail.text = fullDetail
        } else {
            binding.circularDetail.text = "-"
        }

        documentList=notificationDto.msgDocuments
        // A null or empty list hides the attachments block.
        if (documentList.isNullOrEmpty())binding.docll.visibility = View.GONE
        else binding.docll.visibility = View.VISIBLE

        documentList?.let {
            if (it.size>0) {
                // One document uses the singular label, and two or more use the plural.
                if (it.size==1) binding.attachmentTV.text = translationManager.ATTACHMENT_KEY
                else binding.attachmentTV.text = translationManager.ATTACHMENTS_KEY
                binding.attachmentsListView.adapter = CircularDocumentAdapter(mContext,it)
        // List item click event for download button..
        binding.attachmentsListView.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->

                val dto = documentList!![position]
                // The id and name are kept in fields rather than passed as arguments because the
                // permission callback calls the download without arguments and needs the same
                // document after the user answers.
                idForDocument=dto.id.toString()
                fileName=dto.name

                // On Android 10 and later the download starts at once. Below that it starts only
                // if the storage-permission check returns true; request code 100 passed here is
                // the one that onRequestPermissionsResult handles.
                when {
                    ProjectUtils.hasAndroid10() -> {
                        callDownloadAPIWithPermission()
                    }
                    ProjectUtils.hasPermissionInManifest(
                        this@CircularDetailActivity,
                        100,
                        ScopedStorageHelper.storagePermissions
                    )
                    -> {
                        callDownloadAPIWithPermission()
                    }
                }
            }
                // Returning here keeps the non-empty case from reaching the hide below.
                return
            }
        }
        // Reached only when the list is null or empty.
        binding.docll.visibility = View.GONE
    }

    /**
     * Downloads the attachment named by idForDocument and fileName into the Circulars folder,
     * showing a progress dialog until the task reports back; without a connection it only shows a
     * toast.
     */
    private fun callDownloadAPIWithPermission() {
        if (ConnectionDetector.isConnectingToInternet(mContext)) {
            firebaseEventLog("CIRCULAR_ATTACHMENT")

            // The URL is the base URL, the download method path and the raw id joined together, so
            // an id of 42 makes the URL end in 42.
            val documentURL = Flags.BASE_URL + APIUtils.CIRCULARS_DOCUMENT_DOWNLOAD_METHOD + idForDocument

            showProgressDialog(mContext)

            val downloadTask = DownloadFileFromURLTask(mContext!!,documentURL,"Circulars",fileName, object :
                DownloadListener {
                // Both callbacks hide the dialog first so it closes however the task ends; on
                // success the saved file is opened from the returned path.
                override fun onSuccess(path: String) {
                    hideProgressDialog()
                    ProjectUtils.showLong(mContext, "File is downloaded successfully at $path")
                    openFile(File(path), mContext)
                }

                override fun onFailure(error: String) {
                    hideProgressDialog()
                    ProjectUtils.showLong(mContext, error)
                    firebaseEventLog("NOT_FOUND_CIRCULAR_ATTACHMENT")
                }
            })
            downloadTask.execute()
        } else {
            ProjectUtils.showLong(mContext, "Please Check Your Internet Connection!")
        }
    }

    /**
     * Call Download File or permission Request Result.
     *
     * @param permsRequestCode = Code of Permission
     * @param permissions      = Permission Allowed Name
     * @param grantResults     = Permission Grant Results.
     */
    override fun onRequestPermissionsResult(
        permsRequestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults)
        // Only request code 100, the storage request made above, is handled, and only the first
        // grant result is checked.
        when (permsRequestCode) {
            100 -> {
                var writeAccepted = true
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    writeAccepted = false

                    // On denial a dialog asks for the permissions. Its positive button runs the
                    // permission check again and downloads only if that now returns true; the
                    // negative button only dismisses.
                    ProjectUtils.showDialog(mContext, getString(R.string.app_name),
                        getString(R.string.allow_all_permissions), { arg0, _ ->
                            arg0.dismiss()
                            if (ProjectUtils.hasPermissionInManifest(
                                    this@CircularDetailActivity,
                                    100,
                                    ScopedStorageHelper.storagePermissions
                                )
                            ) {
                                callDownloadAPIWithPermission()
                            }
                        }, { arg0, _ -> arg0.dismiss() }, false
                    )
                }
                // Still true only when the first permission was granted.
                if (writeAccepted) {
                    callDownloadAPIWithPermission()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        val refreshMenuItem = menu.findItem(R.id.refresh)
        // The refresh action is hidden on this screen, and returning true keeps the menu
        // displayed.
        refreshMenuItem.isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.dashboardMenu -> {
                val i = Intent(this, DashboardActivity::class.java)
                // Clearing the task leaves the dashboard as the only screen, so pressing back
                // cannot return here.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(i)
                finish()

                return true
            }
            android.R.id.home -> {
                // The toolbar up arrow behaves like back, including the slide animation.
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The animation is set after super so it replaces the default transition for this finish.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        finish()
    }
}
