/*
 * Makes a TextureView act as its own surface listener and forward each surface callback to one
 * externally supplied listener. It can also keep its SurfaceTexture across a detach: when
 * shouldSaveSurfaceTexture is set, onDetachedFromWindow stores the current texture,
 * onSurfaceTextureDestroyed then neither forwards the event nor lets the view release the texture,
 * and onViewDetachedFromWindow puts the texture back with setSurfaceTexture and clears it. Methods
 * return early, or with the proxied result, when PatchProxy reports a call as supported.
 */
package com.belralin.playersdk.videoplayer.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class CustomTextureView extends TextureView implements TextureView.SurfaceTextureListener, View.OnAttachStateChangeListener {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Target of every forwarded callback; while null, initially or after passing null to the
     * setter, callbacks are only logged or dropped.
     */
    private SurfaceTextureListener externalListener;
    /**
     * When true, a saved texture is discarded in onViewDetachedFromWindow instead of being
     * reattached.
     */
    private boolean keepSurfaceTexture = false;
    /**
     * Non-null only between capture in onDetachedFromWindow and onViewDetachedFromWindow; while
     * set, the destroyed callback is not forwarded and returns false.
     */
    private SurfaceTexture savedSurfaceTexture;
    /**
     * One-shot request: cleared as soon as onDetachedFromWindow acts on it, so each save needs it
     * set again.
     */
    private boolean shouldSaveSurfaceTexture = false;

    public CustomTextureView(Context context) {
        super(context);
        AppMethodBeat.i(25398);
        setupListeners();
        AppMethodBeat.o(25398);
    }

    public CustomTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(25399);
        setupListeners();
        AppMethodBeat.o(25399);
    }

    public CustomTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(25400);
        setupListeners();
        AppMethodBeat.o(25400);
    }

    /**
     * Passing this through the overridden setter registers the view with TextureView itself, and
     * the attach listener lets the view receive its own onViewDetachedFromWindow.
     */
    private void setupListeners() {
        AppMethodBeat.i(25401);
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5344, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(25401);
            return;
        }
        addOnAttachStateChangeListener(this);
        setSurfaceTextureListener(this);
        AppMethodBeat.o(25401);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AppMethodBeat.i(25402);
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, quickRedirect, false, 5345, new Class[]{
                Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(25402);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d("textureView", "onPreDraw: onMeasure " + getContext() + "," + getMeasuredHeight());
        AppMethodBeat.o(25402);
    }

    // Only this view registers itself with TextureView; any other listener receives forwarded callbacks
    @Override
    public void setSurfaceTextureListener(SurfaceTextureListener listener) {
        AppMethodBeat.i(25403);
        if (PatchProxy.proxy(new Object[]{listener}, this, quickRedirect, false, 5346, new Class[]{SurfaceTextureListener.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(25403);
            return;
        }
        // Any other listener, including null, replaces the forwarding target without touching the
        // registration with TextureView.
        if (listener != this) {
            this.externalListener = listener;
        } else {
            super.setSurfaceTextureListener(listener);
        }
        AppMethodBeat.o(25403);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        AppMethodBeat.i(25404);
        if (PatchProxy.proxy(new Object[]{surface, new Integer(width), new Integer(height)}, this, quickRedirect, false, 5347, new Class[]{
                SurfaceTexture.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(25404);
            return;
        }
        Log.d("PgcCustomTextureView", "onSurfaceTextureAvailable: ");
        if (this.externalListener != null) {
            this.externalListener.onSurfaceTextureAvailable(surface, width, height);
        }
        AppMethodBeat.o(25404);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        AppMethodBeat.i(25405);
        if (!PatchProxy.proxy(new Object[]{surface, new Integer(width), new Integer(height)}, this, quickRedirect, false, 5348, new Class[]{
                SurfaceTexture.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported && this.externalListener != null) {
            this.externalListener.onSurfaceTextureSizeChanged(surface, width, height);
        }
        AppMethodBeat.o(25405);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        AppMethodBeat.i(25406);
        // A proxied call returns the patch's boolean in place of the logic below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{surface}, this, quickRedirect, false, 5349, new Class[]{
                SurfaceTexture.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            boolean result = ((Boolean) proxyResult.result).booleanValue();
            AppMethodBeat.o(25406);
            return result;
        }
        Log.d("PgcCustomTextureView", "onSurfaceTextureDestroyed: (mSavedSurfaceTexture == null)" + (this.savedSurfaceTexture == null));
        // The external listener only hears about destroys of textures that are not being kept.
        if (this.savedSurfaceTexture == null && this.externalListener != null) {
            this.externalListener.onSurfaceTextureDestroyed(surface);
        }
        // A saved texture must not be released by the system
        if (this.savedSurfaceTexture != null) {
            AppMethodBeat.o(25406);
            return false;
        }
        AppMethodBeat.o(25406);
        // Per the TextureView contract, returning true lets the view release the surface texture
        // itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        AppMethodBeat.i(25407);
        if (!PatchProxy.proxy(new Object[]{surface}, this, quickRedirect, false, 5350, new Class[]{SurfaceTexture.class}, Void.TYPE).isSupported && this.externalListener != null) {
            this.externalListener.onSurfaceTextureUpdated(surface);
        }
        AppMethodBeat.o(25407);
    }

    @Override
    public void onAttachedToWindow() {
        AppMethodBeat.i(25408);
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5351, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(25408);
            return;
        }
        super.onAttachedToWindow();
        AppMethodBeat.o(25408);
    }

    @Override
    public void onDetachedFromWindow() {
        AppMethodBeat.i(25409);
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5352, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(25409);
            return;
        }
        Log.d("PgcCustomTextureView", "onDetachedFromWindow: mShouldSavedSurfaceTexture=" + this.shouldSaveSurfaceTexture);
        // Capturing before the super call means the texture is already saved by the time the
        // destroyed callback for this detach arrives.
        if (this.shouldSaveSurfaceTexture) {
            this.shouldSaveSurfaceTexture = false;
            this.savedSurfaceTexture = getSurfaceTexture();
        }
        super.onDetachedFromWindow();
        AppMethodBeat.o(25409);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        AppMethodBeat.i(25410);
        if (!PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 5353, new Class[]{View.class}, Void.TYPE).isSupported) {
            Log.d("PgcCustomTextureView", "onViewDetachedFromWindow: mSavedSurfaceTexture=" + this.savedSurfaceTexture);
            if (this.savedSurfaceTexture != null) {
                // Reattach only when keeping is off and the view does not already hold this
                // texture, e.g. with keepSurfaceTexture false and getSurfaceTexture returning null
                // or another texture. Either way the saved reference is cleared below, so later
                // destroy events are forwarded again.
                if (!(this.keepSurfaceTexture || getSurfaceTexture() == this.savedSurfaceTexture)) {
                    setSurfaceTexture(this.savedSurfaceTexture);
                }
                this.savedSurfaceTexture = null;
            }
        }
        AppMethodBeat.o(25410);
    }
}
