// Stand-in for DownloadErrorInfo of the ByteDance app-download library (com.ss.android.download); no registry serves that library, so this is a plain stand-in.
package com.ss.android.download.api.model;

/** Error details of a failed download. The app uses it only as a type. */
public class DownloadErrorInfo {
}
