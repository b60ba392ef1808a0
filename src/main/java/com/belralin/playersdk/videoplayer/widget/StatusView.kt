package com.belralin.playersdk.videoplayer.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.meituan.robust.ChangeQuickRedirect
import com.belralin.playersdk.videoplayer.controller.MediaController

abstract class StatusView(context: Context, val mediaController: MediaController) :
    FrameLayout(context) {


    abstract val layoutId: Int

    /**
     * This runs in the base constructor, before subclass properties are initialized. Subclasses
     * must therefore override layoutId with a getter, not a stored value, or 0 is read here.
     */
    init {
        LayoutInflater.from(context).inflate(layoutId, this)
    }


    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
