/*
 * A TextureView that registers itself as its own SurfaceTextureListener, forwards callbacks to an
 * outer listener, and can keep its SurfaceTexture alive across a destroy. deferRelease or
 * setKeepSurface must be called before the texture is destroyed; onSurfaceTextureDestroyed then
 * stores the texture and returns false, so TextureView does not release it. The next
 * onSurfaceTextureAvailable or a window detach calls releaseSurface, which puts the stored texture
 * back and clears the field.
 */
package com.galbelix.player

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.TextureView
import android.view.View

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.tencent.matrix.trace.core.AppMethodBeat

class CustomTextureView(context: Context) : TextureView(context),
    TextureView.SurfaceTextureListener, View.OnAttachStateChangeListener {
    /**
     * One-shot flags that onSurfaceTextureDestroyed reads and clears together. keepSurface also
     * hides the destroy from the outer listener; releaseDeferred does not.
     */
    private var releaseDeferred: Boolean = false
    private var keepSurface: Boolean = false
    /**
     * Non-null only between a retaining destroy and the next releaseSurface. While it is set,
     * onSurfaceTextureAvailable does not reach the outer listener.
     */
    private var surfaceTexture: SurfaceTexture? = null
    private var surfaceTextureListener: TextureView.SurfaceTextureListener? = null

    /**
     * Registers for attach-state and texture callbacks. Passing itself, the view registers with
     * TextureView; setSurfaceTextureListener keeps any other listener in the private field.
     */
    init {
        AppMethodBeat.i(22676)
        addOnAttachStateChangeListener(this)
        setSurfaceTextureListener(this)
        AppMethodBeat.o(22676)
    }

    override fun setSurfaceTextureListener(listener: TextureView.SurfaceTextureListener?) {
        // Passing null clears only the outer listener; the view stays registered with TextureView.
        if (listener === this) super.setSurfaceTextureListener(listener) else surfaceTextureListener = listener
    }

    override fun onSurfaceTextureSizeChanged(
        surfaceTexture: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        AppMethodBeat.i(22670)
        if (PatchProxy.proxy(
                arrayOf<Any>(surfaceTexture, Integer.valueOf(width), Integer.valueOf(height)),
                this,
                changeQuickRedirect,
                false,
                5815,
                arrayOf<Class<*>>(
                    SurfaceTexture::class.java,
                    Integer.TYPE,
                    Integer.TYPE
                ),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(22670)
            return
        }
        // Size and update callbacks are forwarded unconditionally, including while a stored
        // texture waits to be restored.
        surfaceTextureListener?.onSurfaceTextureSizeChanged(surfaceTexture, width, height)
        AppMethodBeat.o(22670)
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        AppMethodBeat.i(22671)
        if (PatchProxy.proxy(
                arrayOf<Any>(surfaceTexture),
                this,
                changeQuickRedirect,
                false,
                5816,
                arrayOf<Class<*>>(SurfaceTexture::class.java),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(22671)
            return
        }
        surfaceTextureListener?.onSurfaceTextureUpdated(surfaceTexture)
        AppMethodBeat.o(22671)
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        AppMethodBeat.i(22672)
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(surfaceTexture), this, changeQuickRedirect, false, 5817, arrayOf<Class<*>>(SurfaceTexture::class.java), java.lang.Boolean.TYPE)
        if (result.isSupported) {
            val booleanValue = result.result as Boolean
            AppMethodBeat.o(22672)
            return booleanValue
        }
        // With keepSurface set, the outer listener is not told of the destroy.
        if (surfaceTextureListener != null && !keepSurface) {
            surfaceTextureListener?.onSurfaceTextureDestroyed(surfaceTexture)
        }
        // Keep the current texture so it can be reattached later
        if (releaseDeferred || keepSurface) {
            releaseDeferred = false
            keepSurface = false
            this.surfaceTexture = getSurfaceTexture()
        }
        // Returning true lets TextureView release the texture, and false keeps it. Example: with
        // keepSurface true, the texture is stored and the method returns false; with neither flag
        // set and nothing stored, the field stays null and it returns true.
        val releaseTexture = this.surfaceTexture == null
        AppMethodBeat.o(22672)
        return releaseTexture
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        AppMethodBeat.i(22673)
        if (PatchProxy.proxy(arrayOf<Any>(surfaceTexture, Integer.valueOf(width), Integer.valueOf(height)), this, changeQuickRedirect, false, 5818, arrayOf<Class<*>>(SurfaceTexture::class.java, Integer.TYPE, Integer.TYPE), Void.TYPE).isSupported) {
            AppMethodBeat.o(22673)
            return
        }
        // A restored texture is not announced again: the outer listener sees available only when
        // nothing was stored.
        if (surfaceTextureListener != null && this.surfaceTexture == null) {
            surfaceTextureListener?.onSurfaceTextureAvailable(surfaceTexture, width, height)
        }
        releaseSurface()
        AppMethodBeat.o(22673)
    }

    override fun onViewAttachedToWindow(view: View) {
    }

    override fun onViewDetachedFromWindow(view: View) {
        AppMethodBeat.i(22674)
        if (PatchProxy.proxy(arrayOf<Any>(view), this, changeQuickRedirect, false, 5819, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(22674)
            return
        }
        // Detaching also restores any stored texture and clears the field, so nothing is held once
        // the view leaves the window.
        releaseSurface()
        AppMethodBeat.o(22674)
    }

    private fun releaseSurface() {
        AppMethodBeat.i(22675)
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 5820, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            AppMethodBeat.o(22675)
            return
        }
        if (this.surfaceTexture != null) {
            // setSurfaceTexture runs only when the stored texture differs from the one in use, and
            // the field is cleared either way, so each stored texture is restored at most once.
            if (getSurfaceTexture() != this.surfaceTexture) {
                setSurfaceTexture(this.surfaceTexture as SurfaceTexture)
            }
            this.surfaceTexture = null
        }
        AppMethodBeat.o(22675)
    }

    /**
     * Must be called before the destroy it affects, and it lasts for that one destroy only.
     */
    fun deferRelease() {
        this.releaseDeferred = true
    }

    fun setKeepSurface(keepSurface: Boolean) {
        this.keepSurface = keepSurface
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
