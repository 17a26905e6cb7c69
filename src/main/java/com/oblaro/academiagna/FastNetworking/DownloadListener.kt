/*
 * Receives a download task's outcome: the saved file path, or an error message.
 */
package com.oblaro.academiagna.FastNetworking

interface DownloadListener {
    fun onSuccess(path: String)

    fun onFailure(error: String)
}
