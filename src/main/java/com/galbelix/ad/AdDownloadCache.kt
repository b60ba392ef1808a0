/*
 * Tracks download state per ad id in a concurrent map, from the first report until removal.
 */
package com.galbelix.ad

import java.util.concurrent.ConcurrentHashMap

object AdDownloadCache {

    private val downloads = ConcurrentHashMap<String, AdDownloadTask>()

    fun putDownload(adId: String, appName: String, filePath: String, progress: Int, status: AdState) {
        val task = downloads[adId]
        if (task != null) {
            // For a known id, appName and filePath stay as first stored; only progress and status
            // change.
            task.progress = progress
            task.status = status
        } else {
            downloads[adId] = AdDownloadTask(
                appName,
                filePath,
                progress,
                status
            )
        }
    }

    /**
     * Returns null for an id never stored or already removed.
     */
    fun getDownload(adId: String) = downloads[adId]

    fun removeDownload(adId: String) {
        downloads.remove(adId)
    }
}
