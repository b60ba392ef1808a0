// Stand-in for DownloadSettings of the ByteDance app-download library (com.ss.android.download); no registry serves that library, so this is a plain stand-in.
package com.ss.android.download.config;

import com.ss.android.download.api.model.DownloadErrorInfo;
import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.socialbase.downloader.callback.DownloadListener;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** Settings of one download task, as read by the download library. */
public interface DownloadSettings {
    long getDownloadId();

    long getFileSize();

    String getUrl();

    String getTitle();

    String getDescription();

    Map<String, String> getHeaders();

    boolean isEnabled();

    boolean isResumable();

    boolean isForceRedownload();

    String getMimeType();

    boolean isWifiOnly();

    int getRetryCount();

    String getFileName();

    String getSubDir();

    DownloadEventConfig getEventConfig();

    boolean isEnableEvents();

    DownloadListener getDownloadListener();

    boolean isExtraOptionEnabled();

    String getExtraText();

    DownloadErrorInfo getErrorInfo();

    List<String> getBackupUrls();

    JSONObject getExtraConfig();

    int getExtraValue();
}
