/*
 * Fetches comment award data for a logged-in user on an IO thread and, if the data passes
 * validation, shows CommentEarnCoinDialog on the main thread. The Observable emits true after the
 * dialog is shown, false on any error, and nothing when a filter drops the value. The isReCheck
 * flag is set once a dialog is shown, after which calls with reCheck false end empty.
 */
package com.norvinor.video.feed

import androidx.appcompat.app.AppCompatActivity
import com.norvinor.video.coin.api.CoinApi
import com.norvinor.video.coin.manager.CoinRewardManager
import com.norvinor.video.coin.model.CommentAwardModel
import com.norvinor.video.feed.widget.CommentEarnCoinDialog
import com.galbelix.commonbase.dialog.DialogChecker
import com.galbelix.commonbase.device.AccountPrefs
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CoinRecheckChecker : DialogChecker {
    override val priority: Int = 1

    override fun checkDialog(activity: AppCompatActivity, reCheck: Boolean): Observable<Boolean> =
        Observable.just(reCheck)
            // 已弹出过且不是重新检查时跳过
            .filter { if (isReCheck && !it) false else true }
            .filter(NetworkAvailablePredicate)
            .map(CommentCoinFetcher)
            .subscribeOn(Schedulers.io())
            .filter(CoinDataValidPredicate)
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                isReCheck = true
                val ms = it.time
                val hours = TimeUnit.MILLISECONDS.toHours(ms)
                // Minutes are what remains after whole hours. For example, 5,400,000 ms gives 1
                // hour and 30 minutes, shown as 1小时30分, while 1,800,000 ms gives 30分钟. Anything
                // under one minute falls through to 1分钟.
                val minutes = TimeUnit.MILLISECONDS.toMinutes(ms - TimeUnit.HOURS.toMillis(hours))

                val watchTime = when {
                    hours > 0 -> String.format("%d小时%02d分", hours, minutes)
                    minutes > 0 -> String.format("%d分钟", minutes)
                    else -> "1分钟"
                }
                CommentEarnCoinDialog(
                    activity, watchTime, it.commentAwardCoin, it.random, it.videoAwardCoin
                ).show()
                true
            }
            .onErrorReturn(ErrorFallbackFunction)

    private var isReCheck = false


    object NetworkAvailablePredicate : Predicate<Boolean> {
        override fun test(t: Boolean): Boolean = AccountPrefs.isLoggedIn()
    }

    object CommentCoinFetcher : io.reactivex.functions.Function<Boolean, CommentAwardModel> {
        override fun apply(t: Boolean): CommentAwardModel =
            CoinApi.getApi().getCommentAwardCoin("1").blockingSingle().data
    }

    object CoinDataValidPredicate : Predicate<CommentAwardModel> {
        override fun test(t: CommentAwardModel): Boolean {
            // The comment award must be greater than loginDayActive: an award of 50 against 20
            // passes, while 20 against 20 is dropped.
            if (t.commentAwardCoin - CoinRewardManager.loginDayActive <= 0) return false
            if (t.videoAwardCoin <= 0) return false
            if (t.time <= 0) return false
            return true
        }
    }

    object ErrorFallbackFunction : io.reactivex.functions.Function<Throwable, Boolean> {
        override fun apply(t: Throwable): Boolean = false
    }
}
