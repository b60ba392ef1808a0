/*
 * A bottom-bar tab cell that inflates its own layout and shows a TabItemData as a title, a static
 * or looping Lottie icon, an indicator image and a MsgView. bind stores the entity and sets up
 * each child. setSelected, also reached through updateSelected, then restyles the title, animates
 * it when the selection flips, shows or hides the indicator and restores the icon. highlight swaps
 * the title for a spinning refresh icon and sets refreshing; when the spin ends, or unhighlight
 * cuts it short, animateScaleText swaps back and clears the flag. Each method body is bracketed by
 * AppMethodBeat.i/o with one number on every exit, and first offers the call to PatchProxy,
 * returning early when that reports isSupported.
 */
package com.norvinor.video.home.widget.bottomlayout

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.commonres.animation.interpolator.CubicBezierInterpolator
import com.galbelix.commonres.widget.MsgView
import com.norvinor.video.home.R
import com.tencent.matrix.trace.core.AppMethodBeat

/**
 * Tab cell for BottomTabLayout. bind must run before updateSelected, setSelected or
 * updateIndicator, because those read the lateinit tabEntity field and would throw if it were
 * unset.
 */
class BottomTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr), BottomTabLayout.TabView {
    private lateinit var title: AppCompatTextView
    private lateinit var icon: LottieAnimationView
    private lateinit var indicator: AppCompatImageView
    private lateinit var msgView: MsgView

    /**
     * Set by updateIcon when an icon resource was found. updateIconVisibility and the end of
     * animateScaleText read it to undo highlight, which forces the icon visible even when it has
     * no resource.
     */
    private var iconShown = false
    private var indicatorShown = false
    /**
     * The state passed to the last setSelected call. Because it starts false, a first
     * setSelected(false) does not animate but a first setSelected(true) does.
     */
    private var selected = false
    /**
     * Written by setSelected just before applyTextStyle reads it, and reset there to false, so
     * each flip plays the title animation once.
     */
    private var selectionChanged = false

    private lateinit var tabEntity: TabItemData
    /**
     * True from highlight until the end of the swap-back animation, which clears it through the
     * refresh setter. While it is true, highlight does nothing; while it is false, unhighlight
     * does nothing.
     */
    private var refreshing = false
    private var paint: Paint? = null
    private var titleShown = true
    /**
     * The fraction of the selected animation at which the title peaks at maxScale. At value 0.33
     * the scale is 1 + 0.33 / 0.66 × 0.04 = 1.02.
     */
    private val pivot = 0.66f
    private val maxScale = 1.04f
    /**
     * An unselected title rests at alpha 1 − 0.5 = 0.5; the selected animation raises it to 1.
     */
    private val alphaRange = 0.5f
    /**
     * Milliseconds, shared by all three ValueAnimators in this class.
     */
    private val animDuration: Long = 300

    /**
     * The layout is inflated with attachToRoot true, so its children are already inside this
     * ConstraintLayout when bindViews looks them up.
     */
    init {
        AppMethodBeat.i(16240)
        LayoutInflater.from(context)
            .inflate(R.layout.bottom_tab_view, this, true)
        bindViews()
        AppMethodBeat.o(16240)
    }

    private fun bindViews() {
        AppMethodBeat.i(16222)
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1231, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            AppMethodBeat.o(16222)
            return
        }

        // The !! makes a layout that lacks one of these ids fail during construction rather than
        // on first use.
        title = findViewById<AppCompatTextView>(R.id.tv_title)!!
        icon = findViewById<LottieAnimationView>(R.id.img_icon)!!
        indicator = findViewById<AppCompatImageView>(R.id.iv_indicator)!!
        msgView = findViewById<MsgView>(R.id.msg_tip)!!
        AppMethodBeat.o(16222)
    }

    override fun bind(tabEntity: TabItemData) {
        AppMethodBeat.i(16223)
        if (PatchProxy.proxy(arrayOf<Any>(tabEntity), this, changeQuickRedirect, false, 1232, arrayOf<Class<*>>(TabItemData::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16223)
            return
        }
        // Stored because updateTitle, updateIcon and updateIndicator take no arguments and read
        // the entity from this field.
        this.tabEntity = tabEntity
        updateTitle()
        updateIcon()
        // The indicator always starts hidden here; only a later setSelected(true) can show it.
        updateIndicator(false)

        // The style's four values become left, top, right and bottom padding in that order. A null
        // style leaves the current padding untouched.
        tabEntity.style?.let {
            this.setPadding(it.layoutId, it.titleId, it.iconId, it.selectedIconId)
        }
        AppMethodBeat.o(16223)
    }

    private fun updateTitle() {
        AppMethodBeat.i(16224)
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1233, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            AppMethodBeat.o(16224)
            return
        }
        // TextUtils.isEmpty is true for both null and a zero-length title, and either case removes
        // the title from layout with GONE.
        if (TextUtils.isEmpty(tabEntity.title)) {
            title.visibility = GONE
            titleShown = false
        } else {
            title.visibility = VISIBLE
            title.text = tabEntity.title
            titleShown = true
        }
        AppMethodBeat.o(16224)
    }

    private fun updateIcon() {
        AppMethodBeat.i(16225)
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1234, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            AppMethodBeat.o(16225)
            return
        }
        // 无可用
        if (tabEntity.titleRes <= 0 && tabEntity.selectedIconRes <= 0) {
            // Returns before the sizing block, so a tab with neither resource keeps its XML icon
            // size and has iconShown false.
            icon.visibility = GONE
            iconShown = false
            AppMethodBeat.o(16225)
            return
        }
        // 动态
        if (tabEntity.titleRes > 0) {
            icon.visibility = VISIBLE
            // When titleRes is positive it takes priority over selectedIconRes. It is loaded as a
            // Lottie animation set to repeat without end.
            icon.setAnimation(tabEntity.titleRes)
            icon.loop(true)
        } else { // 静态
            icon.visibility = VISIBLE
            icon.setImageResource(tabEntity.selectedIconRes)
        }

        // The size override applies only when both values are positive. The width comes from
        // badgeCount and the height from badgeColor, in pixels. For example, badgeCount 60 and
        // badgeColor 48 give a 60×48 icon.
        if (tabEntity.badgeCount > 0) {
            if (tabEntity.badgeColor > 0) {
                // 设置尺寸
                val lp = icon.layoutParams
                lp.height = tabEntity.badgeColor
                lp.width = tabEntity.badgeCount
            }
        }
        iconShown = true
        AppMethodBeat.o(16225)
    }

    private fun updateIndicator(isSelected: Boolean) {
        AppMethodBeat.i(16226)
        if (PatchProxy.proxy(arrayOf<Any>((if (isSelected) 1 else 0).toByte()), this, changeQuickRedirect, false, 1235, arrayOf<Class<*>>(Boolean::class.javaPrimitiveType!!), Void.TYPE).isSupported) {
            AppMethodBeat.o(16226)
            return
        }
        // A positive tabMargin is used as the indicator's background resource, with width from
        // maxWidth and height from minWidth. Otherwise the indicator stays GONE whatever the
        // selection.
        if (tabEntity.tabMargin > 0) {
            indicator.setBackgroundResource(tabEntity.tabMargin)
            val layoutParams = indicator.layoutParams
            layoutParams.width = tabEntity.maxWidth
            layoutParams.height = tabEntity.minWidth
            indicatorShown = true
            if (isSelected) {
                indicator.visibility = VISIBLE
            } else {
                indicator.visibility = GONE
            }
        } else {
            indicator.visibility = GONE
        }
        AppMethodBeat.o(16226)
    }

    override fun updateSelected(isSelected: Boolean, tabEntity: TabItemData) {
        AppMethodBeat.i(16227)
        if (PatchProxy.proxy(arrayOf<Any>((if (isSelected) 1 else 0).toByte(), tabEntity), this, changeQuickRedirect, false, 1236, arrayOf(Boolean::class.javaPrimitiveType, TabItemData::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16227)
            return
        }
        // Both interface entry points behave the same; this one only forwards its arguments.
        setSelected(isSelected, tabEntity)
        AppMethodBeat.o(16227)
    }

    override fun setSelected(isSelected: Boolean, tabEntity: TabItemData) {
        AppMethodBeat.i(16228)
        if (PatchProxy.proxy(arrayOf<Any>((if (isSelected) 1 else 0).toByte(), tabEntity), this, changeQuickRedirect, false, 1237, arrayOf(Boolean::class.javaPrimitiveType, TabItemData::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16228)
            return
        }

        // Computed before selected is overwritten. Going from false to true gives a change of
        // true. Passing true again gives false, so the style is reapplied without replaying the
        // animation.
        selectionChanged = (selected != isSelected)
        selected = isSelected

        // Text style comes first, then the indicator, then the icon.
        applyTextStyle(isSelected, tabEntity)
        updateIndicator(isSelected)
        // This restores the icon after highlight or animateScaleText changed its visibility.
        updateIconVisibility()
        AppMethodBeat.o(16228)
    }

    private fun applyTextStyle(isSelected: Boolean, tabEntity: TabItemData) {
        AppMethodBeat.i(16229)
        if (PatchProxy.proxy(arrayOf<Any>((if (isSelected) 1 else 0).toByte(), tabEntity), this, changeQuickRedirect, false, 1238, arrayOf(Boolean::class.javaPrimitiveType, TabItemData::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16229)
            return
        }
        if (isSelected) {
            // Sizes are applied in pixels: iconScale when selected, textSize when not. Each colour
            // is applied only when its resource id is positive, so a zero keeps the previous
            // colour.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabEntity.iconScale)
            if (tabEntity.titleColor > 0) {
                title.setTextColor(AppCompatResources.getColorStateList(context, tabEntity.titleColor))
            }
            // When selected with no flip, alpha is left alone, so it keeps the 1.0 at which the
            // last selected animation ended.
            if (selectionChanged) animateTitleSelected()
        } else {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabEntity.textSize.toFloat())
            // On a flip the title fades from 1 to 0.5 over 300 ms. Otherwise alpha is set straight
            // to 0.5, so a tab first shown unselected is already dimmed.
            if (selectionChanged) animateTitleUnselected()
            else title.alpha = 1 - alphaRange

            if (tabEntity.selectedTitleColor > 0) {
                title.setTextColor(AppCompatResources.getColorStateList(context, tabEntity.selectedTitleColor))
            }
        }
        // 2：始终加粗；0：不加粗；1：仅选中时加粗
        if (tabEntity.tabGravity == 2) {
            // A tabGravity other than 0, 1 or 2 leaves fake-bold as it was.
            title.paint.isFakeBoldText = true
        } else if (tabEntity.tabGravity == 0) {
            title.paint.isFakeBoldText = false
        } else if (tabEntity.tabGravity == 1) {
            title.paint.isFakeBoldText = isSelected
        }

        selectionChanged = false
        AppMethodBeat.o(16229)
    }

    private fun animateTitleSelected() {
        AppMethodBeat.i(16230)
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1239, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            AppMethodBeat.o(16230)
            return
        }
        // Scale climbs linearly from 1 to 1.04 over the first 66% of the value range, then falls
        // back to 1. Meanwhile alpha goes from 0.5 to 1. At value 0.83 the scale is 1.04 − (0.17 /
        // 0.34) × 0.04 = 1.02 and alpha is 1 − 0.5 × 0.17 = 0.915.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener {
            AppMethodBeat.i(16246)
            // The update lambda is itself routed through PatchProxy, under its own method number.
            if (PatchProxy.proxy(arrayOf<Any>(it), this, changeQuickRedirect, false, 1255, arrayOf<Class<*>>(ValueAnimator::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(16246)
                return@addUpdateListener
            }
            val value = it.animatedValue as Float
            if (value <= pivot) {
                val scale = 1f + value / pivot * (maxScale - 1)
                title.scaleX = scale
                title.scaleY = scale
            } else {
                val scale = maxScale - (value - pivot) / (1 - pivot) * (maxScale - 1)
                title.scaleX = scale
                title.scaleY = scale
            }
            title.alpha = 1f - alphaRange * (1 - value)

            AppMethodBeat.o(16246)
        }
        animator.duration = animDuration
        animator.start()
        AppMethodBeat.o(16230)
    }

    private fun animateTitleUnselected() {
        AppMethodBeat.i(16231)
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1240, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            AppMethodBeat.o(16231)
            return
        }
        val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener {
            AppMethodBeat.i(16250)
            if (PatchProxy.proxy(arrayOf<Any>(it), this, changeQuickRedirect, false, 1259, arrayOf<Class<*>>(ValueAnimator::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(16250)
                return@addUpdateListener
            }
            val value = it.animatedValue as Float
            // Alpha goes from 1 to 0.5. Scale is not touched here.
            title.alpha = 1f - alphaRange * value
            AppMethodBeat.o(16250)
        }
        animator.duration = animDuration
        animator.start()
        AppMethodBeat.o(16231)
    }

    /**
     * Swaps the refresh icon back to the title. The title grows from 0 to 1 while the icon shrinks
     * from 1 to 0. The end of the run puts both scales back to 1, restores the icon's normal
     * look and visibility and clears refresh.
     */
    private fun animateScaleText() {
        AppMethodBeat.i(16232)
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1241, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            AppMethodBeat.o(16232)
            return
        }
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener {
            AppMethodBeat.i(16247)
            if (PatchProxy.proxy(arrayOf<Any>(it), this, changeQuickRedirect, false, 1256, arrayOf<Class<*>>(ValueAnimator::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(16247)
                return@addUpdateListener
            }
            val value = it.animatedValue as Float
            // At value 0.25 the title is drawn at a quarter size and the icon at three quarters.
            // The two always add up to 1.
            title.scaleX = value
            title.scaleY = value

            icon.scaleX = 1 - value
            icon.scaleY = 1 - value
            AppMethodBeat.o(16247)
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                AppMethodBeat.i(16248)
                if (PatchProxy.proxy(arrayOf<Any?>(animation), this, changeQuickRedirect, false, 1257, arrayOf<Class<*>>(Animator::class.java), Void.TYPE).isSupported) {
                    AppMethodBeat.o(16248)
                    return
                }
                // Removes the refresh drawable that highlight set as the icon's background,
                // leaving only the icon's own image or animation.
                icon.background = null
                icon.visibility = if (iconShown) VISIBLE else GONE
                title.visibility = VISIBLE
                title.scaleX = 1f
                title.scaleY = 1f
                icon.scaleX = 1f
                icon.scaleY = 1f
                // Until this runs, refreshing stays true, so a highlight arriving during the
                // swap is ignored.
                refresh = false
                AppMethodBeat.o(16248)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                AppMethodBeat.i(16249)
                if (PatchProxy.proxy(arrayOf<Any?>(animation), this, changeQuickRedirect, false, 1258, arrayOf<Class<*>>(Animator::class.java), Void.TYPE).isSupported) {
                    AppMethodBeat.o(16249)
                    return
                }
                // Makes the title visible at the first frame. highlight had set it to GONE, and
                // otherwise the scale-up would run unseen.
                title.visibility = View.VISIBLE
                AppMethodBeat.o(16249)
            }

        })
        animator.duration = animDuration
        // A cubic-bezier curve from commonres replaces the animator's default easing for this swap
        // only.
        val defaultInterpolator = CubicBezierInterpolator(2, 0.32f, 0.94f, 0.6f, 1f)
        animator.interpolator = defaultInterpolator

        animator.start()
        AppMethodBeat.o(16232)
    }

    private fun updateIconVisibility() {
        AppMethodBeat.i(16233)
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1242, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            AppMethodBeat.o(16233)
            return
        }
        if (iconShown) {
            icon.visibility = VISIBLE
        } else {
            icon.visibility = GONE
        }
        AppMethodBeat.o(16233)
    }

    /**
     * A public view of refreshing. The rotation's end listener reads it, and the end of
     * animateScaleText clears it through this setter.
     */
    var refresh: Boolean
        get() = refreshing
        set(refresh) {
            this.refreshing = refresh
        }

    override fun highlight(tabEntity: TabItemData) {
        AppMethodBeat.i(16234)
        if (PatchProxy.proxy(arrayOf<Any>(tabEntity), this, changeQuickRedirect, false, 1243, arrayOf<Class<*>>(TabItemData::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16234)
            return
        }
        // When the tab is not already refreshing, it hides the title and shows the icon with the
        // refresh drawable as its background. The icon then spins around its own centre.
        if (!refreshing) {
            title.visibility = View.GONE
            icon.visibility = View.VISIBLE
            icon.setBackgroundResource(R.drawable.ic_refresh)
            val rotateAnimation =
                RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            // A repeat count of 15 gives 16 turns of 666 ms each, about 10.7 s in all, before
            // onAnimationEnd runs.
            rotateAnimation.repeatCount = 15
            rotateAnimation.duration = 666
            rotateAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    AppMethodBeat.i(16245)
                    if (PatchProxy.proxy(arrayOf<Any?>(animation), this, changeQuickRedirect, false, 1253, arrayOf<Class<*>>(Animation::class.java), Void.TYPE).isSupported) {
                        AppMethodBeat.o(16245)
                        return
                    }
                    // Swaps back only if refresh is still true when the spin ends.
                    if (refresh) {
                        this@BottomTabView.animateScaleText()
                    }
                    AppMethodBeat.o(16245)
                }

                override fun onAnimationStart(animation: Animation?) {
                }

            })
            icon.startAnimation(rotateAnimation)
            // Set after the spin starts, so further highlight calls are ignored until the swap
            // back finishes.
            refreshing = true
        }
        AppMethodBeat.o(16234)
    }

    override fun unhighlight(tabEntity: TabItemData) {
        AppMethodBeat.i(16235)
        if (PatchProxy.proxy(arrayOf<Any>(tabEntity), this, changeQuickRedirect, false, 1244, arrayOf<Class<*>>(TabItemData::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16235)
            return
        }
        // The listener is detached before clearAnimation, so ending the spin early cannot also
        // start a swap from the end callback. unhighlight then starts the single swap itself.
        if (refreshing) {
            icon.animation?.setAnimationListener(null)
            icon.clearAnimation()
            this@BottomTabView.animateScaleText()
        }
        AppMethodBeat.o(16235)
    }

    val titleView: TextView
        get() {
            AppMethodBeat.i(16236)
            // When a redirect handles the getter, its result is returned in place of the inflated
            // title.
            val proxy = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1245, arrayOfNulls<Class<*>>(0), TextView::class.java)
            if (proxy.isSupported) {
                return (proxy.result as TextView).also { AppMethodBeat.o(16236) }
            }
            val titleView1: TextView = title
            AppMethodBeat.o(16236)
            return titleView1
        }

    val iconView: View
        get() {
            AppMethodBeat.i(16237)
            val proxy = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1246, arrayOfNulls<Class<*>>(0), View::class.java)
            if (proxy.isSupported) {
                return (proxy.result as View).also { AppMethodBeat.o(16237) }
            }
            val iconView1: View = icon
            AppMethodBeat.o(16237)
            return iconView1
        }

    /**
     * Returns the MsgView found under R.id.msg_tip during construction, or a redirect's result
     * when PatchProxy handles the call.
     */
    fun getMsgView(): MsgView {
        AppMethodBeat.i(16238)
        val proxy = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1247, arrayOfNulls<Class<*>>(0), MsgView::class.java)
        if (proxy.isSupported) {
            return (proxy.result as MsgView).also { AppMethodBeat.o(16238) }
        }
        val msgView1 = msgView
        AppMethodBeat.o(16238)
        return msgView1
    }

    var offset = 27

    private fun getPaint(): Paint {
        AppMethodBeat.i(16239)
        val proxy = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1250, arrayOfNulls<Class<*>>(0), Paint::class.java)
        if (proxy.isSupported) {
            return (proxy.result as Paint).also { AppMethodBeat.o(16239) }
        }
        paint = paint ?: Paint(Paint.ANTI_ALIAS_FLAG)
        val paint1 = paint!!
        AppMethodBeat.o(16239)
        return paint1
    }

    companion object {
        /**
         * Shared by every instance. Each PatchProxy.proxy call in this class passes it along with
         * that method's own number.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
