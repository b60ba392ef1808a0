/*
 * Exposes an ad's texts, state, source and optional view, and lets callers attach download
 * listeners and show or dismiss it.
 */
package com.galbelix.ad

import android.view.View

/**
 * 广告对象抽象
 */
interface AdProvider {
    val title: String
    val description: String
    val appName: String
    val filePath: String?
    val adId: String
    val status: AdStatus
    val source: AdSource?
    val template: AdPosition
    val view: View?

    fun addListener(listener: AdDownloadListener?)

    fun show()

    fun dismiss()
}
