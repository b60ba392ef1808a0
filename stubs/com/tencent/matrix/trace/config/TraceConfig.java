// Stand-in for Tencent Matrix (no registry serves it): which traces the trace plugin runs.
package com.tencent.matrix.trace.config;

import com.tencent.mrs.plugin.IDynamicConfig;

public class TraceConfig {
    public IDynamicConfig dynamicConfig;
    public boolean fpsEnable;
    public boolean evilMethodTraceEnable;
    public boolean anrTraceEnable;
    public boolean startupEnable;
    public String splashActivities;

    public static class Builder {
        private final TraceConfig config = new TraceConfig();

        public Builder dynamicConfig(IDynamicConfig dynamicConfig) {
            config.dynamicConfig = dynamicConfig;
            return this;
        }

        public Builder enableFPS(boolean enable) {
            config.fpsEnable = enable;
            return this;
        }

        public Builder enableEvilMethodTrace(boolean enable) {
            config.evilMethodTraceEnable = enable;
            return this;
        }

        public Builder enableAnrTrace(boolean enable) {
            config.anrTraceEnable = enable;
            return this;
        }

        public Builder enableStartup(boolean enable) {
            config.startupEnable = enable;
            return this;
        }

        public Builder splashActivities(String activities) {
            config.splashActivities = activities;
            return this;
        }

        public TraceConfig build() {
            return config;
        }
    }
}
