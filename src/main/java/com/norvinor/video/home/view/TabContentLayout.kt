/*
 * Builds a tab container: setupTabs creates a FragmentSwitcher on the parent's child fragment
 * manager, registers one fragment per bundle keyed by its index as a string, then queues attaching
 * tab "1" for idle time. selectTab and currentFragment go through that switcher, so before
 * setupTabs they do nothing or return null.
 */
package com.norvinor.video.home.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.norvinor.video.home.FragmentSwitcher
import com.norvinor.video.home.R
import com.norvinor.video.home.fragment.HomeFragment
import com.norvinor.video.task.export.service.TaskRouter
import com.norvinor.video.user.export.router.UserModuleProvider
import com.xiaomi.bn.utils.coreutils.StatusBarUtils

import io.reactivex.functions.Action

class TabContentLayout constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    /**
     * Null until setupTabs runs; every use is null-safe, so earlier calls are silently ignored.
     */
    private var tabManager: FragmentSwitcher? = null

    val currentFragment: Fragment?
        get() = tabManager?.visibleFragment

    fun setupTabs(parentFragment: Fragment, args: List<Bundle>) {
        tabManager = FragmentSwitcher(parentFragment.childFragmentManager)
        addTabs(args)
        registerIdleHandler()
    }

    private fun addTabs(tabBundle: List<Bundle>) {
        for ((index, bundle) in tabBundle.withIndex()) {
            val fragmentClass: Class<out Fragment>?
            val fragmentInitiated: Action

            // Index 0 gets the home fragment, 1 the task fragment, and every later index the mine
            // fragment; the last two classes can be null when their module service is not
            // available.
            when (index) {
                0 -> {
                    fragmentClass = HomeFragment::class.java
                    fragmentInitiated = Action {
                        resetStatusBar()
                    }
                }
                1 -> {
                    fragmentClass = TaskRouter.getService()?.getTaskFragment()
                    fragmentInitiated = Action {
                        resetStatusBar()
                    }
                }
                else -> {
                    fragmentClass = UserModuleProvider.userModuleApi?.mineFragment
                    fragmentInitiated = Action {
                        resetStatusBar()
                    }
                }
            }

            // Tags are "0", "1", "2" and so on, which is what selectTab and the idle handler must
            // pass; tabBundle[index] is the same bundle as the loop's bundle.
            tabManager?.register(
                index.toString(),
                fragmentClass,
                R.id.fl_container,
                tabBundle[index],
                fragmentInitiated
            )
        }
    }

    // Attaches the second tab once the main thread becomes idle.
    private fun registerIdleHandler() {
        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                tabManager?.attachFragment(1.toString())
                // Returning false removes the handler after its first run, so tab "1" is attached
                // only once, on the queue of the thread that called setupTabs.
                return false
            }
        })
    }

    private fun resetStatusBar() {
        applyStatusBarStyle(false)
    }

    private fun applyStatusBarStyle(isLight: Boolean) {
        // Both calls cast context to Activity, so this view must be inflated with an Activity
        // context or the cast throws ClassCastException.
        StatusBarUtils.hideStatusBar(context as Activity, 0, true)
        StatusBarUtils.setFontStyle(context as Activity, isLight)
    }

    fun selectTab(tag: String) {
        tabManager?.showFragment(tag, false)
    }
}
