// Stand-in for TTAppDownloadListener of the Pangle ad SDK (com.bytedance.sdk.openadsdk); no registry serves that SDK, so this is a plain stand-in.
package com.bytedance.sdk.openadsdk;

/** Progress of the app download started by an interaction-type-4 ad. */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
