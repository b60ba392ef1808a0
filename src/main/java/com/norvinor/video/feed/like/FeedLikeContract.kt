/*
 * Declares the view and presenter pair for liking and rewarding a feed video. The presenter takes
 * like, cancel, reward and refresh requests. The view renders the results: toasts, coin counts,
 * like status and totals, clap state, and reward feedback both for the tapped item and for other
 * items by the same video.
 */
package com.norvinor.video.feed.like

import com.norvinor.video.coin.model.CoinAwardModel
import com.norvinor.video.coin.model.RewardModel
import com.norvinor.video.feed.export.model.Video
import com.galbelix.commonbase.base.presenter.PresenterView

interface FeedLikeContract {
    interface FeedLikeView : PresenterView<FeedLikePresenter> {
        fun showToast(msg: String?)

        fun showCoinCount(coinCount: Int)

        fun setClapClickable(isFree: Boolean)

        fun updateLikeStatus(currentCount: Int, likeStatus: Int, totalCount: Long)

        // 给当前点击的对象展示结果反馈
        fun showRewardResult(awardResult: CoinAwardModel, coinCount: Int)

        // 同时更新反馈结果到相同视频作者上
        fun updateVideoLike(videoId: String, likeStatus: Int, totalCount: Long)

        // 同时展示作者被打赏反馈
        fun showAuthorCoin(videoId: String, coinCount: Int, reward: RewardModel, totalCount: Int, isAuthor: Boolean)

        fun showLikeCount(likeCount: Int)

        /**
         * Receives like count, coin count and the aggEnable flag in one call, so the clap state is
         * drawn from all three together.
         */
        fun showClapState(likeCount: Int, coinCount: Int, aggEnable: Boolean)
    }

    interface FeedLikePresenter {
        fun likeVideo(video: Video?, currentCount: Int, likeStatus: Int)

        fun likeVideoById(videoId: String, likeStatus: Int)

        fun rewardAuthor(authorId: String, videoId: String, position: Int, coinCount: Int)

        fun refreshLike()

        /**
         * Unlike likeVideoById, this accepts a null video id.
         */
        fun cancelLike(videoId: String?, likeStatus: Int)

        // 只查询点赞信息
        fun loadLikeState()

        /**
         * Takes the same arguments as likeVideo, plus a flag for whether the clap should be shown.
         */
        fun rewardVideo(video: Video?, currentCount: Int, likeStatus: Int, showClap: Boolean)

    }
}
