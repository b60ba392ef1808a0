/*
 * The user's profile screen builds a settings button and a title into the top bar, then animates
 * them and the bar color as the app bar collapses. insertTopView creates both views. initView
 * resizes the bar, attaches the scroll listener that reads those views, shows the cached user,
 * requests fresh data and listens for coin-count events. onSupportVisible refreshes the coin
 * count, and reloads the profile and video list when the signed-in user id no longer matches the
 * stored userId.
 */
package com.norvinor.video.user.fragment

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.google.android.material.appbar.AppBarLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.commonbase.imageloader.api.ImageLoader
import com.galbelix.commonbase.util.CountFormatter
import com.galbelix.commonres.view.CircleImageView
import com.galbelix.commonres.widget.indicator.ColorEvaluator
import com.galbelix.commonres.widget.shape.ShapeTextView
import com.norvinor.video.coin.manager.CoinRewardManager
import com.norvinor.video.user.R
import com.sankuai.waimai.router.Router
import com.xiaomi.bn.utils.coreutils.ClickGuard
import com.xiaomi.bn.utils.coreutils.DimensionUtils

class MineFragment : BaseUserFragment() {
    private lateinit var setting: AppCompatImageView
    private lateinit var title: AppCompatTextView
    override fun insertTopView() {
        // The icon starts at half opacity; the scroll listener raises it to full opacity as the
        // bar collapses.
        setting = AppCompatImageView(context)
        setting.setBackgroundResource(R.drawable.icon_setting)
        setting.alpha=0.5f
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.marginEnd = DimensionUtils.dp2px(18f)
        // Constraining both top and bottom to the bar centers the icon vertically, while endToEnd
        // pins it to the parent's right edge.
        layoutParams.bottomToBottom = R.id.top_bar_bg
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.topToTop = R.id.top_bar_bg
        rootView.addView(setting, layoutParams)
        setting.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View) {
                // ignore repeated taps in quick succession
                if (ClickGuard.isFastClick()) return
                Router.startUri(context, "/setting")
            }

        })

        title = AppCompatTextView(context)
        title.setText(R.string.fragment_mine_title)
        title.setTextColor(resources.getColor(R.color.white))
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
        title.setTypeface(title.typeface, Typeface.BOLD)

        val layoutParams2 = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams2.marginStart = DimensionUtils.dp2px(13f)
        // With start and end both on the bar and a bias of 0, the title stays left-aligned, and
        // constrainedWidth keeps wrapped text from growing wider than the bar.
        layoutParams2.constrainedWidth = true
        layoutParams2.bottomToBottom = R.id.top_bar_bg
        layoutParams2.startToStart = R.id.top_bar_bg
        layoutParams2.topToTop = R.id.top_bar_bg
        layoutParams2.endToEnd = R.id.top_bar_bg
        layoutParams2.horizontalBias = 0f
        rootView.addView(title, layoutParams2)
    }

    override fun initView() {
        super.initView()

        val barLayoutParams = requireView().findViewById<View>(R.id.top_bar_bg)!!.layoutParams
        // The bar is forced to 60dp high, whatever height the layout gives it.
        barLayoutParams.height = DimensionUtils.dp2px(60f)
        requireView().findViewById<View>(R.id.top_bar_bg)!!.layoutParams = barLayoutParams

        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)!!
            .addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                val height = appBarLayout.totalScrollRange.toFloat()
                val noColor = resources.getColor(R.color.transparent)
                val yesColor = resources.getColor(R.color.colorPrimary)
                // The offset is 0 when fully expanded and -totalScrollRange when collapsed, so
                // this fraction runs from 0 to 1; with a range of 300 and an offset of -150 it is
                // 0.5.
                val aFloat = -verticalOffset / height
                // blend the top bar from transparent to the primary color while collapsing
                val evaluate = ColorEvaluator.evaluate(aFloat, noColor, yesColor)
                val maximum = DimensionUtils.sp2px(5f)
                // This is the same 0..1 fraction as aFloat and drives the settings icon and title
                // motion.
                val settingTranslation = Math.abs(verticalOffset) / height
                requireView().findViewById<View>(R.id.top_bar_bg)!!.setBackgroundColor(evaluate)
                requireView().findViewById<View>(R.id.status_bar_bg)!!.setBackgroundColor(evaluate)
                // At fraction 0.5 the icon's alpha is 0.75, and it shifts right by half of 5sp.
                setting.alpha = 0.5f + 0.5f * settingTranslation
                setting.translationX = maximum * settingTranslation
                // move the title towards the horizontal center of the screen
                val maxTranslation = (DimensionUtils.getScreenWidth() - title.measuredWidth) / 2f - DimensionUtils.dp2px(13f)
                title.translationX = maxTranslation * settingTranslation
                // The one-argument setTextSize uses sp, so the text shrinks from 22 to 16 as the
                // bar fully collapses.
                title.setTextSize(22f -6*settingTranslation)
            })

        initUserInfo()
        requestUserInfo()
        // Coin events only update the label while the fragment is visible; otherwise
        // onSupportVisible fills it from CoinRewardManager.
        LiveEventBus.get("coin_num", Int::class.java)
            .observe(this@MineFragment, object : Observer<Int> {
                override fun onChanged(t: Int) {
                    if (isSupportVisible) {
                        requireView().findViewById<ShapeTextView>(R.id.tv_monkey)!!
                            .setText(CountFormatter.formatCount(t))
                    }
                }
            })
    }

    private fun initUserInfo() {
        val user = AccountRouter.accountService?.getUser()
        user?.let {
            // The stored id lets onSupportVisible detect that the account has changed.
            userId = user.userId
            requireView().findViewById<AppCompatTextView>(R.id.tv_name)!!.setText(it.nickName)
            updateGender(it.gender)
            ImageLoader.with(context)
                .setUrl(it.getAvatarImgUrl())
                .setFallbackRes(R.drawable.ic_user_default)
                .into(requireView().findViewById<CircleImageView>(R.id.iv_user_photo))
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        val coinIndex = CoinRewardManager.awardIndex
        // A negative awardIndex is skipped, and hasInit keeps the label lookup from running before
        // the views are set up.
        if (coinIndex >= 0&&hasInit) {
            requireView().findViewById<ShapeTextView>(R.id.tv_monkey)!!
                .setText(CountFormatter.formatCount(coinIndex))
        }
        // An initialized title means insertTopView has already run, so the header views exist.
        if(this::title.isInitialized) {
            val oldUserId = userId
            val currentUserId = AccountRouter.accountService?.getUser()?.userId
            // A login, a logout or an account switch changes the id, which triggers reloading the
            // profile and resetting the video list.
            if (oldUserId != currentUserId) {
                initUserInfo()
                resetVideoListPage(false)
            }
        }
        // Fresh user info is requested every time the fragment becomes visible.
        requestUserInfo()
    }

    override fun onRequestError() {
        // Base error handling runs only while videoHome is null; once it is set, request errors
        // are ignored here.
        if (videoHome == null) {
            super.onRequestError()
        }
    }

    override fun getTagName(): String {
        return javaClass.simpleName
    }

    override fun getFragmentTitle(): String {
        return "main_mine"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
