package com.belralin.playersdk.videoplayer.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.meituan.robust.ChangeQuickRedirect
import com.belralin.playersdk.videoplayer.controller.MediaController

abstract class StatusView(context: Context, val mediaController: MediaController) :
    FrameLayout(context) {


    abstract fun getLayoutId(): Int

    /**
     * This runs in the base constructor, before subclass properties are initialized. Subclasses
     * must therefore return the id directly, not from a stored property, or 0 is read here.
     */
    init {
        LayoutInflater.from(context).inflate(getLayoutId(), this)
    }


    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
