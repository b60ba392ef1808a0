/*
 * Puts ad content on screen: renderBitmap takes a bitmap with a default resource id, and
 * bindAdView binds nullable click and creative view lists.
 */
package com.galbelix.ad

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup

interface AdRenderer {
    fun renderBitmap(bitmap: Bitmap, defaultResId: Int)

    interface AdInteractionListener {
        fun onAdExposed(view: View, adProvider: AdProvider)
        fun onAdClicked(view: View, adProvider: AdProvider)
        fun onAdClosed(adProvider: AdProvider)
    }

    fun bindAdView(rootLayout: ViewGroup, clickViews: List<View>?, creativeViews: List<View>?, listener: AdInteractionListener?)
}
