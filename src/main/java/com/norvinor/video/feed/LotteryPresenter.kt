/*
 * Fetches the day's lottery results and turns each winner into a formatted notification line shown
 * as tips in the attached view. stop(), also reached through show(), runs the request on an io
 * thread, unwraps the response, drops results without winners and delivers the rest on the main
 * thread. start(), also reached through release(), cancels the request, calls onReady on the view,
 * detaches it and clears loaded. While loaded is true, stop() does nothing until start() resets
 * it.
 */
package com.norvinor.video.feed

import android.text.Html
import android.util.SparseArray
import com.norvinor.video.coin.api.CoinApi
import com.norvinor.video.coin.model.LotteryModel
import com.norvinor.video.coin.model.LotteryWinnerItem
import com.norvinor.video.coin.model.TodayLottery
import com.norvinor.video.feed.FeedContract.FeedListView
import com.galbelix.commonbase.model.ModelBase
import com.xiaomi.bn.utils.coreutils.AppContext
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.Comparator

class LotteryPresenter : LotteryContract.Presenter {
    /**
     * Holds the running request so a new load or start() can cancel it.
     */
    private var disposable: Disposable? = null
    private var view: FeedListView? = null
    /**
     * Set only after a non-empty message list was shown; isAvailable and isShowing report it.
     */
    private var loaded = false

    override fun attachView(view: FeedListView?) {
        this.view = view
        this.view?.setPresenter(this)
    }

    override fun start() {
        this.disposable?.dispose()
        this.view?.onReady()
        this.view = null
        this.loaded = false
    }

    override fun stop() {
        if (loaded) return
        // Cancels any earlier request so two responses cannot both reach the view.
        this.disposable?.dispose()
        this.disposable = CoinApi.getApi()
            .getLotteryDetail("")
            .subscribeOn(Schedulers.io())
            .map(DataUnwrapper)
            .filter(SuccessPredicate)
            .map(ResultExtractor)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { lottery ->
                    val messageList = buildMessageList(lottery)
                    this.view?.showTips(messageList)
                    // An empty list leaves loaded false, so the next stop() fetches again.
                    this.loaded = messageList.isNotEmpty()
                },
                ErrorLogger
            )
    }

    override val isAvailable: Boolean
        get() = loaded

    override fun show() = stop()

    override fun isShowing() = isAvailable

    override fun release() = start()

    private fun buildMessageList(lottery: TodayLottery): ArrayList<CharSequence> {
        // Maps each lottery class to its coin prize; a repeated class keeps the last coin value.
        val classToCoinArray = SparseArray<Int>()
        for (item in lottery.lotteryInfo) {
            classToCoinArray.put(item.lotteryClass, item.lotteryCoin)
        }
        val winnerItemList = lottery.lotteryWinners
        if (winnerItemList.size > 1) {
            // Sorts ascending by lotteryClass, so lower classes are listed first.
            winnerItemList.sortWith(ItemIdComparator())
        }
        val messages = ArrayList<CharSequence>()
        for (item in winnerItemList) {
            for (name in item.winnerList) {
                // A class missing from lotteryInfo reads as 0 and gives no message. For example,
                // class 2 worth 500 coins and winner "Jerry" give "J**y", "二" and 500.
                val coinAmount = classToCoinArray[item.lotteryClass, 0]
                if (coinAmount == 0) continue
                val message = AppContext.getApplicationContext().resources.getString(
                    R.string.lottery_notification,
                    maskName(name),
                    toChineseNumeral(item.lotteryClass),
                    coinAmount
                )
                // The resource string is parsed as HTML, so any markup in it becomes styled text.
                messages.add(Html.fromHtml(message))
            }
        }
        return messages
    }

    /**
     * Format example:
     * 1. Tom => T**m
     * 2. Jerry => J**y
     * 3. * => ***
     */
    private fun maskName(name: String): String {
        // An empty name gives just "**".
        return if (name.isEmpty() || name.length == 1) {
            name + "**" + name
        } else {
            name[0].toString() + "**" + name[name.length - 1]
        }
    }

    /**
     * Levels 1 to 9 map to their numerals, and any other value gives the numeral for ten.
     */
    private fun toChineseNumeral(level: Int): String =
        when (level) {
            1 -> "一"
            2 -> "二"
            3 -> "三"
            4 -> "四"
            5 -> "五"
            6 -> "六"
            7 -> "七"
            8 -> "八"
            9 -> "九"
            else -> "十"
        }

    private object DataUnwrapper : Function<ModelBase<LotteryModel>, LotteryModel> {
        override fun apply(t: ModelBase<LotteryModel>): LotteryModel = t.data
    }

    private object SuccessPredicate : Predicate<LotteryModel> {
        /**
         * Results without winners end the stream here, so the view is not updated.
         */
        override fun test(t: LotteryModel): Boolean = t.hasWinners
    }

    private object ResultExtractor : Function<LotteryModel, TodayLottery> {
        override fun apply(t: LotteryModel): TodayLottery = t.todayLottery
    }

    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    // Orders winner items by their lottery class
    class ItemIdComparator<T> : Comparator<T> {
        override fun compare(t: T, v: T): Int {
            // Casts both arguments to LotteryWinnerItem, so comparing other types throws
            // ClassCastException.
            return compareValues((t as LotteryWinnerItem).lotteryClass, (v as LotteryWinnerItem).lotteryClass)
        }
    }
}
