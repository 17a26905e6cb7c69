/*
 * Downloads one file over HTTP on a background thread, sending a stored token as the Authorization
 * header, saves it to shared storage, and reports the outcome to a DownloadListener.
 * doInBackground takes one of two save paths: the branch logged as Android 9 and below writes
 * straight to a folder under the external storage root, and the other inserts a MediaStore
 * Downloads entry, with a relative path and a MIME type picked from the file extension, then
 * copies the response into it. Both paths set outputPath, and onPostExecute hands it to onSuccess.
 * Any exception sets error instead, and onFailure receives that.
 */
package com.oblaro.academiagna.FastNetworking

import android.content.ContentValues
import android.content.Context
import android.os.AsyncTask
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap

import com.oblaro.academiagna.Manager.SharedPrefrenceManager
import com.oblaro.academiagna.Utils.ProjectUtils

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

import org.apache.commons.io.FilenameUtils

/**
 * folderName becomes a subfolder under "Academia", and fileName is the exact name the saved file
 * gets; the request goes to the constructor's url.
 */
class DownloadFileFromURLTask(
    var mContext: Context, var url: String,
    val folderName: String,
    val fileName: String,
    val downloadListener: DownloadListener
) :
    AsyncTask<String?, Void?, Boolean>() {
    private val TAG = "DownloadFileFromURLTask"
    /**
     * Built once in init and read only when doInBackground runs, so a caller can replace it
     * between construction and execute().
     */
    var authorization: String = ""

    /**
     * Each task keeps its own; onPostExecute reads them, and a lateinit read before assignment
     * throws.
     */
    private lateinit var outputPath: String
    private lateinit var error: String

    /**
     * Reads the token on the constructing thread, once; a token stored later is not picked up. For
     * example, a type of "X" and a token of "Y" give "X Y".
     */
    init {
        val mSharedPrefrenceManager = SharedPrefrenceManager(mContext)
        val token = mSharedPrefrenceManager.accessTokenFromKey
        val tokentype = mSharedPrefrenceManager.tokenTypeFromKey
        authorization = "$tokentype $token"
    }

    override fun doInBackground(vararg f_url: String?): Boolean {
        try {
            // Shadows the constructor property. A malformed string throws here, and the catch
            // below turns that into onFailure.
            val url = URL(url)
            val conn: HttpURLConnection = url.openConnection() as HttpURLConnection
            /*Sending Authorization to server for fetching data*/
            conn.setRequestProperty("Authorization", authorization)

            /*Setting Timeout for connection*/
            conn.setConnectTimeout(APIUtils.SESSION_TIME_OUT)
            // Both limits are SESSION_TIME_OUT, 60 seconds each.
            conn.setReadTimeout(APIUtils.SESSION_TIME_OUT)
            /*Setting Input and Output*/conn.setDoInput(
                true
            )
            conn.setUseCaches(true)
            conn.setRequestMethod("GET")
            conn.connect()
            val tmpBuf = ByteArray(1024)
            // For an HTTP error status, HttpURLConnection throws here, so a server error ends in
            // the catch and never creates a local file.
            val responseStream: InputStream = conn.getInputStream()

            if (!ProjectUtils.hasAndroid10()) {
                /*FOR ANDROID VERSION 9 AND BELOW CODE START*/
                ProjectUtils.showLog(TAG, "For Android 9 and below")
                // For folderName "Notes" this is "<external storage root>/Academia/Notes".
                val path: String =
                    Environment.getExternalStorageDirectory().toString() + File.separator + "Academia" + File.separator + folderName
                val folder = File(path)
                // mkdirs also creates a missing "Academia" parent. Its result is not checked; if
                // it fails, the FileOutputStream below throws instead.
                if (!folder.exists()) {
                    folder.mkdirs()
                }
                val file = File(folder.absoluteFile.toString() + File.separator + fileName)
                // Set before the copy so that onPostExecute can read it; if the copy throws, the
                // catch makes the result false and the path goes unused.
                outputPath = file.toString()
                val fos: FileOutputStream = FileOutputStream(file)
                val input: InputStream = conn.getInputStream()
                val buff = ByteArray(1024)
                var len: Int = -1
                // use closes both streams whether the loop finishes or a read or write throws.
                fos.use { responseStream.use {
                    // read returns -1 at end of stream, which ends the loop.
                    while (input.read(buff).also { len = it } > 0) {
                        fos.write(buff, 0, len)
                    }
                } }

                /*FOR ANDROID VERSION 9 AND BELOW CODE END*/
            } else {
                /*FOR ANDROID VERSION 10 & ABOVE CODE START*/
                ProjectUtils.showLog(TAG, "For Android 10 and above")
                val inputStream = BufferedInputStream(responseStream)

                val values = ContentValues()
                values.put(
                    MediaStore.MediaColumns.DISPLAY_NAME,fileName
                )

                // This path is relative to shared storage. For folderName "Notes" it is
                // "Download/Academia/Notes", which also becomes the MediaStore RELATIVE_PATH.
                val path: String =
                    Environment.DIRECTORY_DOWNLOADS + File.separator + "Academia" + File.separator + folderName
                val folder = File(path)
                if (!folder.exists()) {
                    folder.mkdir()
                }

                outputPath = path + File.separator + fileName
                // The listener gets this path built from a string, e.g.
                // "/storage/emulated/0/Download/Academia/Notes/report.pdf"; it is not read back
                // from the inserted entry.
                outputPath = "/storage/emulated/0/" + outputPath

                // The extension is the text after the last dot, and empty if there is none.
                // "Report.PDF" gives "PDF", which lowercases to "pdf".
                val ext = FilenameUtils.getExtension(fileName)
                val fext = ext.lowercase(Locale.getDefault())

                values.put(MediaStore.MediaColumns.RELATIVE_PATH, path)
                // The branches test substrings in order, and the first one that matches wins.
                // "docx" already contains "doc", so it stops at this first branch.
                if (fext.contains("doc") || fext.contains("docx")) {
                    // Word document
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "application/msword")
                } else if (fext.contains("pdf")) {
                    // PDF file
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                } else if (fext.contains("ppt") || fext.contains("pptx")) {
                    // Powerpoint file
                    values.put(
                        MediaStore.MediaColumns.MIME_TYPE,
                        "application/vnd.ms-powerpoint"
                    )
                } else if (fext.contains("xls") || fext.contains("xlsx")) {
                    // Excel file
                    values.put(
                        MediaStore.MediaColumns.MIME_TYPE,
                        "application/vnd.ms-excel"
                    )
                } else if (fext.contains("zip") || fext.contains("rar")) {
                    // ZIP or RAR archive
                    values.put(
                        MediaStore.MediaColumns.MIME_TYPE,
                        if (fext.contains("zip")) "application/zip" else "application/vnd.rar"
                    )
                } else if (fext.contains("rtf")) {
                    // RTF file
                    values.put(
                        MediaStore.MediaColumns.MIME_TYPE,
                        "application/rtf"
                    )
                } else if (fext.contains("wav") || fext.contains("mp3")) {
                    // WAV audio file
                    values.put(
                        MediaStore.MediaColumns.MIME_TYPE,
                        "audio/x-wav"
                    )
                } else if (fext.contains("gif")) {
                    // GIF file
                    values.put(
                        MediaStore.MediaColumns.MIME_TYPE,
                        "image/gif"
                    )
                } else if (fext.contains("jpg") || fext.contains("jpeg")) {
                    // JPG file
                    values.put(
                        MediaStore.MediaColumns.MIME_TYPE,
                        "image/jpeg"
                    )
                } else if (fext.contains("png")) {
                    // PNG file
                    values.put(
                        MediaStore.MediaColumns.MIME_TYPE,
                        "image/png"
                    )
                } else if (fext.contains("txt")) {
                    // Text file
                    values.put(
                        MediaStore.MediaColumns.MIME_TYPE,
                        "text/plain"
                    )
                } else if (fext.contains("3gp") || fext.contains("mpg") || fext.contains("mpeg") || fext.contains(
                        "mpe"
                    ) || fext.contains("mp4") || fext.contains("avi")
                ) {
                    // Video files
                    values.put(
                        MediaStore.MediaColumns.MIME_TYPE,
                        "video/*"
                    )
                } else {
                    // Any extension not listed above takes its type from Android's map; one it
                    // lacks, or none, gets the wildcard type.
                    values.put(
                        MediaStore.MediaColumns.MIME_TYPE,
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(fext) ?: "*/*"
                    )
                }
                

                // If insert or openOutputStream returns null, !! throws and the catch reports the
                // failure; use closes both streams, also when a read fails.
                val resolvedUri = mContext.contentResolver.insert(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI, values
                )
                // use closes the response stream even if opening the output or copying throws.
                inputStream.use { _ ->
                    val out: OutputStream = mContext.contentResolver.openOutputStream(resolvedUri!!)!!
                    out.use { outputStream ->
                        val outStream = BufferedOutputStream(outputStream)

                        var bytesRead: Int
                        // Reads at most 1024 bytes per pass, and -1 marks the end of the response.
                        bytesRead = inputStream.read(tmpBuf)
                        while (bytesRead != -1) {
                            outStream.write(tmpBuf, 0, bytesRead)
                            // Flushing every chunk passes each block to the MediaStore stream at
                            // once, not when the buffer fills.
                            outStream.flush()
                            bytesRead = inputStream.read(tmpBuf)
                        }
                        outStream.close()
                    }
                }
                /*FOR ANDROID VERSION 10 & ABOVE CODE END*/
            }
            // If cancel() was called, this returns false, and AsyncTask then calls onCancelled
            // rather than onPostExecute, even though the file was written.
            return !isCancelled
        } catch (e: Exception) {
            // Every failure, whether a bad URL, an HTTP error status, a timeout or a storage
            // error, gets this one message, and the exception's details are dropped.
            error = "Attachment not found at server!"
            return false
        }
    }

    /**
     * AsyncTask runs this on the main thread with doInBackground's result. A true result only
     * follows a branch that has set outputPath.
     */
    override fun onPostExecute(fileAvailableLocally: Boolean) {
        if (fileAvailableLocally) {
            downloadListener.onSuccess(outputPath)
        } else {
            downloadListener.onFailure(error)
        }
    }
}
