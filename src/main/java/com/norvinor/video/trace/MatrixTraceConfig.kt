package com.norvinor.video.trace

import com.galbelix.commonbase.device.CommonPrefs
import com.tencent.mrs.plugin.IDynamicConfig
import kotlin.random.Random

/**
 * Which Matrix traces this process runs. Method and block tracing are sampled by the percentages
 * the remote config stores; leak and frame tracing have no remote switch and stay off (debug
 * builds turn them on in AppApplication).
 */
class MatrixTraceConfig : IDynamicConfig {
    private val sample = Random.nextInt(100)

    val isMethodTraceEnabled: Boolean
        get() = sample < CommonPrefs.getMethodTraceeConfig()

    val isBlockEnabled: Boolean
        get() = sample < CommonPrefs.getAnrTracePercent()

    val isLeakEnabled: Boolean
        get() = false

    val isFrameEnabled: Boolean
        get() = false
}
