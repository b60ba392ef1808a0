/*
 * Pairs a view that shows reward carousel messages and can be reset with a presenter interface.
 */
package com.norvinor.video.feed.like

import com.norvinor.video.coin.model.CarouselMsgModel
import com.galbelix.commonbase.base.presenter.PresenterView

interface LikeContract {
    interface LikeView : PresenterView<LikePresenter> {
        fun showRewards(rewards: List<CarouselMsgModel>)

        fun reset()
    }

    /**
     * Has no members; it only types the presenter handed to setPresenter.
     */
    interface LikePresenter
}
