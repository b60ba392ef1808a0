/*
 * Initializes the TTAdSdk advertising SDK in onApplicationInit, building its config with the app
 * name from AppInfo, texture-view playback, notifications allowed, pages hidden on the lock
 * screen, debug off and single-process mode.
 */
package com.galbelix.ad.reward

import android.app.Application

import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.galbelix.commonbase.ad.ApplicationInitListener
import com.galbelix.commonbase.util.AppInfo

class AdSdkInitializer : ApplicationInitListener {

  override fun onApplicationInit(application: Application) {
    TTAdSdk.init(
        application,
        TTAdConfig.Builder()
            .appId("YOUR_PANGLE_APP_ID")
            .useTextureView(true)
            .appName(AppInfo.getAppName())
            .titleBarTheme(1)
            .allowShowNotify(true)
            .allowShowPageWhenScreenLock(false)
            .debug(false)
            .directDownloadNetworkType(4, 3)
            .supportMultiProcess(false)
            .build()
    )
  }

  /**
   * Adds no work after privacy consent and only defers to the interface's default.
   */
  override fun onApplicationInitAfterPrivacyAgree(application: Application) {
    super.onApplicationInitAfterPrivacyAgree(application)
  }
}
