/*
 * Holds the settings for one player setup: source url, title, scale type, size and autoplay flag.
 * It also holds the classes to use for the control view, for the buffering, error and complete
 * status views, and for the overlay. Each setter stores its argument, null included, and returns
 * the same instance, so calls can be chained; the getters read the fields back.
 * VideoView.applyConfig hands a config to MediaController.applyConfig. Only setScaleType goes
 * through PatchProxy and AppMethodBeat; every other member touches its own field and nothing else.
 */
package com.belralin.playersdk.videoplayer.controller

import android.widget.ImageView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.tencent.matrix.trace.core.AppMethodBeat
import com.belralin.playersdk.videoplayer.events.MobileNetPolicy
import com.belralin.playersdk.videoplayer.widget.StatusView

class VideoConfig {
// 视频地址
    private var url: String? = null

    private var title: String? = null

    /**
     * The default CENTER_CROP applies until setScaleType stores a value. Only this field and
     * autoPlay start with a value that is neither null nor zero.
     */
    private var scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP

    /**
     * Stores a Class, not an instance. It is null until set, and a later setter call with null
     * clears it again.
     */
    private var controlViewClass: Class<out BaseControlView?>? = null

    private var bufferingViewClass: Class<out StatusView?>? = null

    private var errorViewClass: Class<out StatusView?>? = null

    private var completeViewClass: Class<out StatusView?>? = null

    private var overlayClass: Class<out MobileNetPolicy?>? = null

    /**
     * 设置视频播放的宽
     */
    private var width = 0

    /**
     * 设置视频播放的高
     */
    private var height = 0

    /**
     * True by default, so a config that never calls setAutoPlay reports isAutoPlay() as true.
     */
    private var autoPlay = true

    fun getUrl(): String? {
        return url
    }

    fun getTitle(): String? {
        return title
    }

    fun getScaleType(): ImageView.ScaleType {
        return scaleType
    }

    fun getControlViewClass(): Class<out BaseControlView?>? {
        return controlViewClass
    }

    fun getBufferingViewClass(): Class<out StatusView?>? {
        return bufferingViewClass
    }

    fun getErrorViewClass(): Class<out StatusView?>? {
        return errorViewClass
    }

    fun getCompleteViewClass(): Class<out StatusView?>? {
        return completeViewClass
    }

    fun getOverlayClass(): Class<out MobileNetPolicy?>? {
        return overlayClass
    }

    fun getWidth(): Int {
        return width
    }

    fun getHeight(): Int {
        return height
    }

    fun isAutoPlay(): Boolean {
        return autoPlay
    }

    fun setErrorViewClass(viewClass: Class<out StatusView>?): VideoConfig {
        errorViewClass = viewClass
        return this
    }

    fun setOverlayClass(viewClass: Class<out MobileNetPolicy>?): VideoConfig {
        overlayClass = viewClass
        return this
    }

    fun setControlViewClass(viewClass: Class<out BaseControlView>?): VideoConfig {
        controlViewClass = viewClass
        return this
    }

    /**
     * Status view shown when playback stops for a mobile network (MediaController key "netTip").
     */
    fun setBufferingViewClass(viewClass: Class<out StatusView>?): VideoConfig {
        bufferingViewClass = viewClass
        return this
    }

    /**
     * Status view shown when playback completes (MediaController key "complete").
     */
    fun setCompleteViewClass(viewClass: Class<out StatusView>?): VideoConfig {
        completeViewClass = viewClass
        return this
    }

    fun setScaleType(style: ImageView.ScaleType): VideoConfig {
        var patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25243)
        // If PatchProxy reports the call as supported, its result is cast to VideoConfig and
        // returned, and scaleType keeps its old value.
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(style),
            this,
            patchRedirect,
            false,
            5178,
            arrayOf<Class<*>>(ImageView.ScaleType::class.java),
            VideoConfig::class.java
        )
        if (patchProxyResult.isSupported) {
            val returnVideoConfig = patchProxyResult.result as VideoConfig
            // AppMethodBeat.o is called on both exit paths with the same number as the i call, so
            // the pair always balances.
            AppMethodBeat.o(25243)
            return returnVideoConfig
        }
        this.scaleType = style
        AppMethodBeat.o(25243)
        return this
    }

    fun setTitle(title: String?): VideoConfig {
        this.title = title
        return this
    }

    fun setUrl(url: String?): VideoConfig {
        this.url = url
        return this
    }

    /**
     * Stored as given, with no check for zero or negative values; 0 is also the unset default.
     */
    fun setWidth(width: Int): VideoConfig {
        this.width = width
        return this
    }

    fun setHeight(height: Int): VideoConfig {
        this.height = height
        return this
    }

    fun setAutoPlay(autoPlay: Boolean): VideoConfig {
        this.autoPlay = autoPlay
        return this
    }


    /**
     * changeQuickRedirect starts null and is exposed as a static field on the Java side.
     * setScaleType reads it on every call and passes it to PatchProxy.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
