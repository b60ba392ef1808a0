/*
 * Declares the presenter and view interfaces for the feed list page: the presenter is attached to
 * a view, then started and stopped, and the view gets a ready signal and tips to display.
 */
package com.norvinor.video.feed

import com.galbelix.commonbase.base.presenter.PresenterView

/**
 * 描述： 信息流页面接口定义
 */
interface FeedContract {
    interface FeedListPresenter {
        val isAvailable: Boolean

        fun start()

        /** 绑定界面接口View  */
        fun attachView(view: FeedListView?)

        fun stop()
    }

    interface FeedListView : PresenterView<FeedListPresenter> {
        fun onReady()

        /**
         * 展示多条小标签
         *
         * @param tips
         */
        fun showTips(tips: List<CharSequence>)
    }
}
