/*
 * Declares hooks a like component calls to record rewards, report like counts and author coin
 * changes per video, check whether the clap view is clickable, and obtain a lifecycle scope for
 * AutoDispose.
 */
package com.norvinor.video.feed.like

import com.norvinor.video.coin.model.AwardType
import com.norvinor.video.coin.model.RewardModel
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

interface LikeCallbacks {
    fun recordLikeVideoReward(videoId: String, likeStatus: Int, type: AwardType?, position: Int)

    fun notifyVideoLiked(videoId: String, likeStatus: Int, countResult: Long)

    fun notifyVideoAuthorCoinChanged(videoId: String, position: Int, reward: RewardModel?)

    val isClapViewClickable: Boolean

    fun getAndroidLifecycleScopeProvider(): AndroidLifecycleScopeProvider
}
