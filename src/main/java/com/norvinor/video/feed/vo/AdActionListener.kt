package com.norvinor.video.feed.vo

import android.view.View
import com.galbelix.ad.AdEventAdapter
import com.galbelix.ad.AdProvider

/**
 * 广告交互行为监听器
 */
internal class AdActionListener : AdEventAdapter() {
    /**
     * Clicks are accepted but ignored here.
     */
    override fun onAdClicked(view: View, adProvider: AdProvider) {
        // Clicks need no extra handling here.
    }
}
