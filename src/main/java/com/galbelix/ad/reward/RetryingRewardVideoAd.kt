/*
 * Wraps another reward video ad, sends its events through a proxy to callBack and retries
 * failures. rewarded picks the retry action: showAd again, or else loadAd(false). shown drops
 * repeated showAd calls until the ad completes, closes or errors.
 */
package com.galbelix.ad.reward

class RetryingRewardVideoAd(baseRewardVideoAd: BaseRewardVideoAd,
    val callBack: RewardVideoListener) : BaseRewardVideoAd(callBack) {

  var shown = false

  var rewarded = false

  var baseAd = baseRewardVideoAd

  var retryCount = 3

  // Relays events to callBack; on error it retries the last action while attempts remain
  private val proxyListener = object : RewardVideoListener() {
    override fun onLoad() {
      this@RetryingRewardVideoAd.callBack.onLoad()
    }

    override fun onComplete() {
      this@RetryingRewardVideoAd.callBack.onComplete()
      shown = false
    }

    override fun onClose() {
      this@RetryingRewardVideoAd.callBack.onClose()
      shown = false
    }

    override fun onError() {
      // Post-decrement: starting from 3, the errors seen at 3, 2 and 1 are retried, and the fourth
      // reaches callBack.onError, leaving -1.
      if (retryCount-- > 0) {
        if (rewarded) {
          baseAd.showAd()
        } else {
          baseAd.loadAd(false)
        }
      } else {
        this@RetryingRewardVideoAd.callBack.onError()
      }
      shown = false
    }
  }

  init {
    baseAd.listener = proxyListener
  }

  override fun showAd() {
    if (shown) return
    shown = true
    rewarded = true
    baseAd.showAd()
  }

  override fun loadAd(rowarded: Boolean) {
    this.rewarded = rowarded
    baseAd.loadAd(rowarded)
  }
}
