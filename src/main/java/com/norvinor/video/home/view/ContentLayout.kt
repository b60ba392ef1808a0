/*
 * A FrameLayout that hosts tabbed pages through a PageController built on the parent fragment's
 * child fragment manager. setupPages must run first; until then currentFragment returns null and
 * selectTab does nothing. Each argument bundle becomes one page, tagged with its index as a
 * string. Every page's select action applies the same status bar style: translucent, with dark
 * mode off. After the pages are registered, page "1" is selected on the main queue's next idle
 * pass.
 */
package com.norvinor.video.home.view

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.util.AttributeSet
import android.app.Activity
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.norvinor.video.home.PageController
import com.norvinor.video.home.R
import com.norvinor.video.home.fragment.HomeFragment
import com.norvinor.video.task.export.service.TaskServiceHolder
import com.norvinor.video.user.export.service.UserServiceHolder
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import io.reactivex.functions.Action

class ContentLayout : FrameLayout {

    private var pageController: PageController? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        AppMethodBeat.i(21309)
        AppMethodBeat.o(21309)
    }

    /**
     * 获取当前展示的 Fragment
     */
    val currentFragment: Fragment?
        get() {
            AppMethodBeat.i(21302)
            if (pageController == null) {
                AppMethodBeat.o(21302)
                return null
            }
            val it = pageController!!.getCurrentFragment()
            AppMethodBeat.o(21302)
            return it
        }

    fun setupPages(parentFragment: Fragment, args: List<Bundle>) {
        AppMethodBeat.i(21303)
        // Each call creates a new controller and replaces the previous reference.
        pageController = PageController(parentFragment.childFragmentManager)
        addPages(args)
        selectTabWhenIdle()
        AppMethodBeat.o(21303)
    }

    private fun addPages(args: List<Bundle>) {
        AppMethodBeat.i(21304)
        // The class can be null when the task or user service is unavailable, and it is passed to
        // addPage as it is.
        var clazz: Class<*>? = null
        var i = 0
        for (extra in args) {
            val onSelectJob: Action
            // Index 0 is always HomeFragment, 1 is the task fragment, and every later index gets
            // the mine fragment. For example, five bundles give tags "0" to "4", with "2", "3" and
            // "4" all showing the mine fragment.
            when (i) {
                0 -> {
                    clazz = HomeFragment::class.java
                    onSelectJob = Action {
                        AppMethodBeat.i(21299)
                        applyStatusBar()
                        AppMethodBeat.o(21299)
                    }
                }
                1 -> {
                    clazz = TaskServiceHolder.getTaskService()?.getTaskFragment()
                    onSelectJob = Action {
                        AppMethodBeat.i(21300)
                        applyStatusBar()
                        AppMethodBeat.o(21300)
                    }
                }
                else -> {
                    clazz = UserServiceHolder.getUserService()?.getMineFragment()
                    onSelectJob = Action {
                        AppMethodBeat.i(21301)
                        applyStatusBar()
                        AppMethodBeat.o(21301)
                    }
                }
            }
            // Tags are plain index strings, so selectPage("1") and callers of selectTab must use
            // the same form.
            pageController?.addPage(i.toString(), clazz, R.id.fl_container, extra, onSelectJob)

            i++

        }
        AppMethodBeat.o(21304)
    }

    // Selects the second page once the main thread has nothing else to do.
    private fun selectTabWhenIdle() {
        AppMethodBeat.i(21305)
        // The handler goes on the calling thread's queue, so setupPages has to be called on a
        // thread that has a Looper.
        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                AppMethodBeat.i(21298)
                pageController?.selectPage(1.toString())
                AppMethodBeat.o(21298)
                // Returning false removes the handler after it runs once, so later idle passes do
                // not reselect the tab.
                return false
            }
        })
        AppMethodBeat.o(21305)
    }

    private fun applyStatusBar() {
        AppMethodBeat.i(21306)
        setStatusBarStyle(false)
        AppMethodBeat.o(21306)
    }

    private fun setStatusBarStyle(dark: Boolean) {
        AppMethodBeat.i(21307)
        // Both casts require the view's context to be an Activity; any other context throws
        // ClassCastException when a page is selected.
        StatusBarUtils.setTranslucent(context as Activity, 0, true)
        StatusBarUtils.setDarkMode(context as Activity, dark)
        AppMethodBeat.o(21307)
    }

    fun selectTab(tag: String) {
        AppMethodBeat.i(21308)
        pageController?.switchPage(tag, false)
        AppMethodBeat.o(21308)
    }

}
