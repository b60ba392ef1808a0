/*
 * Loads one page of a video's reward carousel and hands it to a view. startCarousel binds the view
 * and starts the request on the io scheduler. The result is switched to the main thread, filtered
 * to the accepted award types, and given a leading entry built from the video's description.
 * endMark and hasMore hold the paging cursor from the last response, and each request sends the
 * current endMark. stopCarousel disposes the request, clears the paging state and releases the
 * view.
 */
package com.norvinor.video.feed.like

import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.util.BaseTypeUtils
import com.norvinor.video.coin.api.CoinApi
import com.norvinor.video.coin.model.AwardType
import com.norvinor.video.coin.model.CarouselListModel
import com.norvinor.video.coin.model.CarouselMsgModel
import com.norvinor.video.feed.export.model.Video
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/** The name the feed page creates it under. */
typealias FeedLikePresenter = LikePresenterImpl

class LikePresenterImpl : LikeContract.LikePresenter {
    private var view: LikeContract.LikeView? = null
    private var endMark: String? = null
    private var hasMore = false
    private var disposable: Disposable? = null

    fun startCarousel(view: LikeContract.LikeView, video: Video) {
        this.view = view
        this.view?.setPresenter(this)
        loadRewards(video)
    }

    fun stopCarousel() {
        // Disposing before reset stops a late response from calling showRewards on a view that has
        // already been cleared.
        disposable?.dispose()
        // Clears the cursor left by the previous video, so the next load does not continue from
        // that video's page.
        endMark = ""
        hasMore = false
        view?.reset()
        view = null
    }

    private fun loadRewards(video: Video) {
        // If the video has no id, an empty string is sent.
        val vid: String = video.videoId ?: ""
        disposable = CoinApi.getApi().getRewardCarouselList(
            vid, BaseTypeUtils.ensureStringValidate(
                endMark
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { base: ModelBase<CarouselListModel> ->
                val data = base.data
                // This runs after observeOn, so it filters on the main thread. It edits the model
                // in place before the subscriber reads the list.
                if (data != null) {
                    data.carouselMsgList = filterAwards(base.data?.carouselMsgList)
                }
            }
            .subscribe(Consumer { base: ModelBase<CarouselListModel> ->
                endMark = base.data?.endMark
                hasMore = base.data?.hasMore ?: false
                // A null or empty list is replaced by a new list so the description entry can
                // still be inserted. If the server returns no items, the view gets just that one
                // DESC entry.
                if (base.data?.carouselMsgList.isNullOrEmpty()) {
                    base.data?.carouselMsgList = ArrayList()
                }
                // The video's own description is shown as the first carousel entry
                val msg = CarouselMsgModel()
                msg.nickName = video.authorInfo?.nickname ?: ""
                msg.content = video.desc ?: ""
                msg.avatar = video.authorInfo?.headIcon ?: ""
                msg.msgType = AwardType.DESC
                base.data?.carouselMsgList?.add(0, msg)
                // If data is null, the add is skipped and the view gets an empty list.
                view?.showRewards(base.data?.carouselMsgList ?: emptyList())
            }, ErrorConsumer.instance);
    }

    /**
     * Keeps only the six listed award types, and a null input gives a new empty list. For example,
     * [WATCH, DESC, REWARD] becomes [WATCH, REWARD], so the only DESC entry shown is the one added
     * locally.
     */
    private fun filterAwards(list: ArrayList<CarouselMsgModel>?):
            ArrayList<CarouselMsgModel> =
        list
            ?.filter { m ->
                when (m.msgType) {
                    AwardType.WATCH,
                    AwardType.BATTER,
                    AwardType.HIDE,
                    AwardType.MULTI,
                    AwardType.COMMENT,
                    AwardType.REWARD -> true
                    else -> false
                }
            } as? ArrayList<CarouselMsgModel> ?: ArrayList()

    /**
     * A single shared instance prints errors and does nothing else, so on failure the view is not
     * told.
     */
    internal class ErrorConsumer private constructor() : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logError(t)
        }

        fun logError(e: Throwable) {
            e.printStackTrace()
        }

        companion object {
            val instance = ErrorConsumer()
        }
    }
}
