// Stand-in for DownloadListener of the ByteDance downloader library (com.ss.android.socialbase); no registry serves that library, so this is a plain stand-in.
package com.ss.android.socialbase.downloader.callback;

/** Callback of a download task. The app uses it only as a type. */
public interface DownloadListener {
}
