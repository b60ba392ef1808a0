// Stand-in for DownloadEventConfig of the ByteDance app-download library (com.ss.android.download); no registry serves that library, so this is a plain stand-in.
package com.ss.android.download.api.model;

/** Event-reporting settings of a download. The app uses it only as a type. */
public interface DownloadEventConfig {
}
