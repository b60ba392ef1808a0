/*
 * Declares what an ad backend offers: reward video ads bound to a listener, and provider loading
 * per position with results sent to RxJava consumers.
 */
package com.galbelix.ad.reward

import android.app.Activity
import android.content.Context

import com.galbelix.ad.AdPosition
import com.galbelix.ad.AdProvider
import io.reactivex.functions.Consumer

interface AdService {
  fun createRewardVideoAd(activity: Activity, adId: String,
      listener: RewardVideoListener): BaseRewardVideoAd
  /**
   * AdServiceFactory calls this right after creating an instance.
   */
  fun setContext(context: Context)
  fun loadAds(position: AdPosition, onSuccess: Consumer<List<AdProvider>>,
      onError: Consumer<Throwable>)
}
