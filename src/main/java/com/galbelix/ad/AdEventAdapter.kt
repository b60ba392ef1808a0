/*
 * No-op base for AdInteractionListener, so subclasses override only the callbacks they need.
 */
package com.galbelix.ad

import android.view.View

open class AdEventAdapter : AdRenderer.AdInteractionListener {
    override fun onAdExposed(view: View, adProvider: AdProvider) {}

    override fun onAdClicked(view: View, adProvider: AdProvider) {}

    override fun onAdClosed(adProvider: AdProvider) {}
}
