/*
 * Describes one image load, filled in through the nested Builder and then handed to the engine. A
 * caller chains Builder setters. Then into(view) stores the target and sends the request to
 * LoaderManager.getEngine().display, while download() sends it to the engine's download and
 * returns its Future<File>. The LoadRequest constructor copies the builder's settings at that
 * moment, but not its context, so each into or download call takes its own snapshot. The engine
 * reads the request back through the getters.
 */
package com.galbelix.commonbase.imageloader.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.ViewPropertyTransition;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.galbelix.commonbase.imageloader.util.ImageLoaderUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.util.concurrent.Future;

public class LoadRequest {

    public static ChangeQuickRedirect changeRedirect;
    private int fallbackRes;
    private String url;

    private float sizeMultiplier;
    private String filePath;

    private boolean isGif;
    private int width;
    private int height;
    private int thumbWidth;
    private int thumbHeight;
    private int transformValue;
    /**
     * Defaults to true, but the constructor always overwrites it with the builder's value, which
     * also starts true.
     */
    private boolean animate = true;
    private int errorId;
    private int priority;
    /**
     * Holds a Glide DiskCacheStrategy, copied from the builder and read back through
     * getTransformation.
     */
    private DiskCacheStrategy transformation;
    private Context context;

    private boolean diskCacheEnabled;
    private File file;
    private int maxSize;
    private String fallbackUrl;
    private String signature;
    private String key;
    private boolean skipMemoryCache;
    private View target;
    private int sampleSize;
    private BitmapCallback callback;
    /**
     * Holds a Glide ViewPropertyTransition.Animator, read back through getDiskCacheStrategy.
     */
    private ViewPropertyTransition.Animator diskCacheStrategy;
    private Animation animation;

    private int transformType;
    private int placeholderRes;
    private int retryCount;
    private int frameIndex;
    private int maxRetry;
    private boolean hasPlaceholder;
    private boolean isErrorEnabled;
    private boolean preload;

    private boolean circleCrop;

    public boolean isCircleCrop() {
        return circleCrop;
    }

    public Context getContext() {
        // The constructor never copies the builder's context, so this field starts null; the first
        // call stores LoaderManager.appContext here and returns it.
        if (context == null) {
            context = LoaderManager.appContext;
        }
        return context;
    }

    public DiskCacheStrategy getTransformation() {
        return transformation;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public String getKey() {
        return key;
    }

    public String getFilePath() {
        return filePath;
    }

    public File getFile() {
        return file;
    }

    public boolean hasPlaceholder() {
        return hasPlaceholder;
    }

    public int getFallbackRes() {
        return fallbackRes;
    }

    public int getTransformValue() {
        return transformValue;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public String getSignature() {
        return signature;
    }

    public int getPriority() {
        return priority;
    }

    public int getTransformType() {
        return transformType;
    }

    public View getTarget() {
        return target;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    /**
     * Reports the animate flag, which is true unless the caller passed false to setAnimate.
     */
    public boolean isCrossFade(){
        return animate;
    }
    public int getErrorId() {
        return errorId;
    }

    public Animation getAnimation() {
        return animation;
    }

    public ViewPropertyTransition.Animator getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public boolean isErrorEnabled() {
        return isErrorEnabled;
    }

    public BitmapCallback getCallback() {
        return callback;
    }

    public float getSizeMultiplier() {
        return sizeMultiplier;
    }

    /**
     * Takes a snapshot of the builder, so later setter calls on the same builder do not change
     * this request. Builder fields with no setter, such as key, signature or maxRetry, arrive with
     * Java defaults (null or 0).
     */
    public LoadRequest(Builder builder) {
        AppMethodBeat.i(17410);
        url = builder.url;
        sizeMultiplier = builder.sizeMultiplier;
        filePath = builder.filePath;
        file = builder.file;
        maxSize = builder.maxSize;
        fallbackUrl = builder.fallbackUrl;
        signature = builder.signature;
        key = builder.key;
        diskCacheEnabled = builder.cacheEnabled;
        target = builder.target;
        thumbWidth = builder.thumbWidth;
        thumbHeight = builder.thumbHeight;
        width = builder.width;
        height = builder.height;
        transformType = builder.transformType;
        // the transform value is only taken over for transform type 1
        if (transformType == 1) {
            // For any transform type other than 1, transformValue stays 0 whatever the builder
            // held.
            transformValue = builder.transformValue;
        }
        priority = builder.priority;
        transformation = builder.transformation;
        animate = builder.animate;
        errorId = builder.errorId;
        sampleSize = builder.sampleSize;
        diskCacheStrategy = builder.diskCacheStrategy;
        animation = builder.animation;
        retryCount = builder.retryCount;
        skipMemoryCache = builder.skipMemoryCache;
        maxRetry = builder.maxRetry;
        hasPlaceholder = builder.placeholder;
        isErrorEnabled = builder.errorEnabled;
        fallbackRes = builder.fallbackRes;
        circleCrop = builder.circleCrop;
        callback = builder.callback;
        isGif = builder.isGif;
        placeholderRes = builder.placeholderRes;
        frameIndex = builder.frameIndex;
        preload = builder.preload;
        AppMethodBeat.o(17410);
    }

    /**
     * Private; only Builder.into reaches it, after the target has been set. getEngine creates the
     * engine on first use if init has not run.
     */
    private void submit() {
        AppMethodBeat.i(17411);
        if (PatchProxy.proxy(new Object[0], this, changeRedirect, false, 2418, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(17411);
            return;
        }
        LoaderManager.getEngine().display(this);
        AppMethodBeat.o(17411);
    }

    /**
     * Reached only through Builder.download; the engine's Future<File> is passed back unchanged.
     */
    private Future<File> enqueue() {
        AppMethodBeat.i(17412);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 2419, new Class[0], Future.class);
        if (result.isSupported) {
            Future patched = (Future) result.result;
            AppMethodBeat.o(17412);
            return patched;
        }
        Future<File> future = LoaderManager.getEngine().download(this);
        AppMethodBeat.o(17412);
        return future;
    }

    public boolean isGif() {
        return isGif;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    /**
     * Collects settings; each setter returns this for chaining, and into or download ends the
     * chain by building a LoadRequest.
     */
    public static class Builder {

        public static ChangeQuickRedirect changeRedirect;

        private String url;

        private float sizeMultiplier;
        private int priority;
        public int sampleSize;
        private String filePath;
        private int thumbWidth;
        private int thumbHeight;
        private int width;
        private int height;
        private int transformType;
        private int transformValue;
        private DiskCacheStrategy transformation;
        private boolean placeholder = false;
        private boolean errorEnabled = false;
        private int placeholderRes;

        /**
         * Read from LoaderManager.cacheEnabled when the builder is constructed, so changing that
         * flag later affects only builders made afterwards.
         */
        private boolean cacheEnabled = LoaderManager.cacheEnabled;
        private boolean isGif = false;
        private int fallbackRes;

        private Context context;
        private File file;
        private String fallbackUrl;
        private int maxSize;
        private String signature;
        private String key;
        private boolean skipMemoryCache;
        private int frameIndex;
        private BitmapCallback callback;
        private boolean circleCrop;
        private int retryCount;
        private int maxRetry;
        private boolean preload;

        /**
         * Public with no setter, so callers assign it directly before into or download.
         */
        public ViewPropertyTransition.Animator diskCacheStrategy;

        private View target;
        public Animation animation;
        public boolean animate = true;
        public int errorId;

        /**
         * Stores the context only; ImageLoader.with passes either the given context or the view's
         * context.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setFrameIndex(int frameIndex) {
            this.frameIndex = frameIndex;
            return this;
        }

        public Builder setUrl(String url) {
            AppMethodBeat.i(17415);
            PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeRedirect, false, 2420, new Class[]{String.class}, Builder.class);
            if (result.isSupported) {
                Builder patched = (Builder) result.result;
                AppMethodBeat.o(17415);
                return patched;
            }
            this.url = url;
            // Sets isGif only when the URL ends in exactly lowercase gif: "a.gif" sets it, but
            // "a.GIF" and "a.gif?w=100" do not. The flag is never cleared, so a later non-gif URL
            // on the same builder keeps isGif true.
            if (url != null && url.endsWith("gif")) {
                this.isGif = true;
            }
            AppMethodBeat.o(17415);
            return this;
        }

        public Builder setFile(String filePath) {
            AppMethodBeat.i(17416);
            PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath}, this, changeRedirect, false, 2421, new Class[]{String.class}, Builder.class);
            if (result.isSupported) {
                Builder patched = (Builder) result.result;
                AppMethodBeat.o(17416);
                return patched;
            }
            // A null path leaves the builder as it was, including any earlier file path.
            if (filePath == null) {
                AppMethodBeat.o(17416);
                return this;
            }
            // "file:" URIs are taken as they are, without checking that the file exists
            if (filePath.startsWith("file:")) {
                this.filePath = filePath;
                AppMethodBeat.o(17416);
                return this;
            }
            // A plain path must exist on disk at the time of this call. If it is missing, the
            // error is logged under the tag imageloader and any earlier filePath is kept.
            File file = new File(filePath);
            if (!file.exists()) {
                Log.e("imageloader", "文件不存在");
                AppMethodBeat.o(17416);
                return this;
            }
            this.filePath = filePath;
            // Matches gif anywhere in the path, so /sdcard/gifs/a.png also marks the request as
            // GIF; the file: branch above skips this check.
            if (this.filePath.contains("gif")) {
                this.isGif = true;
            }
            AppMethodBeat.o(17416);
            return this;
        }

        /**
         * Each call builds a fresh LoadRequest from the current settings, so the same builder can
         * be sent into several views.
         */
        public void into(View target) {
            AppMethodBeat.i(17417);
            if (PatchProxy.proxy(new Object[]{target}, this, changeRedirect, false, 2425, new Class[]{View.class}, Void.TYPE).isSupported) {
                AppMethodBeat.o(17417);
                return;
            }
            this.target = target;
            new LoadRequest(this).submit();
            AppMethodBeat.o(17417);
        }

        /**
         * download stores no target itself, so the request carries whatever target an earlier into
         * call left on this builder, or null.
         */
        public Future<File> download() {
            AppMethodBeat.i(17418);
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 2427, new Class[0], Future.class);
            if (result.isSupported) {
                Future patched = (Future) result.result;
                AppMethodBeat.o(17418);
                return patched;
            }
            Future future = new LoadRequest(this).enqueue();
            AppMethodBeat.o(17418);
            return future;
        }

        public Builder setSize(int width, int height) {
            AppMethodBeat.i(17419);
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height)}, this, changeRedirect, false, 2428, new Class[]{Integer.TYPE, Integer.TYPE}, Builder.class);
            if (result.isSupported) {
                Builder patched = (Builder) result.result;
                AppMethodBeat.o(17419);
                return patched;
            }
            // The arguments are stored after ImageLoaderUtils.dp2px, not as passed, so getWidth
            // and getHeight return the converted values.
            this.width = ImageLoaderUtils.dp2px(width);
            this.height = ImageLoaderUtils.dp2px(height);
            AppMethodBeat.o(17419);
            return this;
        }

        public Builder setFallbackRes(int fallbackRes) {
            this.fallbackRes = fallbackRes;
            return this;
        }

        public Builder setPlaceholder(int placeholderRes) {
            // Setting a placeholder also turns on the flag reported by hasPlaceholder; passing 0
            // still sets the flag.
            this.placeholder = true;
            this.placeholderRes = placeholderRes;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setAnimate(boolean animate) {
            this.animate = animate;
            return this;
        }

        /**
         * One-way: no call sets preload back to false.
         */
        public Builder setPreload() {
            this.preload = true;
            return this;
        }
    }

    /**
     * Single-method callback that receives a loaded Bitmap; a request exposes it through
     * getCallback.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
