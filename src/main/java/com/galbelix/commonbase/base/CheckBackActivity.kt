package com.galbelix.commonbase.base

import android.graphics.Color
import android.view.View

/**
 * A screen built in steps: parseIntent (from initData), then initLayout, initView, setupWindow and
 * afterViewCreated (from initViews). With check-back on (the default), backing out of the only
 * screen of its task opens the app's launch screen, so back does not leave the app from a screen
 * opened from outside.
 */
abstract class CheckBackActivity : BaseBackActivity() {
    private var checkBack = true

    override fun initData() {
        parseIntent()
    }

    override fun initViews() {
        super.initViews()
        initView()
        setupWindow()
        afterViewCreated()
    }

    open fun parseIntent() {}

    open fun initView() {}

    open fun setupWindow() {}

    open fun afterViewCreated() {}

    fun setCheckBack(checkBack: Boolean) {
        this.checkBack = checkBack
    }

    /** Immersive: the content is laid out under a transparent status bar. */
    fun setImmersiveMode(immersive: Boolean) {
        val flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        val decor = window.decorView
        decor.systemUiVisibility =
            if (immersive) decor.systemUiVisibility or flags else decor.systemUiVisibility and flags.inv()
        if (immersive) window.statusBarColor = Color.TRANSPARENT
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(id: Int): T? = getView(id) as T?

    override fun onBackPressed() {
        if (checkBack && isTaskRoot) {
            packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it) }
        }
        super.onBackPressed()
    }
}
