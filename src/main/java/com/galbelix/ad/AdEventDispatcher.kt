/*
 * Relays each ad event to every registered listener in the order they were added, and is itself an
 * AdEventListener.
 */
package com.galbelix.ad

import java.util.concurrent.CopyOnWriteArrayList

// 把广告事件分发给所有监听者
object AdEventDispatcher : AdEventListener {
    /**
     * Copy-on-write: each loop walks a snapshot, so a listener removed during dispatch still gets
     * that event.
     */
    private val listeners = CopyOnWriteArrayList<AdEventListener>()

    /**
     * Duplicates are kept, so a listener added twice hears each event twice; remove drops one
     * copy.
     */
    fun addListener(listener: AdEventListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: AdEventListener) {
        listeners.remove(listener)
    }

    override fun onAdStart(adProvider: AdProvider?) {
        for (l in listeners) l.onAdStart(adProvider)
    }

    override fun onAdPause(adProvider: AdProvider) {
        for (l in listeners) l.onAdPause(adProvider)
    }

    override fun onAdProgress(adProvider: AdProvider?, progress: Int) {
        for (l in listeners) l.onAdProgress(adProvider,progress)
    }

    override fun onAdResume(adProvider: AdProvider?) {
        for (l in listeners) l.onAdResume(adProvider)
    }

    override fun onAdComplete(adProvider: AdProvider?) {
        for (l in listeners) l.onAdComplete(adProvider)
    }

    override fun onDownloadProgress(adProvider: AdProvider?, downloaded: Long, total: Long) {
        for (l in listeners) l.onDownloadProgress(adProvider,downloaded, total)
    }

    override fun onAdError(adProvider: AdProvider?) {
        for (l in listeners) l.onAdError(adProvider)
    }
}
