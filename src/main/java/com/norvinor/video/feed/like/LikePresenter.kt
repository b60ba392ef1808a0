/*
 * Presenter that turns like, clap and reward actions from the feed view into coin requests and
 * sends their replies back to the view. The constructor keeps the view and registers itself with
 * it, so the pair is wired as soon as the presenter is built. Most action methods update the view
 * first, then start a request from CoinRewardManager or CoinApi. Each request keeps only
 * status-200 replies, unwraps their data and delivers it on the main thread, and most
 * subscriptions are tied to the view's lifecycle provider. Shared state lives outside the class in
 * CoinRewardManager (lastRequestTime, awardIndex, authToken), CoinManager's limit and VideoIdSet.
 */
package com.norvinor.video.feed.like

import com.norvinor.video.coin.api.CoinApi
import com.norvinor.video.coin.manager.CoinCache
import com.norvinor.video.coin.manager.CoinManager
import com.norvinor.video.coin.manager.CoinRewardManager
import com.norvinor.video.coin.model.CoinAwardModel
import com.norvinor.video.coin.model.RewardModel
import com.norvinor.video.coin.model.TimeAwardModel
import com.norvinor.video.feed.cache.VideoIdSet
import com.norvinor.video.feed.export.model.Video
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.util.BaseTypeUtils
import com.tencent.matrix.trace.core.AppMethodBeat
import com.uber.autodispose.AutoDispose
import com.xiaomi.bn.aop.AopAutoTrackHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

class LikePresenter(view: FeedLikeContract.FeedLikeView) : FeedLikeContract.FeedLikePresenter {

  companion object {
    @JvmField
    var patchRedirect: ChangeQuickRedirect? = null
  }

  private val view: FeedLikeContract.FeedLikeView

  /**
   * The field is assigned before setPresenter, so it is already set if the view calls back into
   * the presenter during registration.
   */
  init {
    AppMethodBeat.i(15633)
    this.view = view
    view.setPresenter(this)
    AppMethodBeat.o(15633)
  }

  override fun cancelLike(videoId: String?, timeCount: Int) {
    AppMethodBeat.i(15626)
    // If the proxy reports isSupported, the body is skipped. The AppMethodBeat.o call before
    // return keeps the i/o pair balanced, so any new early return must also call o with the same
    // number.
    if (PatchProxy.proxy(arrayOf<Any?>(videoId, Integer.valueOf(timeCount)), this, patchRedirect,
            false, 710, arrayOf<Class<*>>(
        String::class.java!!, Integer.TYPE!!),
          Void.TYPE).isSupported) {
      AppMethodBeat.o(15626)
      return
    }
    val realVideoId = BaseTypeUtils.ensureStringValidate(videoId)

    // The reply is observed on the main thread because both branches of the success consumer touch
    // the view.
    CoinRewardManager.timeReward(realVideoId, timeCount)
        .observeOn(AndroidSchedulers.mainThread())
        .`as`(AutoDispose.autoDisposable(view.lifecycleProvider))
        .subscribe(Consumer<ModelBase<TimeAwardModel>> { modelBase: ModelBase<TimeAwardModel> ->
          AppMethodBeat.i(15635)
          // Only status 200 counts as success: the remaining-times limit is stored in CoinManager
          // before the view gets the new coin totals; any other status shows the server's msg as a
          // toast.
          if (modelBase.status == 200) {
            CoinManager.getInstance().setLimit(modelBase.data.remainTimes)
            //奖励成功
            view.updateLikeStatus(modelBase.data.myCoin, modelBase.data.coin, modelBase.data.timestamp)
          } else {
            view.showToast(modelBase.msg)
          }
          AppMethodBeat.o(15635)
        }, Consumer { e: Throwable ->
          AppMethodBeat.i(15637)
          e.printStackTrace()
          // A failed request passes null to the toast, while a non-200 reply passes the server's
          // message.
          view.showToast(null)

          AopAutoTrackHelper.trackException(e)
          AppMethodBeat.o(15637)
        })
    AppMethodBeat.o(15626)
  }

  override fun loadLikeState() {
    AppMethodBeat.i(15627)
    if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 711, arrayOf<Class<*>>(),
          Void.TYPE).isSupported) {
      AppMethodBeat.o(15627)
      return
    }

    // Non-200 replies are dropped by the filter, so the view is left unchanged and the error
    // consumer is not called.
    CoinRewardManager.loadMultiAwardStatus()
        .observeOn(AndroidSchedulers.mainThread())
        .filter(Predicate<ModelBase<RewardModel>> { base: ModelBase<RewardModel> ->
          base.status == 200
        })
        .map(Function<ModelBase<RewardModel>, RewardModel> { base: ModelBase<RewardModel> ->
          base.data
        })
        .`as`(AutoDispose.autoDisposable(view.lifecycleProvider))
        .subscribe(Consumer<RewardModel> { rewardModel: RewardModel ->
          if (rewardModel.timestamp >= CoinRewardManager.lastRequestTime) {
            // This branch runs only for replies at least as new as the last one applied. With
            // lastRequestTime 1000, a reply stamped 999 is ignored, while one stamped 1005 is
            // shown and becomes the new lastRequestTime, so a late reply cannot overwrite newer
            // state.
            view.showLikeCount(rewardModel.myCoin)
            view.showClapState(rewardModel.multiCount, rewardModel.multiTotalCount, rewardModel.canMultiAward)
            // Both values are stored on CoinRewardManager rather than in this presenter, so later
            // replies are compared against this timestamp.
            CoinRewardManager.lastRequestTime = rewardModel.timestamp
            CoinRewardManager.awardIndex = rewardModel.myCoin
          }
        }, Consumer { obj: Throwable -> obj.printStackTrace() })
    AppMethodBeat.o(15627)
  }

  override fun refreshLike() {
    AppMethodBeat.i(15628)
    if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 712, arrayOf<Class<*>>(),
          Void.TYPE).isSupported) {
      AppMethodBeat.o(15628)
      return
    }
    // The request runs on the io scheduler and the count is shown on the main thread; a non-200
    // reply leaves the shown count as it was.
    CoinApi.getApi().getShareFinish().subscribeOn(
        Schedulers.io())
        .filter(Predicate<ModelBase<CoinAwardModel>> { base: ModelBase<CoinAwardModel> ->
          base.status == 200
        })
        .map(Function<ModelBase<CoinAwardModel>, CoinAwardModel> { base: ModelBase<CoinAwardModel> ->
          base.data
        })
        .observeOn(
            AndroidSchedulers.mainThread())
        .`as`(
            AutoDispose.autoDisposable(view.lifecycleProvider))
        .subscribe(Consumer<CoinAwardModel> { data: CoinAwardModel ->
          AppMethodBeat.i(15702)
          view.showCoinCount(data.coin)
          AppMethodBeat.o(15702)
        }, Consumer { obj: Throwable -> obj.printStackTrace() })
    AppMethodBeat.o(15628)
  }

  override fun likeVideoById(videoId: String, timeCount: Int) {
    AppMethodBeat.i(15629)
    if (PatchProxy.proxy(arrayOf<Any>(videoId, Integer.valueOf(timeCount)), this, patchRedirect,
            false, 713, arrayOf<Class<*>>(
        String::class.java!!, Integer.TYPE!!),
          Void.TYPE).isSupported) {
      AppMethodBeat.o(15629)
      return
    }

    // The id is recorded and the view shows the like with count 1 before the request, so the UI
    // reacts at once; the error consumer removes the id again.
    VideoIdSet.add(videoId)
    view.updateVideoLike(videoId, timeCount, 1L)
    // A non-200 reply is filtered out without an error signal, so only an error from the request
    // triggers the rollback of VideoIdSet.
    CoinRewardManager.favoriteDoc(videoId)
        .subscribeOn(Schedulers.io())
        .filter(Predicate<ModelBase<Any>> { base: ModelBase<Any> -> base.status == 200 })
        .map(Function<ModelBase<Any>, Any> { base: ModelBase<Any> -> base.data })
        .observeOn(
            AndroidSchedulers.mainThread())
        .`as`(
            AutoDispose.autoDisposable(view.lifecycleProvider))
        .subscribe(Consumer { data: Any? ->

        }, Consumer { e: Throwable ->
          AppMethodBeat.i(15657)
          e.printStackTrace()

          // roll back the optimistic local favorite on failure
          AndroidSchedulers.mainThread().scheduleDirect { VideoIdSet.remove(videoId) }

          AopAutoTrackHelper.trackException(e)
          AppMethodBeat.o(15657)
        })
    AppMethodBeat.o(15629)
  }

  override fun rewardVideo(video: Video?, coin: Int, position: Int, isDoubleClick: Boolean) {
    AppMethodBeat.i(15630)
    if (PatchProxy.proxy(
            arrayOf<Any?>(video, Integer.valueOf(coin!!), Integer.valueOf(position!!),
                java.lang.Byte.valueOf(if (isDoubleClick) 1.toByte() else 0.toByte())),
            this, patchRedirect, false, 714,
            arrayOf<Class<*>>(Video::class.java!!, Integer.TYPE!!, Integer.TYPE!!,
                java.lang.Boolean.TYPE!!), Void.TYPE).isSupported) {
      AppMethodBeat.o(15630)
      return
    }
    // Each value is read null-safely from video; tag falls back to an empty string when authorTag
    // is null.
    val videoId = if (video != null) video!!.videoId else null
    val userId = if (video != null && video!!.authorInfo != null) video!!.authorInfo!!.userId else null
    val isHidden = video != null && video!!.isHidden
    val tag = if (video != null && video!!.authorTag != null) video!!.authorTag!! else ""
    // The author's count comes from CoinCache first. When that is 0 or less, the coinCount on
    // authorInfo is used instead, or 0 if there is no author. For example, a cached 0 and a
    // coinCount of 42 give fansNum 42.
    var fansNum = CoinCache.getCoin(if (video != null && video!!.authorInfo != null) video!!.authorInfo!!.userId else null)
    if (fansNum <= 0) {
      fansNum = if (video != null && video!!.authorInfo != null) video!!.authorInfo!!.coinCount else 0
    }
    // Nothing is sent and the view is not touched unless coin is positive and both ids are
    // present, so a coin of 0 returns with no effect.
    if (coin > 0 && videoId != null && userId != null) {
      view.updateVideoLike(videoId, position, coin.toLong())
      CoinRewardManager.postReward(userId, videoId, coin, isDoubleClick, isHidden,
          CoinRewardManager.authToken,
          tag, fansNum)
          .filter(
              Predicate<ModelBase<RewardModel>> { base: ModelBase<RewardModel> ->
                base.status == 200
                    && base.data != null
              })
          .map(Function<ModelBase<RewardModel>, RewardModel> { base: ModelBase<RewardModel> ->
            base.data
          })
          .doOnNext(Consumer<RewardModel> { rewardModel: RewardModel ->
            if (rewardModel.configHash != CoinRewardManager.authToken) {
              // When the reply's configHash differs from the current authToken, the reward config
              // is reloaded. This runs in doOnNext before the switch to the main thread.
              CoinRewardManager.loadRewardConfig()
            }
          })
          .observeOn(
              AndroidSchedulers.mainThread())
          .`as`(
              AutoDispose.autoDisposable(view.lifecycleProvider))
          .subscribe(Consumer<RewardModel> { rewardModel: RewardModel ->
            AppMethodBeat.i(15678)
            // The position passed in is handed back, so the view updates the same item that
            // updateVideoLike changed before the request.
            view.showAuthorCoin(videoId, position, rewardModel, coin, isDoubleClick)
            AppMethodBeat.o(15678)
          }, Consumer { obj: Throwable -> obj.printStackTrace() })
    }

    AppMethodBeat.o(15630)
  }

  override fun likeVideo(video: Video?, coin: Int, position: Int) {
    AppMethodBeat.i(15631)
    if (PatchProxy.proxy(arrayOf<Any?>(video, Integer.valueOf(coin!!), Integer.valueOf(position!!)),
            this, patchRedirect, false, 715, arrayOf<Class<*>>(
        Video::class.java!!, Integer.TYPE!!,
        Integer.TYPE!!), Void.TYPE).isSupported) {
      AppMethodBeat.o(15631)
      return
    }
    val videoId = if (video != null) video!!.videoId else null
    val userId = if (video != null && video!!.authorInfo != null) video!!.authorInfo!!.userId else null
    if (videoId != null && userId != null) {
      // The clap stays disabled while the request is pending. It is enabled again only by a
      // rejected reply in the filter or by an error; after a successful reply, showRewardResult is
      // the only view call made here.
      view.setClapClickable(false)
      view.updateVideoLike(videoId, position, coin.toLong())
      CoinRewardManager.multiReward(userId, videoId, coin)
          .filter(Predicate<ModelBase<CoinAwardModel>> { base: ModelBase<CoinAwardModel> ->
            AppMethodBeat.i(15660)
            // This check runs before observeOn, so it runs on whatever thread multiReward emits
            // on, not necessarily the main thread.
            val ok = base.status == 200 && base.data != null
            if (!ok) {
              view.setClapClickable(true)
            }
            AppMethodBeat.o(15660)
            ok
          })
          .map(Function<ModelBase<CoinAwardModel>, CoinAwardModel> { base: ModelBase<CoinAwardModel> ->
            base.data
          })
          .observeOn(
              AndroidSchedulers.mainThread())
          .`as`(
              AutoDispose.autoDisposable(view.lifecycleProvider))
          .subscribe(Consumer<CoinAwardModel> { data: CoinAwardModel ->
            AppMethodBeat.i(15665)
            view.showRewardResult(data, coin)
            AppMethodBeat.o(15665)
          }, Consumer { e: Throwable ->
            AppMethodBeat.i(15667)
            e.printStackTrace()
            view.setClapClickable(true)

            AopAutoTrackHelper.trackException(e)
            AppMethodBeat.o(15667)
          })
    }

    AppMethodBeat.o(15631)
  }

  override fun rewardAuthor(userId: String, videoId: String, position: Int, coin: Int) {
    AppMethodBeat.i(15632)
    if (PatchProxy.proxy(
            arrayOf<Any>(userId!!, videoId!!, Integer.valueOf(position!!), Integer.valueOf(coin!!)),
            this, patchRedirect, false, 716,
            arrayOf<Class<*>>(String::class.java!!, String::class.java!!, Integer.TYPE!!, Integer.TYPE!!),
            Void.TYPE).isSupported) {
      AppMethodBeat.o(15632)
      return
    }

    // The view is updated before commitReward. The reply is only checked and unwrapped: success
    // leads to no further view call, and errors are only printed.
    view.updateVideoLike(videoId, position, coin.toLong())
    CoinRewardManager.commitReward(userId, videoId, coin)
        .filter(ValidRewardFilter)
        .map(RewardDataMapper)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({}, { it.printStackTrace() })

    AppMethodBeat.o(15632)
  }
}

/**
 * Passes only replies with status 200 and non-null data. It holds no state, so a single object
 * serves every call.
 */
private object ValidRewardFilter : Predicate<ModelBase<Any>> {
  override fun test(base: ModelBase<Any>): Boolean {
    return base.status == 200 && base.data != null
  }
}

/**
 * Used after ValidRewardFilter in the chain, so the data it returns has already been checked as
 * non-null.
 */
private object RewardDataMapper : Function<ModelBase<Any>, Any> {
  override fun apply(base: ModelBase<Any>): Any {
    return base.data
  }
}
