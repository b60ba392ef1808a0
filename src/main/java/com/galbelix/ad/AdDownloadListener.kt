/*
 * Receives download progress and state changes per ad id; appName and filePath may be null.
 */
package com.galbelix.ad

interface AdDownloadListener {
    fun onDownloadProgress(adId: String, progress: Int, appName: String?, filePath: String?)
    fun onDownloadStatusChanged(adId: String, status: AdState, appName: String?, filePath: String?)
}
