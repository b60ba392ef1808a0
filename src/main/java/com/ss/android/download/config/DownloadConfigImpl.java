/*
 * Holds one download's settings behind the DownloadSettings interface and exposes them through
 * getters only. Values are set on the nested Builder through chained setters. build() then passes
 * the builder to the private constructor, which copies each of its fields across. Only url,
 * enabled, resumable, mimeType, wifiOnly and enableEvents have setters, so every other field keeps
 * the builder's initial value. Those values are true for enabled, resumable, checkHash and
 * notifyOnComplete, and false, 0 or null for the rest. The methods from isExtraOptionEnabled
 * onward return fixed values instead of stored ones.
 */
package com.ss.android.download.config;

import com.ss.android.download.api.model.DownloadErrorInfo;
import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.socialbase.downloader.callback.DownloadListener;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DownloadConfigImpl implements DownloadSettings {
    private long downloadId;
    private DownloadListener downloadListener;
    private boolean enableEvents;
    private boolean enabled;
    private String extraTag;
    private JSONObject extraJson;
    private long fileSize;
    private String fileName;
    private boolean forceRedownload;
    private Map<String, String> headers;
    private String mimeType;
    private String description;
    private String title;
    private String url;
    private boolean wifiOnly;
    private int retryCount;
    private boolean resumable;
    private DownloadEventConfig eventConfig;
    private String subDir;
    private boolean checkHash;
    private boolean notifyOnComplete;

    /**
     * Private, so instances come only from Builder.build(); each assignment reads the builder's
     * current value at that moment.
     */
    private DownloadConfigImpl(Builder builder) {
        AppMethodBeat.i(22926);
        this.downloadId = builder.downloadId;
        this.fileSize = builder.fileSize;
        this.url = builder.url;
        this.title = builder.title;
        this.description = builder.description;
        // Builder has no headers setter, so this copies null and getHeaders() returns null.
        this.headers = builder.headers;
        // enabled and resumable start as true in Builder, so a builder that never calls their
        // setters yields true here.
        this.enabled = builder.enabled;
        this.resumable = builder.resumable;
        this.forceRedownload = builder.forceRedownload;
        this.extraJson = builder.extraJson;
        this.checkHash = builder.checkHash;
        this.notifyOnComplete = builder.notifyOnComplete;
        this.mimeType = builder.mimeType;
        this.extraTag = builder.extraTag;
        this.subDir = builder.subDir;
        this.wifiOnly = builder.wifiOnly;
        this.retryCount = builder.retryCount;
        this.fileName = builder.fileName;
        this.eventConfig = builder.eventConfig;
        this.enableEvents = builder.enableEvents;
        this.downloadListener = builder.downloadListener;
        AppMethodBeat.o(22926);
    }

    /**
     * No Builder setter exists for downloadId or fileSize, so both read 0 on every built instance.
     */
    @Override
    public long getDownloadId() {
        return this.downloadId;
    }

    @Override
    public long getFileSize() {
        return this.fileSize;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public boolean isResumable() {
        return this.resumable;
    }

    @Override
    public boolean isForceRedownload() {
        return this.forceRedownload;
    }

    @Override
    public String getMimeType() {
        return this.mimeType;
    }

    @Override
    public boolean isWifiOnly() {
        return this.wifiOnly;
    }

    /**
     * retryCount has no setter, so it stays 0.
     */
    @Override
    public int getRetryCount() {
        return this.retryCount;
    }

    @Override
    public String getFileName() {
        return this.fileName;
    }

    @Override
    public String getSubDir() {
        return this.subDir;
    }

    @Override
    public DownloadEventConfig getEventConfig() {
        return this.eventConfig;
    }

    @Override
    public boolean isEnableEvents() {
        return this.enableEvents;
    }

    /**
     * No setter exists for the listener or eventConfig, so both getters return null.
     */
    @Override
    public DownloadListener getDownloadListener() {
        return this.downloadListener;
    }

    /**
     * Through getExtraValue, each method returns a fixed false, null or 0 and reads no field.
     */
    @Override
    public boolean isExtraOptionEnabled() {
        return false;
    }

    @Override
    public String getExtraText() {
        return null;
    }

    @Override
    public DownloadErrorInfo getErrorInfo() {
        return null;
    }

    @Override
    public List<String> getBackupUrls() {
        return null;
    }

    @Override
    public JSONObject getExtraConfig() {
        return null;
    }

    @Override
    public int getExtraValue() {
        return 0;
    }

    /**
     * Fluent builder in which each setter stores its argument and returns this so calls chain. For
     * example, new Builder().setUrl(u).setWifiOnly(true).build() gives url u and wifiOnly true,
     * enabled and resumable true, and retryCount 0.
     */
    public static class Builder {
        private long downloadId;
        private long fileSize;
        private String url;
        private String title;
        private String description;
        private Map<String, String> headers;
        /**
         * Only enabled, resumable, checkHash and notifyOnComplete default to true; checkHash and
         * notifyOnComplete have no setters, so they stay true.
         */
        private boolean enabled = true;
        private boolean resumable = true;
        private boolean forceRedownload = false;
        private JSONObject extraJson;
        private boolean checkHash = true;
        private boolean notifyOnComplete = true;
        private String mimeType;
        private String extraTag;
        private String subDir;
        private boolean wifiOnly;
        private int retryCount;
        private String fileName;
        private DownloadEventConfig eventConfig;
        private boolean enableEvents;
        private DownloadListener downloadListener;

        /**
         * The value is stored as given, including null; no check is made.
         */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setResumable(boolean resumable) {
            this.resumable = resumable;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setWifiOnly(boolean wifiOnly) {
            this.wifiOnly = wifiOnly;
            return this;
        }

        public Builder setEnableEvents(boolean enableEvents) {
            this.enableEvents = enableEvents;
            return this;
        }

        /**
         * Each call creates a new instance from the current values, so one builder can produce
         * several configs, and later setter calls do not change configs already built.
         */
        public DownloadConfigImpl build() {
            AppMethodBeat.i(22927);
            DownloadConfigImpl downloadConfigImpl = new DownloadConfigImpl(this);
            AppMethodBeat.o(22927);
            return downloadConfigImpl;
        }
    }
}
