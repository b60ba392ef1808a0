package com.norvinor.video.feed.widget

import android.app.Activity
import android.graphics.LinearGradient
import android.graphics.Shader
import android.widget.ImageView
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.feed.AppIds.ColorIds
import com.norvinor.video.feed.AppIds.LayoutIds
import com.norvinor.video.feed.AppIds.StringIds
import com.norvinor.video.feed.AppIds.StyleIds
import com.norvinor.video.feed.AppIds.ViewIds
import com.galbelix.commonbase.ad.AdController
import com.galbelix.commonbase.ad.AdInstanceFactory
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker
import com.galbelix.commonbase.util.ToastUtils
import com.galbelix.commonres.widget.BaseDialog
import com.sankuai.waimai.router.Router
import com.xiaomi.bn.utils.coreutils.ApplicationStatus

/**
 * Reward dialog shown after a comment earns coins. It starts loading a reward video ad as soon as
 * it is built, so the watch button can show it without waiting.
 */
class CommentEarnCoinDialog(
    context: Activity,
    time: String,
    coin: Int,
    private val random: String,
    private val watchAward: Int
) :
    BaseDialog(context) {

    private val acceptButton: TextView
    private val firstLineText: TextView
    private val closeButton: ImageView
    private val watchVideoButton: TextView
    private val coinText: TextView
    /**
     * Assigned by loadRewardVideoAd during init. The watch button handler reads it, and that
     * handler can only run once init has finished.
     */
    private lateinit var rewardVideoAd: AdController

    override fun getStyle(): Int {
        return StyleIds.CommentEarnCoinDialogStyle
    }

    private fun loadRewardVideoAd(activity: Activity) {
        // On success, listeners of "task_coin_changed" are told to refresh coin counts and an
        // award toast is shown.
        val callback = AdInstanceFactory(activity, random, "1", null) { success ->
            if (success) {
                LiveEventBus.get("task_coin_changed").post("")
                ToastUtils.showHtmlToast(
                    ApplicationStatus.getApplicationContext().resources
                        .getString(StringIds.watch_video_award_tip, watchAward)
                )
            }
            // Dismissed whether or not the ad succeeded, so the dialog never stays open after the
            // ad flow ends.
            dismiss()
        }
        rewardVideoAd = Router.getService(AdController::class.java, "service_award_ad", callback)
        rewardVideoAd.loadAd(false)
    }

    init {
        setLayoutId(LayoutIds.dialog_comment_earn_coin)
        setWindowBackground(ColorIds.transparent)
        // The layout is set first so these lookups search the inflated content.
        acceptButton = dialog.findViewById(ViewIds.tv_accept)
        firstLineText = dialog.findViewById(ViewIds.tv_first_line)
        firstLineText.text = context.getString(StringIds.comment_earn_coin_time, time)
        closeButton = dialog.findViewById(ViewIds.iv_close)
        closeButton.setOnClickListener {
            dismiss()
        }
        watchVideoButton = dialog.findViewById(ViewIds.tv_watch_video)
        coinText = dialog.findViewById(ViewIds.tv_coin)
        val paint = coinText.paint
        // Vertical gradient from y=0 to y=96 pixels. CLAMP keeps the end color for text drawn
        // below 96.
        paint.shader = LinearGradient(
            0f, 0f, 0f, 96f,
            context.resources.getColor(ColorIds.color_ff8930),
            context.resources.getColor(ColorIds.color_ff3224), Shader.TileMode.CLAMP
        )
        coinText.text = context.getString(StringIds.comment_earn_coin_coin, coin)
        acceptButton.setOnClickListener {
            dismiss()
            O2OEventTracker.reportSimpleEvent(
                StringIds.category_comment_coin_dialog,
                StringIds.action_click,
                StringIds.event_comment_coin_dialog_accept,
                null
            )
        }
        watchVideoButton.text = context.getString(StringIds.comment_earn_coin_watch_award, watchAward)
        watchVideoButton.setOnClickListener {
            rewardVideoAd.showAd()
            O2OEventTracker.reportSimpleEvent(
                StringIds.category_comment_coin_dialog,
                StringIds.action_click,
                StringIds.event_comment_coin_dialog_watch,
                null
            )
        }
        // Runs after the handlers are attached and before init returns, so rewardVideoAd is set
        // before any click is possible.
        loadRewardVideoAd(context)
        O2OEventTracker.reportSimpleEvent(
            StringIds.category_comment_coin_dialog,
            StringIds.action_expose,
            StringIds.event_comment_coin_dialog_expose,
            null
        )
    }
}
