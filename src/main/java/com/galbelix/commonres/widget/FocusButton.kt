/*
 * A FrameLayout that centers a CheckedTextView and uses it as a follow toggle. setFollowed picks
 * the text, text size and GradientDrawable background for the followed or unfollowed state, and
 * sets the checked flag, which a ColorStateList turns into the text color. The constructor reads
 * styled attributes into the properties, then setupView builds the color list, applies the
 * unfollowed state and adds the child, so every attribute value must be stored before setupView
 * runs. fadeOut disables the view and fades it; updateState then re-enables it, hides it when
 * followed and passes the state to the consumer.
 */
package com.galbelix.commonres.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.LinearInterpolator
import android.widget.CheckedTextView
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.util.Consumer

import com.galbelix.commonres.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.DimensionUtils

/**
 * 关注控件，直接把它当成一个自定义的Checked狀態的 TextView 來使用
 */
class FocusButton : FrameLayout {

    var followedText: String
        get() = followedTextValue
        set(value) {
            // Every accessor and method here brackets its body with AppMethodBeat.i and
            // AppMethodBeat.o using the same id, and each early return also calls o. When
            // PatchProxy reports the call as supported, the body is skipped.
            AppMethodBeat.i(21489)
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 4367, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(21489)
                return
            }
            // Only stores the text; the shown label changes on the next setFollowed(true) call,
            // and only when fans is false.
            followedTextValue = value
            AppMethodBeat.o(21489)
        }

    var unFollowedText: String
        get() = unFollowedTextValue
        set(value) {
            AppMethodBeat.i(21490)
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 4368, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(21490)
                return
            }
            unFollowedTextValue = value
            AppMethodBeat.o(21490)
        }
    var followedBackgroundColor: Int = 0
        set(value) {
            AppMethodBeat.i(21491)
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 4369, arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
                AppMethodBeat.o(21491)
                return
            }
            field = value
            // Updates the drawable at once, so a view already using it as background repaints with
            // the new color without another setFollowed call.
            followedDrawable.setColor(value)
            AppMethodBeat.o(21491)
        }

    var unFollowedBackgroundColor: Int
        get() = unFollowedBackgroundColorValue
        set(value) {
            AppMethodBeat.i(21492)
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 4370, arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
                AppMethodBeat.o(21492)
                return
            }
            unFollowedBackgroundColorValue = value
            unFollowedDrawable.setColor(value)
            AppMethodBeat.o(21492)
        }
    var cornerRadius: Float
        get() = cornerRadiusValue
        set(value) {
            AppMethodBeat.i(21493)
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 4371, arrayOf<Class<*>>(java.lang.Float.TYPE), Void.TYPE).isSupported) {
                AppMethodBeat.o(21493)
                return
            }
            // Both drawables take the same radius, so the followed and unfollowed shapes always
            // match. The constructor reads it in pixels, with 0, meaning square corners, when the
            // attribute is absent.
            cornerRadiusValue = value
            followedDrawable.cornerRadius = value
            unFollowedDrawable.cornerRadius = value
            AppMethodBeat.o(21493)
        }

    private var unFollowedBackgroundColorValue = 0
    private var cornerRadiusValue = 0f
    private var followed = false
    private var fans = false //粉丝界面特殊处理
    /**
     * Called by updateState with the followed flag once a fadeOut ends or is cancelled; null means
     * nobody is notified.
     */
    private var consumerValue: (Consumer<Boolean?>)? = null
    private var followedTextValue: String = ""
    private var unFollowedTextValue: String = ""
    private val followedDrawable = GradientDrawable()
    private val unFollowedDrawable = GradientDrawable()
    private val textView = CheckedTextView(context)
    /**
     * Loaded from resources in the constructor and shown instead of followedText when fans is true
     * and the button is followed.
     */
    private var followedEachOtherText: String = ""
    /**
     * The two text colors are read only by setupView into a ColorStateList, so assigning them
     * after construction leaves the shown colors unchanged.
     */
    var followedTextColor = 0
    var unFollowedTextColor = 0
    /**
     * Pixel sizes applied by setFollowed with COMPLEX_UNIT_PX; new values take effect only on the
     * next setFollowed call.
     */
    var followedTextSize = 0f
    var unFollowedTextSize = 0f
    constructor(context: Context) : this(context, null) {
        AppMethodBeat.i(21499)
        AppMethodBeat.o(21499)
    }

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0) {
        AppMethodBeat.i(21500)
        AppMethodBeat.o(21500)
    }

    constructor(context: Context, set: AttributeSet?, i: Int) : super(context, set, i) {
        AppMethodBeat.i(21501)
        followedEachOtherText = getContext().getString(R.string.followed_each_other)
        // Attributes come from the FocusButton styleable, with i as the default style attribute.
        // Each read falls back to a resource value; for example, both text sizes default to 12dp
        // converted to pixels by DimensionUtils.
        val obtainStyledAttributes = context.obtainStyledAttributes(set, R.styleable.FocusButton, i, 0)
        // getString returns null when the attribute is absent, which selects the followed or
        // follow string resource.
        followedTextValue = obtainStyledAttributes.getString(R.styleable.FocusButton_followed_text)?: context.getString(R.string.followed)
        unFollowedTextValue = obtainStyledAttributes.getString(R.styleable.FocusButton_unfollow_text) ?: context.getString(R.string.follow)
        followedTextColor = obtainStyledAttributes.getColor(R.styleable.FocusButton_followed_text_color, ContextCompat.getColor(context, R.color.white))
        unFollowedTextColor = obtainStyledAttributes.getColor(R.styleable.FocusButton_unfollow_text_color, ContextCompat.getColor(context, R.color.black))
        followedTextSize = obtainStyledAttributes.getDimensionPixelSize(
            R.styleable.FocusButton_followed_text_size,
            DimensionUtils.dpToPx(12.0f)
        ).toFloat()
        unFollowedTextSize = obtainStyledAttributes.getDimensionPixelSize(
            R.styleable.FocusButton_unfollowed_text_size,
            DimensionUtils.dpToPx(12.0f)
        ).toFloat()
        // These assignments go through the setters, so the drawables get their colors and radius
        // here, before setupView assigns one of them as background.
        followedBackgroundColor = obtainStyledAttributes.getColor((R.styleable.FocusButton_followed_background_color), ContextCompat.getColor(context, R.color.white_20))
        unFollowedBackgroundColor = obtainStyledAttributes.getColor((R.styleable.FocusButton_unfollow_background_color), ContextCompat.getColor(context, R.color.color_ffe131))
        cornerRadius = obtainStyledAttributes.getDimensionPixelSize(R.styleable.FocusButton_fb_corner_radius, 0).toFloat()
        // Recycled only after every read; setupView then relies on the colors and sizes already
        // stored.
        obtainStyledAttributes.recycle()
        setupView()
        AppMethodBeat.o(21501)
    }

    fun isFollowed(): Boolean {
        return followed
    }

    /**
     * 設置是否已經關注
     *
     * @param followed true:已經關注 false:未關注
     */
    fun setFollowed(followed: Boolean) {
        AppMethodBeat.i(21494)
        if (PatchProxy.proxy(arrayOf<Any>((if (followed) 1 else 0).toByte()), this, changeQuickRedirect, false, 4372, arrayOf<Class<*>>(java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            AppMethodBeat.o(21494)
            return
        }
        // The checked flag drives the text color through the ColorStateList from setupView, where
        // checked means followed.
        this.followed = followed
        textView.isChecked = this.followed
        if (this.followed) {
            // Example: with fans true and followedTextSize 14px, the label becomes
            // followedEachOtherText at 11dp in pixels, ignoring followedTextSize; with fans false
            // it shows followedText at 14px.
            var dimension = followedTextSize
            if (fans) {
                textView.text = followedEachOtherText
                dimension = DimensionUtils.dpToPx(11.0f).toFloat()
            } else {
                textView.text = followedText
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension)
            background = followedDrawable
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unFollowedTextSize)
            textView.text = unFollowedText
            background = unFollowedDrawable
        }
        AppMethodBeat.o(21494)
    }

    /**
     * Only stores the flag; call setFollowed afterwards for it to change a label already on
     * screen.
     */
    fun setFans(fans: Boolean) {
        this.fans = fans
    }

    fun getConsumer(): Consumer<Boolean?>? {
        return consumerValue
    }

    /**
     * The consumer stays until replaced; passing null stops notifications from updateState.
     */
    fun setConsumer(consumer: Consumer<Boolean?>?) {
        this.consumerValue = consumer
    }

    /**
     * 初始化视图
     */
    private fun setupView() {
        AppMethodBeat.i(21495)
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 4373,
                arrayOfNulls<Class<*>>(0), Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(21495)
            return
        }
        // The checked state maps to followedTextColor and the unchecked state to
        // unFollowedTextColor. The two specs exclude each other, so their order does not change
        // the result.
        val states = arrayOf(
            intArrayOf(
                android.R.attr.state_checked
            ), intArrayOf(
                -android.R.attr.state_checked
            )
        )
        val colors = intArrayOf(followedTextColor, unFollowedTextColor)
        val colorStateList = ColorStateList(states, colors)
        textView.setTextColor(colorStateList)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        // Applies the unfollowed text, size and background before the child is added, so the first
        // layout already measures the unfollowed label.
        setFollowed(false)
        addView(textView, layoutParams)
        AppMethodBeat.o(21495)
    }

    /**
     * Example: after setFollowed(true), the view waits 800 ms, fades its alpha to 0 over 500 ms,
     * and then updateState makes it INVISIBLE with alpha 1 and passes true to the consumer.
     */
    fun fadeOut() {
        AppMethodBeat.i(21496)
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                4374,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(21496)
            return
        }
        // Disabling first makes the overridden setVisibility ignore every call until updateState
        // re-enables the view, so outside code cannot show or hide it mid-fade.
        isEnabled = false
        animate().alpha(0.0f).setStartDelay(800).setInterpolator(LinearInterpolator()).setDuration(
            500
        ).setListener(object : AnimatorListenerAdapter() {
            // Cancel or a normal end runs updateState once, so the button is enabled again and
            // alpha reset however the fade stops.
            private var cancelled = false

            override fun onAnimationEnd(animator: Animator) {
                AppMethodBeat.i(21503)
                if (PatchProxy.proxy(
                        arrayOf<Any>(animator),
                        this,
                        changeQuickRedirect,
                        false,
                        4379,
                        arrayOf<Class<*>>(Animator::class.java),
                        Void.TYPE
                    ).isSupported
                ) {
                    AppMethodBeat.o(21503)
                    return
                }
                // An Animator reports cancel before end, so this flag keeps a cancelled fade from
                // running updateState a second time.
                if (!cancelled) updateState()
                AppMethodBeat.o(21503)
            }

            override fun onAnimationCancel(animator: Animator) {
                AppMethodBeat.i(21504)
                if (PatchProxy.proxy(
                        arrayOf<Any>(animator),
                        this,
                        changeQuickRedirect,
                        false,
                        4380,
                        arrayOf<Class<*>>(Animator::class.java),
                        Void.TYPE
                    ).isSupported
                ) {
                    AppMethodBeat.o(21504)
                    return
                }
                cancelled = true
                updateState()
                AppMethodBeat.o(21504)
            }
        }).start()
        AppMethodBeat.o(21496)
    }

    /**
     * 动画结束后恢复控件状态，并把关注状态通知给 consumer
     */
    private fun updateState() {
        AppMethodBeat.i(21497)
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                4375,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(21497)
            return
        }
        // isEnabled must turn true before visibility is set, since the overridden setVisibility
        // drops calls while the view is disabled.
        isEnabled = true
        // INVISIBLE keeps the layout space, so a followed button disappears without shifting its
        // neighbours, while an unfollowed one shows again.
        visibility = if (followed) INVISIBLE else VISIBLE
        // Alpha returns to 1 so that a later setVisibility(VISIBLE) shows the view fully opaque
        // rather than faded out.
        alpha = 1f
        if (consumerValue != null) {
            consumerValue!!.accept(followed)
        }
        AppMethodBeat.o(21497)
    }

    override fun setVisibility(i: Int) {
        AppMethodBeat.i(21498)
        if (PatchProxy.proxy(arrayOf<Any>(i), this, changeQuickRedirect, false, 4376, arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
            AppMethodBeat.o(21498)
            return
        }
        // While the view is disabled, for example during fadeOut, the requested visibility is
        // dropped rather than queued, and it is not applied when the view is re-enabled.
        if (!isEnabled) {
            AppMethodBeat.o(21498)
        } else {
            super.setVisibility(i)
            AppMethodBeat.o(21498)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
