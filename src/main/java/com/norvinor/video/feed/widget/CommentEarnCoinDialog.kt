/*
 * Shows a reward dialog with a time line, a coin amount painted with a vertical gradient, a close
 * icon, an accept button and a watch-video button. Construction wires the views, starts loading a
 * reward video ad and reports one exposure event. The watch button shows the preloaded ad, and
 * each button click also reports its own click event. When the ad finishes successfully, the ad
 * callback posts the "task_coin_changed" bus event and shows an award toast. The ad callback
 * dismisses the dialog whether or not the ad succeeded.
 */
package com.norvinor.video.feed.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.feed.R
import com.galbelix.commonbase.ad.AdController
import com.galbelix.commonbase.ad.AdInstanceFactory
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker
import com.galbelix.commonres.widget.BaseDialog
import com.sankuai.waimai.router.Router
import com.xiaomi.bn.utils.coreutils.ApplicationStatus
import com.xiaomi.bn.utils.coreutils.ToastUtils

/**
 * The random value is passed on to AdInstanceFactory. The watchAward value fills both the watch
 * button label and the success toast.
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
     * This field is assigned only in loadRewardVideoAd, which runs at the end of init. The watch
     * button's click handler relies on that assignment having already happened.
     */
    private lateinit var rewardVideoAd: AdController

    override fun getStyle(): Int {
        return R.style.CommentEarnCoinDialogStyle
    }

    /**
     * The callback is created before the ad service and handed to Router.getService, so the ad's
     * result flows back into this dialog.
     */
    private fun loadRewardVideoAd(activity: Activity) {
        val callback = AdInstanceFactory(activity, random, "1", null) { success ->
            if (success) {
                // The event carries an empty string. Observers of "task_coin_changed" react to the
                // event itself, not to its payload.
                LiveEventBus.get<String>("task_coin_changed").post("")
                ToastUtils.showHtmlToast(
                    ApplicationStatus.getApplicationContext().resources
                        .getString(R.string.watch_video_award_tip, watchAward)
                )
            }
            // This runs after both success and failure, so the dialog closes once the ad flow
            // reports back.
            dismiss()
        }
        rewardVideoAd = Router.getService(AdController::class.java, "service_award_ad", callback)
        // The ad is loaded at construction time, so it can be ready by the time the user taps the
        // watch button.
        rewardVideoAd.loadAd(false)
    }

    init {
        setContentLayout(R.layout.dialog_comment_earn_coin)
        setBackground(ColorDrawable(Color.TRANSPARENT))
        acceptButton = findView(R.id.tv_accept) as TextView
        firstLineText = findView(R.id.tv_first_line) as TextView
        firstLineText.text = context.getString(R.string.comment_earn_coin_time, time)
        closeButton = findView(R.id.iv_close) as ImageView
        closeButton.setOnClickListener {
            dismiss()
        }
        watchVideoButton = findView(R.id.tv_watch_video) as TextView
        coinText = findView(R.id.tv_coin) as TextView
        val paint = coinText.paint
        // The gradient runs vertically from y=0 to y=96 in text pixels. CLAMP keeps the end colour
        // for any glyph pixels below 96.
        paint.shader = LinearGradient(
            0f, 0f, 0f, 96f,
            context.resources.getColor(R.color.color_ff8930),
            context.resources.getColor(R.color.color_ff3224), Shader.TileMode.CLAMP
        )
        coinText.text = context.getString(R.string.comment_earn_coin_coin, coin)
        acceptButton.setOnClickListener {
            dismiss()
            O2OEventTracker.reportResourceEvent(
                R.string.category_comment_coin_dialog,
                R.string.action_click,
                R.string.event_comment_coin_dialog_accept,
                null
            )
        }
        watchVideoButton.text = context.getString(R.string.comment_earn_coin_watch_award, watchAward)
        watchVideoButton.setOnClickListener {
            rewardVideoAd.showAd()
            O2OEventTracker.reportResourceEvent(
                R.string.category_comment_coin_dialog,
                R.string.action_click,
                R.string.event_comment_coin_dialog_watch,
                null
            )
        }
        // The exposure event is reported once for each dialog constructed, not for each time it is
        // shown.
        loadRewardVideoAd(context)
        O2OEventTracker.reportResourceEvent(
            R.string.category_comment_coin_dialog,
            R.string.action_expose,
            R.string.event_comment_coin_dialog_expose,
            null
        )
    }
}
