// Stand-in for TTAdConfig of the Pangle ad SDK (com.bytedance.sdk.openadsdk); no registry serves that SDK, so this is a plain stand-in.
package com.bytedance.sdk.openadsdk;

/** SDK settings given to TTAdSdk.init. The stand-in keeps them but does not act on them. */
public final class TTAdConfig {
    private final String appId;
    private final String appName;
    private final boolean useTextureView;
    private final int titleBarTheme;
    private final boolean allowShowNotify;
    private final boolean allowShowPageWhenScreenLock;
    private final boolean debug;
    private final int[] directDownloadNetworkType;
    private final boolean supportMultiProcess;

    private TTAdConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        useTextureView = b.useTextureView;
        titleBarTheme = b.titleBarTheme;
        allowShowNotify = b.allowShowNotify;
        allowShowPageWhenScreenLock = b.allowShowPageWhenScreenLock;
        debug = b.debug;
        directDownloadNetworkType = b.directDownloadNetworkType;
        supportMultiProcess = b.supportMultiProcess;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean useTextureView;
        private int titleBarTheme;
        private boolean allowShowNotify = true;
        private boolean allowShowPageWhenScreenLock;
        private boolean debug;
        private int[] directDownloadNetworkType = new int[0];
        private boolean supportMultiProcess;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        public Builder titleBarTheme(int titleBarTheme) {
            this.titleBarTheme = titleBarTheme;
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            this.allowShowNotify = allowShowNotify;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            this.allowShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            this.directDownloadNetworkType = networkTypes == null ? new int[0] : networkTypes.clone();
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
