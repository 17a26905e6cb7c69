/*
 * Downloads a file the same way as DownloadFileFromURLTask, but first sends rawText as a UTF-8
 * request body, with contentType as its Content-Type header, and only then reads the response. The
 * response is saved to the same two kinds of location, and the result reaches the DownloadListener
 * through onPostExecute. The MediaStore entry here gets only a display name and a relative path,
 * with no MIME type, and failures report their own message.
 */
package com.oblaro.academiagna.FastNetworking

import android.content.ContentValues
import android.content.Context
import android.os.AsyncTask
import android.os.Environment
import android.provider.MediaStore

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

class DownloadFileFromURLTask2(
    var mContext: Context, var url: String,
    val folderName: String,
    val fileName: String,
    val rawText: String,
    val contentType: String,
    val downloadListener: DownloadListener
) :
    AsyncTask<String?, Void?, Boolean>() {
    /**
     * This is the same tag as DownloadFileFromURLTask, so logs from both tasks appear under one
     * name.
     */
    private val TAG = "DownloadFileFromURLTask"
    var authorization: String = ""

    /** Each task keeps its own. */
    private lateinit var outputPath: String
    private lateinit var error: String

    init {
        val mSharedPrefrenceManager = SharedPrefrenceManager(mContext)
        val token = mSharedPrefrenceManager.accessTokenFromKey
        val tokentype = mSharedPrefrenceManager.tokenTypeFromKey
        authorization = "$tokentype $token"
    }

    override fun doInBackground(vararg f_url: String?): Boolean {
        try {
            val url = URL(url)
            val conn: HttpURLConnection = url.openConnection() as HttpURLConnection
            /*Sending Authorization to server for fetching data*/
            conn.setRequestProperty("Authorization", authorization)
            // This describes the rawText body written below, not the response.
            conn.setRequestProperty("Content-Type", contentType)

            /*Setting Timeout for connection*/
            conn.setConnectTimeout(APIUtils.SESSION_TIME_OUT)
            conn.setReadTimeout(APIUtils.SESSION_TIME_OUT)
            /*Setting Input and Output*/conn.setDoInput(
                true
            )
            // getOutputStream below needs doOutput to be true.
            conn.setDoOutput(
                true
            )
            conn.setUseCaches(true)
            conn.setRequestMethod("GET")
            // getOutputStream opens the connection itself, so the connect() call afterwards has
            // nothing left to do.
            val os: OutputStream = conn.getOutputStream()
            // A non-ASCII character such as "é" takes two bytes in UTF-8.
            os.write(rawText.toByteArray(charset("UTF-8")))
            // Closing ends the request body; the response is read only after this.
            os.close()
            conn.connect()
            val tmpBuf = ByteArray(1024)
            val responseStream: InputStream = conn.getInputStream()

            if (!ProjectUtils.hasAndroid10()) {
                /*FOR ANDROID VERSION 9 AND BELOW CODE START*/
                ProjectUtils.showLog(TAG, "For Android 9 and below")
                val path: String =
                    Environment.getExternalStorageDirectory().toString() + File.separator + "Academia" + File.separator + folderName
                val folder = File(path)
                if (!folder.exists()) {
                    folder.mkdirs()
                }
                val file = File(folder.absoluteFile.toString() + File.separator + fileName)
                outputPath = file.toString()
                val fos: FileOutputStream = FileOutputStream(file)
                val input: InputStream = conn.getInputStream()
                val buff = ByteArray(1024)
                var len: Int = -1
                fos.use { responseStream.use {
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

                val path: String =
                    Environment.DIRECTORY_DOWNLOADS + File.separator + "Academia" + File.separator + folderName
                val folder = File(path)
                if (!folder.exists()) {
                    folder.mkdir()
                }

                outputPath = path + File.separator + fileName
                outputPath = "/storage/emulated/0/" + outputPath

                // Only the name and relative path go into this entry; no MIME type is set.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, path)

                // It is declared outside the lambdas and assigned inside the copy loop.
                var bytesRead: Int
                // When insert or openOutputStream returns null, !! throws and the catch reports the
                // failure; use closes both streams, also when a read fails.
                val resolvedUri = mContext.contentResolver.insert(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI, values
                )
                inputStream.use { _ ->
                    val out: OutputStream = mContext.contentResolver.openOutputStream(resolvedUri!!)!!
                    out.use { outputStream ->
                        val outStream = BufferedOutputStream(outputStream)

                        bytesRead = inputStream.read(tmpBuf)
                        while (bytesRead != -1) {
                            outStream.write(tmpBuf, 0, bytesRead)
                            outStream.flush()
                            bytesRead = inputStream.read(tmpBuf)
                        }
                        outStream.close()
                    }
                }
                /*FOR ANDROID VERSION 10 & ABOVE CODE END*/
            }
            // As in the first task, a cancelled task returns false, and onCancelled runs instead
            // of onPostExecute.
            return !isCancelled
        } catch (e: Exception) {
            // Any exception in the request, the upload of rawText or the save ends here with this
            // fixed message.
            error = "This Document not found at server!"
            return false
        }
    }

    /**
     * This runs on the main thread; outputPath is set on every path that can return true.
     */
    override fun onPostExecute(fileAvailableLocally: Boolean) {
        if (fileAvailableLocally) {
            downloadListener.onSuccess(outputPath)
        } else {
            downloadListener.onFailure(error)
        }
    }
}
