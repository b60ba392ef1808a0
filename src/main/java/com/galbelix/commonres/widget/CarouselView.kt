/*
 * Shows a list of texts one at a time, sliding the shown text up and out while the next one slides
 * in from below. Handler messages drive the timing. Each message runs showNextItem, which fills a
 * text view, queues the next message after loopInterval and advances itemIndex. From the second
 * item on, it posts startSwitchAnimation. That animation's end runs swapViews, which exchanges the
 * currentView and nextView references. Call setData and the setters before startLooping. Losing
 * window focus pauses the loop, and detaching stops it.
 */
package com.galbelix.commonres.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.galbelix.commonres.R
import com.xiaomi.bn.utils.coreutils.HandlerWrapper

class CarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Read by the PatchProxy.proxy call that opens most methods; when that call reports
     * isSupported, the method returns at once (with the proxied value in getNextItem and
     * getListSize) and skips its body.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Neither starts as a child; layoutAndSetText adds them, and swapViews exchanges the two
     * references after each slide.
     */
    private var currentView: AppCompatTextView
    private var nextView: AppCompatTextView

    private var animatorSet: AnimatorSet? = null

    /**
     * Set by a focus loss; only then does regaining focus schedule the next item.
     */
    private var paused = false

    /**
     * False until the first item is placed in currentView; after that every item goes into
     * nextView and slides in. setData does not reset it.
     */
    private var hasSwitched = false

    /**
     * 内容距离loopView边缘的distance
     *
     */
    private var loopViewTopMargin: Int = 0

    /**
     * 对应的文字数据
     *
     */
    private var dataSet: List<CharSequence>? = null

    /**
     * 数据中单条数据的Index
     *
     */
    private var itemIndex: Int = 0

    /**
     * 是否支持循环
     *
     */
    private var shouldLoop = false

    /**
     * 消息 what
     *
     */
    private val messageWhat = 1
    /**
     * 循环间隔，单位ms
     *
     */
    private var loopInterval: Long = 5000
    /**
     * 动画时长，单位ms
     *
     */
    private var animDuration: Long = 500

    /**
     * 消息处理
     *
     */
    private val handlerHelper =
        HandlerWrapper(Handler.Callback { msg ->
            if (msg.what == messageWhat) {
                // showNextItem queues the following message itself, so one message keeps the whole
                // chain going.
                showNextItem()
            }
            return@Callback false
        })

    init {
        // The two text views are not added here; layoutAndSetText adds each when it first gets
        // text.
        View.inflate(context, R.layout.layout_carousel, this)
        currentView = AppCompatTextView(context)
        nextView = AppCompatTextView(context)
    }

    /**
     * 开始循环
     *
     */
    fun startLooping() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                3563,
                arrayOf(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Clearing first keeps repeated calls from running two message chains; the first item then
        // shows on the next handler turn instead of after loopInterval.
        handlerHelper.removeMessages(messageWhat)
        handlerHelper.sendEmptyMessage(messageWhat)
    }

    /**
     * 设置view 对齐方式
     * @param gravity
     */
    fun setLoopViewGravity(gravity: Int) {
        if (PatchProxy.proxy(
                arrayOf(gravity), this,
                changeQuickRedirect, false, 3565,
                arrayOf(Int::class.java), Void.TYPE
            ).isSupported
        ) {
            return
        }
        currentView.gravity = gravity
        nextView.gravity = gravity
    }

    /**
     * 设置view 的文字大小
     * @param textSize 文字大小
     * @param unit 单位
     */
    fun setLoopTextSize(unit: Int, textSize: Float) {
        if (PatchProxy.proxy(
                arrayOf(unit, textSize), this,
                changeQuickRedirect, false, 3566,
                arrayOf(Int::class.java, Float::class.java), Void.TYPE
            ).isSupported
        ) {
            return
        }
        currentView.setTextSize(unit, textSize)
        nextView.setTextSize(unit, textSize)
    }

    /**
     * 设置文字离顶部的距离 默认0
     * @param margin 文字离顶部的距离 单位px
     */
    fun setLoopViewTopMargin(margin: Int) {
        loopViewTopMargin = margin
    }

    /**
     * 切换间隔 单位毫秒
     * @param interval 切换间隔单位毫秒
     */
    fun setLoopInterval(interval: Long) {
        loopInterval = interval
    }

    /**
     * 切换的动画时长 单位毫秒
     * @param duration 动画时长 单位毫秒
     */
    fun setAnimDuration(duration: Long) {
        animDuration = duration
    }


    /**
     * 设置轮播数据
     *
     */
    fun setData(data: List<CharSequence>, loop: Boolean) {
        if (PatchProxy.proxy(
                arrayOf(data, loop), this,
                changeQuickRedirect, false, 3567,
                arrayOf(List::class.java, Boolean::class.java), Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Only the data changes here; the view updates when the next message is handled.
        itemIndex = 0
        dataSet = data
        shouldLoop = loop
    }

    /**
     * 显示下一条数据
     *
     */
    private fun showNextItem() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                3568,
                arrayOf(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Without looping, nothing more is shown once the last item has been.
        if (!shouldLoop && itemIndex >= getListSize()) {
            return
        }
        val text = getNextItem()
        if (!TextUtils.isEmpty(text)) {
            // A single item is shown in place and the method returns before rescheduling, so the
            // chain ends without a slide.
            if (getListSize() == 1) {
                layoutAndSetText(currentView, text, true)
                return
            }
            if (!hasSwitched) {
                layoutAndSetText(currentView, text, true)
            } else {
                layoutAndSetText(nextView, text, false)
            }
            if (hasSwitched) {
                handlerHelper.post(Runnable { startSwitchAnimation() })
            } else {
                hasSwitched = true
            }
        }

        // Also reached for empty text, so an empty item is skipped after one interval. With three
        // items and no looping, indices 0 to 2 are shown and the call with index 3 ends the chain.
        handlerHelper.removeMessages(messageWhat)
        handlerHelper.sendEmptyMessageDelayed(messageWhat, loopInterval)
        itemIndex++
    }

    /**
     * @param textView 要显示文字的控件
     * @param subText 要显示的文字
     * @param isCurrentView 是否是当前显示的文字，否则是接下来要显示的
     */
    private fun layoutAndSetText(
        textView: AppCompatTextView, subText: CharSequence,
        isCurrentView: Boolean
    ) {
        if (PatchProxy.proxy(
                arrayOf(textView, subText, isCurrentView), this,
                changeQuickRedirect, false, 3569,
                arrayOf(
                    AppCompatTextView::class.java,
                    CharSequence::class.java,
                    Boolean::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The incoming view sits right below the current one, using its own height or
        // currentView's while it is unmeasured. A 90 px view with a 10 px loopViewTopMargin gets
        // topMargin 100.
        val top = if (!isCurrentView) {
            if (textView.height == 0) currentView.height else textView.height
        } else {
            0
        }
        // Removing and re-adding applies fresh LayoutParams, and it works the first time too, when
        // the view is not yet a child.
        removeViewInLayout(textView)

        //接下来要显示的textView放在当前textView的下方
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lp.topMargin = top + loopViewTopMargin
        // The text view fills the container below the margin once the container is taller than the
        // margin; before that it wraps its content.
        lp.height = if (height > loopViewTopMargin) height - loopViewTopMargin else LayoutParams.WRAP_CONTENT
        addView(textView, lp)

        textView.text = subText
        //接下来要显示的textView先设为【INVISIBLE】，切换动画开始时再显示
        if (!isCurrentView) {
            textView.visibility = View.INVISIBLE
        }
    }

    /**
     * 开始动画：同时进行两个属性动画
     *
     */
    private fun startSwitchAnimation() {
        if (PatchProxy.proxy(
                arrayOf(), this,
                changeQuickRedirect, false, 3570,
                arrayOf(), Void.TYPE
            ).isSupported
        ) {
            return
        }
        //1) 【currentView】向上移出view
        val currentViewHeight = currentView.height
        // Both views move up by their own height together: the old text leaves through the top
        // while the new one takes its place.
        val animator =
            ObjectAnimator.ofFloat(currentView, "translationY", 0f, -currentViewHeight.toFloat())
        animator.duration = animDuration
        currentView.visibility = View.VISIBLE
        //2) 【nextView】向上移到container
        val nextViewHeight = nextView.height
        val nextAnimator =
            ObjectAnimator.ofFloat(nextView, "translationY", 0f, -nextViewHeight.toFloat())
        nextAnimator.duration = animDuration
        nextView.visibility = View.VISIBLE

        // nextAnimator 结束后交换view
        nextAnimator.addListener(object : AnimatorListenerAdapter() {

            // The swap waits for the incoming view's animation, so the references change only
            // after the slide ends.
            override fun onAnimationEnd(animation: Animator) {
                if (PatchProxy.proxy(
                        arrayOf(animation), this,
                        changeQuickRedirect, false, 3579,
                        arrayOf(Animator::class.java), Void.TYPE
                    ).isSupported
                ) {
                    return
                }
                super.onAnimationEnd(animation)
                swapViews()
            }
        })

        animatorSet = AnimatorSet()
        animatorSet!!.interpolator = LinearInterpolator()
        animatorSet!!.playTogether(animator, nextAnimator)
        animatorSet!!.start()
    }

    /**
     * 交换view
     * 1）交换【currentView】和【nextView】
     * 2）重置【currentView】的topMargin和translationY
     * 3）删除【nextView】
     */
    private fun swapViews() {
        if (PatchProxy.proxy(
                arrayOf(), this,
                changeQuickRedirect, false, 3571,
                arrayOf(), Void.TYPE
            ).isSupported
        ) {
            return
        }
        val tmp = currentView
        currentView = nextView
        // The new current view had topMargin 100 and translationY -90 (sitting at 10). After this
        // it has topMargin 10 and translationY 0, so it stays put and the next slide starts from
        // 0.
        val lp = currentView.layoutParams as LayoutParams
        lp.topMargin = loopViewTopMargin
        currentView.translationY = 0f
        nextView = tmp
        // layoutAndSetText adds the old view back below as nextView for the next item.
        removeView(nextView)
    }

    /**
     * 获取要显示的下一条数据（有循环的功能）
     *
     * @return
     */
    private fun getNextItem(): CharSequence {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(), this,
            changeQuickRedirect, false, 3572,
            arrayOf(), CharSequence::class.java
        )
        if (result.isSupported) {
            return result.result as CharSequence
        }
        val data = dataSet
        // An empty string makes showNextItem skip the display but still schedule the next message.
        if (data == null || data.isEmpty()) {
            return ""
        }
        // Wraps around for looping: with three items, itemIndex 4 gives item 1.
        return data[itemIndex % data.size]
    }

    private fun getListSize(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(), this,
            changeQuickRedirect, false, 3573,
            arrayOf(), Int::class.java
        )
        if (result.isSupported) {
            return result.result as Int
        }
        // Null data counts as zero items, so without looping showNextItem stops at once.
        return dataSet?.size ?: 0
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        if (PatchProxy.proxy(
                arrayOf(hasWindowFocus), this,
                changeQuickRedirect, false, 3574,
                arrayOf(Boolean::class.java), Void.TYPE
            ).isSupported
        ) {
            return
        }
        super.onWindowFocusChanged(hasWindowFocus)
        // After regaining focus the next item waits a full loopInterval instead of showing at
        // once.
        if (hasWindowFocus) {
            if (paused) {
                handlerHelper.removeMessages(messageWhat)
                handlerHelper.sendEmptyMessageDelayed(messageWhat, loopInterval)
                paused = false
            }
        } else {
            handlerHelper.removeMessages(messageWhat)
            paused = true
        }
    }

    override fun onDetachedFromWindow() {
        if (PatchProxy.proxy(
                arrayOf(), this,
                changeQuickRedirect, false, 3575,
                arrayOf(), Void.TYPE
            ).isSupported
        ) {
            return
        }
        super.onDetachedFromWindow()
        if (animatorSet != null) {
            animatorSet!!.cancel()
        }
        // Nothing reschedules on reattach; startLooping must be called again to resume.
        handlerHelper.removeMessages(messageWhat)

        this.clearAnimation()
    }
}
