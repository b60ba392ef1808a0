/*
 * Provides a base activity that drives subclass setup through a fixed sequence of hooks and
 * reports finishing once per instance. onCreate runs setupTheme, initData, initLayout and
 * initViews in that order. It then picks onFirstLaunch or onFragmentRestored, depending on whether
 * there is saved state and whether a fragment with the subclass's restore tag is found. onPause,
 * onStop and onDestroy share the finishHandled flag, so whichever reaches onFinishing first is the
 * only caller. It also caches looked-up views, adds tagged fragments in one transaction, and
 * forwards inflation and window-focus events to the aop helpers.
 */
package com.galbelix.commonbase.base

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.galbelix.commonbase.R
import com.galbelix.commonbase.util.BaseTypeUtils
import com.galbelix.commonbase.util.DeviceInfo
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.aop.activity.ActivityRecord
import com.xiaomi.bn.aop.activity.IActivityStarter
import com.xiaomi.bn.aop.attr.AopAttrInflaterFactory
import com.xiaomi.bn.aop.util.AopUtil

abstract class BaseActivity2 : AppCompatActivity(), IActivityStarter {
    /**
     * Created lazily by getView; a cached null does not block a later lookup, because getView
     * queries again whenever the stored value is null.
     */
    private var viewCache: HashMap<Int, View?>? = null
    val scopeProvider: AndroidLifecycleScopeProvider by lazy {
        AndroidLifecycleScopeProvider.from(this)
    }

    /**
     * Falls back to the class's simple name when getPageName returns null or empty.
     */
    val displayName: String
        get() = if (TextUtils.isEmpty(getPageName()))
            this.javaClass.simpleName
        else
            getPageName()

    private val inflaterFactory: AopAttrInflaterFactory = AopAttrInflaterFactory()
    private val activityRecord: ActivityRecord = ActivityRecord()

    /**
     * All four setup hooks have already run before the restore branch, so onFirstLaunch and
     * onFragmentRestored can rely on the views existing.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showLoading()
        val restoreTag = getRestoreTag()
        // The restore path needs both saved state and a non-empty restore tag; with the default
        // getRestoreTag of null, every launch goes to onFirstLaunch.
        if (savedInstanceState != null && !TextUtils.isEmpty(restoreTag)) {
            val fragment = findFragmentByTag2(restoreTag)
            if (fragment == null) {
                onFirstLaunch()
            } else {
                onFragmentRestored(fragment)
            }
        } else {
            onFirstLaunch()
        }
    }

    private fun showLoading() {
        setupTheme()
        initData()
        initLayout()
        initViews()
    }

    override fun onCreateView(
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {
        var view = super.onCreateView(name, context, attrs)
        // Views the framework created get aop tags from their attributes; when super returns null,
        // the factory builds the view instead and its result is returned as is.
        if (view != null) {
            AopUtil.injectAopTagToView(view, attrs)
        } else {
            view = inflaterFactory.onCreateView(name, context, attrs)
        }
        return view
    }

    public override fun onPause() {
        super.onPause()
        // Checks isFinishing here so onFinishing fires as early as possible after finish(); the
        // flag then stops onStop and onDestroy from repeating it.
        if (isFinishing && !finishHandled) {
            finishHandled = true
            onFinishing()
        }
    }

    public override fun onStop() {
        super.onStop()
        if (isFinishing && !finishHandled) {
            finishHandled = true
            onFinishing()
        }
    }

    public override fun onDestroy() {
        // There is no isFinishing check here, so a destroy without a prior finish still triggers
        // onFinishing once, before super.onDestroy.
        if (!finishHandled) {
            finishHandled = true
            onFinishing()
        }
        super.onDestroy()
    }

    private fun hideLoading() {
        // Forces the MiuiFont style onto the theme only on MIUI devices; this runs from
        // setupTheme, ahead of initLayout.
        if (DeviceInfo.isMiui()) {
            theme.applyStyle(
                R.style.MiuiFont,
                true
            )
        }
    }

    /**
     * Overrides should call super, or the MIUI font style is skipped.
     */
    open fun setupTheme() {
        hideLoading()
    }

    /**
     * Returns null for a null or empty tag without querying the fragment manager.
     */
    fun findFragmentByTag2(tag: String?): FragmentSpec? = if (TextUtils.isEmpty(tag)) {
        null
    } else {
        supportFragmentManager.findFragmentByTag(tag) as BaseFragment2?
    } as FragmentSpec?

    fun addFragments(vararg fragments: FragmentSpec) {
        if (BaseTypeUtils.isEmpty(fragments)) return
        val transaction = supportFragmentManager.beginTransaction()
        for (bean in fragments) {
            val tag = bean.tagName
            // A spec is skipped unless its tag is non-empty, its containerId is positive and no
            // fragment with that tag is attached, so adding the same tag twice leaves the first
            // fragment in place.
            if (!TextUtils.isEmpty(tag) && bean.containerId > 0 && supportFragmentManager.findFragmentByTag(
                    tag
                ) == null
            ) {
                val fragment = bean.fragment
                transaction.add(
                    bean.containerId,
                    fragment,
                    tag
                )
                // Caps each added fragment at the spec's lifecycle state.
                transaction.setMaxLifecycle(
                    fragment,
                    bean.lifecycleSate
                )
            }
        }
        try {
            // The transaction is committed even when every spec was skipped; a failure is printed
            // and not rethrown.
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private var finishHandled: Boolean = false

    open fun getView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /** Sets the content view; runs after initData and before initViews. */
    open fun initLayout() {}

    open fun initViews() {}

    open fun onFragmentRestored(fragment: FragmentSpec) {}

    /**
     * Runs after setupTheme and before initLayout.
     */
    abstract fun initData()

    open fun onFirstLaunch() {}

    open fun getRestoreTag(): String? {
        return null
    }

    abstract fun getPageName(): String

    open fun onFinishing() {}

    override fun getActivityRecord(): ActivityRecord? = activityRecord

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The auto-track helper is notified after the framework has handled the focus change.
        AopAutoTrackHelper.onActivityWindowFocusChanged(this, hasFocus)
    }
}
