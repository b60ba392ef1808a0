package com.galbelix.ad

import java.util.concurrent.ConcurrentHashMap

object AdDownloadCache {

    private val downloads = ConcurrentHashMap<String, AdDownloadTask>()

    /**
     * Existing entries keep their original appName and filePath; only progress and status change.
     */
    fun putDownload(adId: String, appName: String, filePath: String, progress: Int, status: AdState) {
        if (downloads.containsKey(adId)) {
            val task = downloads[adId]!!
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
     * Returns null for an unknown adId.
     */
    fun getDownload(adId: String) = downloads[adId]

    fun removeDownload(adId: String) {
        downloads.remove(adId)
    }
}
