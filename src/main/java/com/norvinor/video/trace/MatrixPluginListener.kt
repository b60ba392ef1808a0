package com.norvinor.video.trace

import android.app.Application
import com.tencent.matrix.plugin.PluginListener
import com.tencent.matrix.trace.config.TraceConfig

/**
 * The app's listener on Matrix's plugins. It keeps the trace config the plugins were built with.
 */
class MatrixPluginListener(private val application: Application) : PluginListener {
    private var traceConfig: TraceConfig? = null

    fun setTraceConfig(config: TraceConfig) {
        traceConfig = config
    }
}
