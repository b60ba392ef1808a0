/*
 * Adds swipe-to-go-back and a forward transition animation on top of BaseActivity2. setupTheme
 * attaches a SwipeBackHelper with this activity as its listener, so the helper exists from the
 * first setup hook onward. A completed swipe hides the keyboard and finishes the activity with no
 * transition. Each launch method starts the intent, then plays the forward enter and exit
 * animation when the explicit target class is itself a BaseBackActivity.
 */
package com.galbelix.commonbase.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.galbelix.commonbase.R
import com.galbelix.commonbase.swipeback.SliderPanel
import com.galbelix.commonbase.swipeback.SwipeBack
import com.galbelix.commonbase.swipeback.SwipeBackHelper
import com.galbelix.commonbase.swipeback.SwipeBackListener
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.ActivityUtils
import com.xiaomi.bn.utils.coreutils.KeyboardUtils

abstract class BaseBackActivity : BaseActivity2(),
    SliderPanel.SliderListener,
    SwipeBackListener {
    /**
     * Assigned in setupTheme; onEnterAnimationComplete dereferences it with !!, so subclasses that
     * override setupTheme must call super.
     */
    private var swipeBackHelper: SwipeBackHelper? = null
    /**
     * A separate cache from the parent's; the getView override below reads and fills only this
     * map.
     */
    private var viewCache2: HashMap<Int, View?>? = null
    override fun setupTheme() {
        super.setupTheme()
        swipeBackHelper = SwipeBack.attach(this, null, this)
        swipeBackHelper!!.addSwipeBackListener(this)
    }

    fun setSwipeBackEnabled(enabled: Boolean) {
        // Does nothing until setupTheme has attached the helper.
        if (swipeBackHelper == null) return
        if (enabled) swipeBackHelper!!.enable() else swipeBackHelper!!.disable()
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        swipeBackHelper!!.onEnterComplete()
    }

    /**
     * These slider callbacks are no-ops, and slideView reports no view.
     */
    override fun onSlide(slideOffset: Float) {}
    override fun onSlideState(state: Int) {}
    override val slideView: View?
        get() = null

    override fun onSlideEnd() {}
    open override fun startActivity(intent: Intent) {
        // When the activity is no longer alive the launch is skipped entirely;
        // startActivityForResult does not make this check.
        if (!ActivityUtils.isActivityAlive(this)) return
        super.startActivity(intent)
        // The animation is set after super.startActivity so that overridePendingTransition applies
        // to the transition just started.
        if (targetsBackActivity(intent)) {
            animateForward()
        }
    }

    override fun startActivity(intent: Intent, options: Bundle?) {
        if (!ActivityUtils.isActivityAlive(this)) return
        super.startActivity(intent, options)
        if (targetsBackActivity(intent)) {
            animateForward()
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        if (targetsBackActivity(intent)) {
            animateForward()
        }
    }

    private fun targetsBackActivity(intent: Intent): Boolean {
        try {
            // Only explicit intents are checked; an implicit intent, or a class name that cannot
            // be loaded, yields false.
            if (intent.component != null) {
                val className = intent.component!!.className
                return BaseBackActivity::class.java.isAssignableFrom(Class.forName(className))
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        return false
    }

    override fun onSwipeBack() {
        KeyboardUtils.hideSoftInput(this)
        finish()
        // Passing 0, 0 right after finish suppresses the window exit animation.
        overridePendingTransition(0, 0)
    }

    fun animateForward() {
        overridePendingTransition(
            R.anim.bga_sbl_activity_forward_enter,
            R.anim.bga_sbl_activity_forward_exit
        )
    }

    override fun getView(id: Int): View? {
        if (viewCache2 == null) {
            viewCache2 = HashMap()
        }
        var view = viewCache2!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache2!![id] = view
        }
        return view
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Also reports the focus change to AppMethodBeat, after the base class has already
        // forwarded it to AopAutoTrackHelper.
        AppMethodBeat.at(this, hasFocus)
    }
}
