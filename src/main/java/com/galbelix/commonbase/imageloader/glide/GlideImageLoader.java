/*
 * Implements the ImageEngine API on top of Glide. init sets Glide's disk cache and memory category
 * and, through ApplicationGlideModule's registrar, routes String models through ThumbnailUriLoader
 * and GlideUrl fetches through the shared OkHttp client. display turns a LoadRequest into
 * RequestOptions with buildRequest, which calls applyPriority and applyTransformations, picks a
 * typed builder and source with buildRequestBuilder, adds thumbnail and transition, then starts
 * the load into a bitmap callback or an ImageView.
 */
package com.galbelix.commonbase.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.request.RequestOptions;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.galbelix.commonbase.R;
import com.galbelix.commonbase.imageloader.api.ImageEngine;
import com.galbelix.commonbase.imageloader.manager.LoadRequest;
import com.galbelix.commonbase.imageloader.util.ImageLoaderUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Future;

public class GlideImageLoader implements ImageEngine {
    public static ChangeQuickRedirect patchRedirect;

    @Override // com.galbelix.commonbase.imageloader.api.ImageEngine
    public void init(Context context, int diskCacheSizeMb, com.bumptech.glide.MemoryCategory memoryCategory, boolean useAlternateDiskCache) {
        AppMethodBeat.i(17428);
        // When the patch proxy reports isSupported, the patch has handled the call and the body is
        // skipped; most methods here open this way, and each exit closes AppMethodBeat.i with its
        // matching o.
        if (PatchProxy.proxy(new Object[]{context, new Integer(diskCacheSizeMb), memoryCategory, new Byte(useAlternateDiskCache ? (byte) 1 : 0)}, this, patchRedirect, false, 2447, new Class[]{Context.class, Integer.TYPE, com.bumptech.glide.MemoryCategory.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17428);
            return;
        }
        // The registrar is installed before Glide.get(context) runs, so any
        // ApplicationGlideModule.registerComponents call made during it already sees the registrar.
        ApplicationGlideModule.setRegistrar((ctx, glide, registry) -> registerGlideComponents(ctx, glide, registry));
        // Only the disk cache is set on the builder; the memory category is applied to the built
        // instance afterwards.
        GlideBuilder builder = new GlideBuilder();
        if (useAlternateDiskCache) {
            // Megabytes become bytes in int arithmetic: 250 gives 262,144,000, while 2048 or more
            // overflows int before reaching the factory. This factory keeps the cache in the app's
            // internal cache directory.
            builder.setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, diskCacheSizeMb * 1024 * 1024));
        } else {
            // This factory prefers the external cache directory and uses internal storage when
            // external is unavailable.
            builder.setDiskCache(new com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory(context, diskCacheSizeMb * 1024 * 1024));
        }
        Glide.init(context, builder);
        // setMemoryCategory scales Glide's memory cache and bitmap pool relative to their computed
        // base sizes.
        Glide.get(context).setMemoryCategory(memoryCategory);
        AppMethodBeat.o(17428);
    }

    private static void registerGlideComponents(Context context, Glide glide, com.bumptech.glide.Registry registry) {
        AppMethodBeat.i(17437);
        if (PatchProxy.proxy(new Object[]{context, glide, registry}, null, patchRedirect, true, 2462, new Class[]{Context.class, Glide.class, com.bumptech.glide.Registry.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17437);
            return;
        }
        // Registers String to InputStream through ThumbnailUriLoader and GlideUrl to InputStream
        // through the single shared OkHttp client.
        registry.prepend(String.class, InputStream.class, new ThumbnailUriLoader.Factory());
        // replace drops the existing GlideUrl loaders, so such fetches all go through the OkHttp
        // client with its timeouts, interceptors and DNS.
        registry.replace(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(OkHttpClientFactory.getClient()));
        AppMethodBeat.o(17437);
    }

    @Override // com.galbelix.commonbase.imageloader.api.ImageEngine
    public void display(LoadRequest loadRequest) {
        AppMethodBeat.i(17429);
        if (PatchProxy.proxy(new Object[]{loadRequest}, this, patchRedirect, false, 2448, new Class[]{LoadRequest.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17429);
            return;
        }
        // buildRequestBuilder never returns null on its own, so the null check below only matters
        // for a patched result.
        RequestOptions options = buildRequest(loadRequest);
        RequestBuilder requestBuilder = buildRequestBuilder(loadRequest);
        if (requestBuilder == null) {
            AppMethodBeat.o(17429);
            return;
        }
        requestBuilder.apply(options);
        // A non-zero multiplier, e.g. 0.25f, also loads the same source at a quarter of the target
        // size as a thumbnail shown until the full image arrives.
        if (loadRequest.getSizeMultiplier() != 0.0f) {
            requestBuilder.thumbnail(loadRequest.getSizeMultiplier());
        }
        applyTransition(loadRequest, requestBuilder);
        // Circle-crop requests were built with asBitmap, so the result goes to the request's
        // callback as a Bitmap instead of into a view; getTarget is ignored on this path.
        if (loadRequest.isCircleCrop()) {
            requestBuilder.into(new com.bumptech.glide.request.target.CustomTarget() {
                public static ChangeQuickRedirect patchRedirect;

                @Override // com.bumptech.glide.request.target.CustomTarget
                public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                    AppMethodBeat.i(17439);
                    // Bridge overload: the cast holds because this target only serves the asBitmap
                    // builder chosen for circle crop.
                    onResourceReady((Bitmap) resource, transition);
                    AppMethodBeat.o(17439);
                }

                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition transition) {
                    AppMethodBeat.i(17438);
                    if (PatchProxy.proxy(new Object[]{bitmap, transition}, this, patchRedirect, false, 2463, new Class[]{Bitmap.class, com.bumptech.glide.request.transition.Transition.class}, Void.TYPE).isSupported) {
                        AppMethodBeat.o(17438);
                        return;
                    }
                    // With no callback the loaded bitmap is dropped.
                    if (loadRequest.getCallback() != null) {
                        loadRequest.getCallback().onBitmapLoaded(bitmap);
                    }
                    AppMethodBeat.o(17438);
                }

                @Override // com.bumptech.glide.request.target.CustomTarget
                public void onLoadCleared(Drawable drawable) {
                }
            });
        } else if (loadRequest.getTarget() instanceof ImageView) {
            requestBuilder.into((ImageView) loadRequest.getTarget());
        }
        AppMethodBeat.o(17429);
    }

    @Override // com.galbelix.commonbase.imageloader.api.ImageEngine
    public Future<File> download(LoadRequest loadRequest) {
        AppMethodBeat.i(17430);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{loadRequest}, this, patchRedirect, false, 2449, new Class[]{LoadRequest.class}, Future.class);
        if (proxyResult.isSupported) {
            Future<File> future = (Future) proxyResult.result;
            AppMethodBeat.o(17430);
            return future;
        }
        // Only getUrl is used as the source, unlike display's fallback chain; submit starts the
        // load with no view, and Future.get blocks until the File is ready or the load fails.
        Future<File> downloadFuture = ImageRequests.with(AppContext.getContext()).downloadOnly().load(loadRequest.getUrl()).submit();
        AppMethodBeat.o(17430);
        return downloadFuture;
    }

    @Override // com.galbelix.commonbase.imageloader.api.ImageEngine
    public boolean isCached(String url) {
        // Always false, so shouldUsePlaceholder never skips the placeholder because of the cache
        // while this engine is active.
        return false;
    }

    /**
     * Later calls here ignore the returned value, so they depend on RequestOptions changing this
     * same object in place.
     */
    private RequestOptions buildRequest(LoadRequest loadRequest) {
        AppMethodBeat.i(17431);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{loadRequest}, this, patchRedirect, false, 2450, new Class[]{LoadRequest.class}, RequestOptions.class);
        if (proxyResult.isSupported) {
            RequestOptions patchedOptions = (RequestOptions) proxyResult.result;
            AppMethodBeat.o(17431);
            return patchedOptions;
        }
        RequestOptions options = new RequestOptions();
        if (loadRequest.getTransformation() != null) {
            options = options.diskCacheStrategy(loadRequest.getTransformation());
        }
        if (ImageLoaderUtils.shouldUsePlaceholder(loadRequest)) {
            // The placeholder resource comes from getFallbackRes, set only when
            // shouldUsePlaceholder approves.
            options = options.placeholder(loadRequest.getFallbackRes());
        }
        // Override needs both sides: width 300 with height 0 sets nothing, and Glide sizes the
        // image from its target.
        if (!(loadRequest.getWidth() == 0 || loadRequest.getHeight() == 0)) {
            options.override(loadRequest.getWidth(), loadRequest.getHeight());
        }
        if (loadRequest.getTransformation() != null) {
            options.diskCacheStrategy(loadRequest.getTransformation());
        }
        applyPriority(loadRequest, options);
        if (loadRequest.getFrameIndex() > 0) {
            // getFrameIndex is passed to error(int) as a drawable resource id, only when positive.
            options.error(loadRequest.getFrameIndex());
        }
        // Transformations go last as one set, so their order in the array is the order they run.
        applyTransformations(loadRequest, options);
        AppMethodBeat.o(17431);
        return options;
    }

    private void applyPriority(LoadRequest loadRequest, RequestOptions options) {
        AppMethodBeat.i(17432);
        if (PatchProxy.proxy(new Object[]{loadRequest, options}, this, patchRedirect, false, 2451, new Class[]{LoadRequest.class, RequestOptions.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17432);
            return;
        }
        // retryCount picks the priority: 1 LOW, 2 NORMAL, 3 HIGH, and any other value, including 0
        // or a negative, IMMEDIATE.
        switch (loadRequest.getRetryCount()) {
            case 1:
                options.priority(com.bumptech.glide.Priority.LOW);
                break;
            case 2:
                options.priority(com.bumptech.glide.Priority.NORMAL);
                break;
            case 3:
                options.priority(com.bumptech.glide.Priority.HIGH);
                break;
            default:
                options.priority(com.bumptech.glide.Priority.IMMEDIATE);
                break;
        }
        AppMethodBeat.o(17432);
    }

    private void applyTransition(LoadRequest loadRequest, RequestBuilder requestBuilder) {
        AppMethodBeat.i(17433);
        if (PatchProxy.proxy(new Object[]{loadRequest, requestBuilder}, this, patchRedirect, false, 2452, new Class[]{LoadRequest.class, RequestBuilder.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17433);
        } else if (loadRequest.getSampleSize() == 1) {
            requestBuilder.transition(com.bumptech.glide.GenericTransitionOptions.with(loadRequest.getErrorId()));
            AppMethodBeat.o(17433);
        } else if (loadRequest.getSampleSize() == 3) {
            requestBuilder.transition(com.bumptech.glide.GenericTransitionOptions.with(loadRequest.getDiskCacheStrategy()));
            AppMethodBeat.o(17433);
        } else if (loadRequest.getSampleSize() == 2) {
            requestBuilder.transition(com.bumptech.glide.GenericTransitionOptions.with(new com.bumptech.glide.request.transition.ViewAnimationFactory(loadRequest.getAnimation())));
            AppMethodBeat.o(17433);
        } else {
            // Other sample sizes add the packaged animation only when cross-fade is set; otherwise
            // no transition is set here.
            if (loadRequest.isCrossFade()) {
                requestBuilder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.with(new com.bumptech.glide.request.transition.ViewAnimationFactory(R.anim.image_loader_transition)));
            }
            AppMethodBeat.o(17433);
        }
    }

    private RequestBuilder buildRequestBuilder(LoadRequest loadRequest) {
        AppMethodBeat.i(17434);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{loadRequest}, this, patchRedirect, false, 2453, new Class[]{LoadRequest.class}, RequestBuilder.class);
        if (proxyResult.isSupported) {
            RequestBuilder patchedBuilder = (RequestBuilder) proxyResult.result;
            AppMethodBeat.o(17434);
            return patchedBuilder;
        }
        // Glide.with ties the request manager to the request's context, so loads follow that
        // context's lifecycle.
        RequestManager requestManager = Glide.with(loadRequest.getContext());
        // Circle crop wins over GIF: a request flagged as both is loaded as a Bitmap.
        RequestBuilder requestBuilder = loadRequest.isCircleCrop() ? requestManager.asBitmap() : loadRequest.isGif() ? requestManager.asGif() : requestManager.asDrawable();
        // The first non-empty source wins: url, filePath, key parsed as a Uri, positive maxSize as
        // an Integer model, file, signature, fallbackUrl. With an empty url and filePath
        // "/sdcard/a.jpg", the path loads even if getFile is set.
        if (!TextUtils.isEmpty(loadRequest.getUrl())) {
            requestBuilder.load(loadRequest.getUrl());
        } else if (!TextUtils.isEmpty(loadRequest.getFilePath())) {
            requestBuilder.load(loadRequest.getFilePath());
        } else if (!TextUtils.isEmpty(loadRequest.getKey())) {
            requestBuilder.load(Uri.parse(loadRequest.getKey()));
        } else if (loadRequest.getMaxSize() > 0) {
            requestBuilder.load(Integer.valueOf(loadRequest.getMaxSize()));
        } else if (loadRequest.getFile() != null) {
            requestBuilder.load(loadRequest.getFile());
        } else if (!TextUtils.isEmpty(loadRequest.getSignature())) {
            requestBuilder.load(loadRequest.getSignature());
        } else if (!TextUtils.isEmpty(loadRequest.getFallbackUrl())) {
            requestBuilder.load(loadRequest.getFallbackUrl());
        } else {
            // With no source, the empty string still gives the builder a model.
            requestBuilder.load("");
        }
        AppMethodBeat.o(17434);
        return requestBuilder;
    }

    private void applyTransformations(LoadRequest loadRequest, RequestOptions options) {
        AppMethodBeat.i(17435);
        if (PatchProxy.proxy(new Object[]{loadRequest, options}, this, patchRedirect, false, 2454, new Class[]{LoadRequest.class, RequestOptions.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17435);
            return;
        }
        // Slot 0 is always filled. Later slots follow placeholder, skip memory cache, error, then
        // transform type 1, 2 or 3, which matches what countTransformations counts. Changing one
        // method without the other overflows the array or leaves trailing null entries.
        com.bumptech.glide.load.Transformation[] transformations = new com.bumptech.glide.load.Transformation[countTransformations(loadRequest)];
        // Priority 2 selects FitCenter for slot 0; any other priority selects CenterCrop.
        if (loadRequest.getPriority() != 2) {
            transformations[0] = new com.bumptech.glide.load.resource.bitmap.CenterCrop();
        } else {
            transformations[0] = new com.bumptech.glide.load.resource.bitmap.FitCenter();
        }
        int i = 1;
        if (loadRequest.hasPlaceholder()) {
            transformations[1] = new jp.wasabeef.glide.transformations.BlurTransformation(loadRequest.getPlaceholderRes());
            i = 2;
        }
        // i tracks the next free slot, so each optional entry lands right after the previous one.
        if (loadRequest.isSkipMemoryCache()) {
            transformations[i] = new jp.wasabeef.glide.transformations.GrayscaleTransformation();
            i++;
        }
        if (loadRequest.isErrorEnabled()) {
            transformations[i] = new jp.wasabeef.glide.transformations.ColorFilterTransformation(loadRequest.getMaxRetry());
            i++;
        }
        // Types other than 1, 2 or 3 add nothing, and countTransformations reserved no slot for
        // them.
        switch (loadRequest.getTransformType()) {
            case 1:
                transformations[i] = new jp.wasabeef.glide.transformations.RoundedCornersTransformation(loadRequest.getTransformValue(), 0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL);
                break;
            case 2:
                // Type 2 adds a circle crop entry, which countTransformations counts.
                transformations[i] = new com.bumptech.glide.load.resource.bitmap.CircleCrop();
                break;
            case 3:
                transformations[i] = new jp.wasabeef.glide.transformations.CropCircleTransformation();
                break;
        }
        if (transformations.length != 0) {
            options.transform(transformations);
        }
        AppMethodBeat.o(17435);
    }

    private int countTransformations(LoadRequest loadRequest) {
        AppMethodBeat.i(17436);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{loadRequest}, this, patchRedirect, false, 2455, new Class[]{LoadRequest.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            int intValue = ((Integer) proxyResult.result).intValue();
            AppMethodBeat.o(17436);
            return intValue;
        }
        // One slot for transform type 1 to 3, and one each for placeholder, error and skip memory
        // cache.
        int i = (loadRequest.getTransformType() == 1 || loadRequest.getTransformType() == 2 || loadRequest.getTransformType() == 3 ? 1 : 0) + (loadRequest.hasPlaceholder() ? 1 : 0) + (loadRequest.isErrorEnabled() ? 1 : 0);
        if (loadRequest.isSkipMemoryCache()) {
            i++;
        }
        // The extra one is slot 0, the crop that applyTransformations always writes.
        int count = i + 1;
        AppMethodBeat.o(17436);
        return count;
    }
}
