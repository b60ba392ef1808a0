package com.norvinor.video.feed

/**
 * The lottery carousel the feed pages show in the lottery hours: today's winners over the feed.
 */
interface LotteryContract {
    interface Presenter : FeedContract.FeedListPresenter {
        /** Loads today's winners into the view, until a list has been shown. */
        fun show()

        fun isShowing(): Boolean

        /** Takes the carousel off the page; nothing is shown afterwards. */
        fun release()
    }
}
