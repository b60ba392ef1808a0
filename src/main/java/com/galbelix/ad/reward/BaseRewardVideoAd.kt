/*
 * Reward video ad base whose listener can be replaced after construction, as RetryingRewardVideoAd
 * does.
 */
package com.galbelix.ad.reward

abstract class BaseRewardVideoAd(listener: RewardVideoListener) {
  var listener = listener
    set(value) {
      field = value
    }

  abstract fun showAd()
  abstract fun loadAd(retry: Boolean)
}
