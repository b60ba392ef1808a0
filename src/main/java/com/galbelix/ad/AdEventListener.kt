/*
 * Lifecycle and download events for an ad; onAdPause alone requires a non-null provider, the other
 * callbacks accept null.
 */
package com.galbelix.ad

interface AdEventListener {
    fun onAdStart(adProvider: AdProvider?)
    fun onAdProgress(adProvider: AdProvider?, progress: Int)
    fun onDownloadProgress(adProvider: AdProvider?, downloaded: Long, total: Long)
    fun onAdPause(adProvider: AdProvider)
    fun onAdResume(adProvider: AdProvider?)
    fun onAdComplete(adProvider: AdProvider?)
    fun onAdError(adProvider: AdProvider?)
}
