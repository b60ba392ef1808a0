/*
 * Abstract base for an ad that subclasses load and show, holding optional callbacks for a granted
 * reward and for closing. Its constructor shape is what AdInstanceFactory looks up by reflection.
 */
package com.galbelix.commonbase.ad

import android.app.Activity

/**
 * AD的控制类，[setRandom] [setType] [loadAd] [showAd]
 */
abstract class AdController(
    activity: Activity,
    adRandom: String,
    adType: String,
    var rewardSuccessCallback: (() -> Unit)? = null,
    var adCloseCallback: ((Boolean) -> Unit)? = null,
) {
    // 通过set方式设置值
    var activity: Activity = activity
        set(value) {
            field = value
        }
    var adRandom: String = adRandom
        set(value) {
            field = value
        }
    var adType: String = adType
        set(value) {
            field = value
        }

    public abstract fun loadAd(showLoading: Boolean)
    public abstract fun showAd()
    public abstract fun setRandom(random: String)
    public abstract fun setType(type: String)
}
