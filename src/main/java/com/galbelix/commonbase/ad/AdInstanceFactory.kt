/*
 * Router factory that builds ad objects by reflection, handing its stored activity, random, type
 * and both callbacks to the requested class's public constructor.
 */
package com.galbelix.commonbase.ad

import android.app.Activity

import com.sankuai.waimai.router.service.IFactory

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

/**
 * ad广告的工厂类必须有五个参数，需要用到系统服务(activity)
 */
class AdInstanceFactory(
    private val activity: Activity,
    private val random: String,
    private val type: String,
    private val rewardSuccessCallback: (() -> Unit)?,
    private val adCloseCallback: ((Boolean) -> Unit)?
) : IFactory {
    override fun <T : Any?> create(clazz: Class<T>): T {
        // The class must declare a public constructor taking Activity, String, String, a
        // no-argument function and a one-argument function in this order, or getConstructor
        // throws.
        val constructor = clazz.getConstructor(
            Activity::class.java,
            String::class.java,
            String::class.java,
            Function0::class.java,
            Function1::class.java,
        )
        return constructor.newInstance(
            activity,
            random,
            type,
            rewardSuccessCallback,
            adCloseCallback
        )
    }
}
