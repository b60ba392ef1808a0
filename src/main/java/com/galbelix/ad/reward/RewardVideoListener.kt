/*
 * Base listener for reward video events whose callbacks only log; onComplete also marks the
 * listener completed. Overrides that call super keep this behaviour.
 */
package com.galbelix.ad.reward

import com.xiaomi.bn.utils.logger.Logger

open class RewardVideoListener {
  private var completed = false

  open fun onComplete() {
    completed = true
    Logger.log("RewardVideoAd onComplete")
  }

  open fun onClose() {
    Logger.log("RewardVideoAd onADClose")
  }

  open fun onError() {
    Logger.log("RewardVideoAd onError")
  }

  open fun onLoad() {
    Logger.log("RewardVideoAd onAdLoad")
  }
}
