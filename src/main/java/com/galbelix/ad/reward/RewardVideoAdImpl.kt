package com.galbelix.ad.reward

import android.app.Activity

import com.galbelix.commonbase.ad.AdController
import com.galbelix.commonbase.ad.AdRewardService
import com.galbelix.ad.draw.DrawFeedAdProvider
import com.sankuai.waimai.router.Router
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class RewardVideoAdImpl(
    activity: Activity,
    random: String,
    type: String,
    onComplete: (() -> Unit)?,
    onResult: ((Boolean) -> Unit)?
) : AdController(activity, random, type, onComplete, onResult) {

  /**
   * The service instance is cached per class, so this activity becomes its context only on the
   * first request.
   */
  private val rewardVideoAd = AdServiceFactory.getService(activity, DrawFeedAdProvider::class.java)
      .createRewardVideoAd(activity, "", RewardVideoListenerImpl(this, onComplete, onResult))

  class RewardVideoListenerImpl(
      private val owner: RewardVideoAdImpl,
      private val completeCallback: (() -> Unit)?,
      private val resultCallback: ((Boolean) -> Unit)?
  ) : RewardVideoListener() {
    // Stays false until the award request emits. A close while the request is on its way waits
    // for its answer, and the result is handed on when the request ends.
    private var rewarded = false
    private var awardPending = false
    private var closedBeforeAward = false

    override fun onComplete() {
      super.onComplete()

      // Report the watched video; the returned flag is handed on when the ad closes
      awardPending = true
      Router.getService(
          AdRewardService::class.java,
          "service_coin"
      )
          .postWatchVideoAward(owner.adRandom, owner.adType)
          .observeOn(AndroidSchedulers.mainThread())
          .doFinally {
            awardPending = false
            if (closedBeforeAward) {
              closedBeforeAward = false
              handOnResult()
            }
          }
          .subscribe(
              RewardResultConsumer(this),
              ResultConsumer<Throwable>(Throwable::printStackTrace))

      // Runs right after subscribing, without waiting for the award result.
      completeCallback?.invoke()
    }

    override fun onClose() {
      super.onClose()
      if (awardPending) closedBeforeAward = true else handOnResult()
    }

    // The flag is cleared once handed on, so a later ad of the same controller that is closed
    // without completing reports false.
    private fun handOnResult() {
      resultCallback?.invoke(rewarded)
      rewarded = false
    }

    override fun onError() {
      super.onError()
      // Errors always report false, whatever an earlier award set.
      resultCallback?.invoke(false)
    }

    // Stores the emitted flag on the listener, which hands it on at the close.
    class RewardResultConsumer(private val listener: RewardVideoListenerImpl) : Consumer<Boolean> {
      override fun accept(t: Boolean) {
        handleResult(t)
      }

      private fun handleResult(rewarded: Boolean) {
        listener.rewarded = rewarded
      }
    }
  }

  override fun loadAd(retry: Boolean) {
    rewardVideoAd.loadAd(retry)
  }

  override fun showAd() {
    rewardVideoAd.showAd()
  }

  /**
   * Read when onComplete fires, so a change made before then affects the award request.
   */
  override fun setRandom(random: String) {
    this.adRandom = random
  }

  override fun setType(type: String) {
    this.adType = type
  }
}
