// Stand-in for Tencent Matrix (no registry serves it): the trace plugin. Starting it turns on
// AppMethodBeat's method recording when a method trace (slow methods or start-up) is enabled.
package com.tencent.matrix.trace;

import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.trace.config.TraceConfig;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.matrix.util.MatrixLog;

public class TracePlugin extends Plugin {
    private final TraceConfig traceConfig;

    public TracePlugin(TraceConfig traceConfig) {
        this.traceConfig = traceConfig;
    }

    @Override
    public void start() {
        if (traceConfig.evilMethodTraceEnable || traceConfig.startupEnable) {
            AppMethodBeat.getInstance().onStart();
            MatrixLog.i("TracePlugin", "method trace started");
        }
    }
}
