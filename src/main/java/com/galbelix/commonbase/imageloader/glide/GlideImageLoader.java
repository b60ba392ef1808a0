package com.galbelix.commonbase.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.d.h;
import com.bumptech.glide.d_2;
import com.bumptech.glide.j;
import com.bumptech.glide.k;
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
    public void init(Context context, int i, com.bumptech.glide.f memoryCategory, boolean useAlternateDiskCache) {
        AppMethodBeat.i(17428);
        if (PatchProxy.proxy(new Object[]{context, new Integer(i), memoryCategory, new Byte(useAlternateDiskCache ? (byte) 1 : 0)}, this, patchRedirect, false, 2447, new Class[]{Context.class, Integer.TYPE, com.bumptech.glide.f.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17428);
            return;
        }
        // The registrar is installed before c_2.a(context) runs, so any ApplicationGlideModule.a
        // call made during it already sees the registrar.
        ApplicationGlideModule.setRegistrar((ctx, glide, registry) -> registerGlideComponents(ctx, glide, registry));
        c_2.a(context).a(memoryCategory);
        d_2 builder = new d_2();
        if (useAlternateDiskCache) {
            builder.a(new com.bumptech.glide.load.b.b.g(context, i * 1024 * 1024));
        } else {
            builder.a(new com.bumptech.glide.load.b.b.f(context, i * 1024 * 1024));
        }
        AppMethodBeat.o(17428);
    }

    private static void registerGlideComponents(Context context, c_2 glide, com.bumptech.glide.i registry) {
        AppMethodBeat.i(17437);
        if (PatchProxy.proxy(new Object[]{context, glide, registry}, null, patchRedirect, true, 2462, new Class[]{Context.class, c_2.class, com.bumptech.glide.i.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17437);
            return;
        }
        // Registers String to InputStream through ThumbnailUriLoader and g to InputStream through
        // the single shared OkHttp client.
        registry.b(String.class, InputStream.class, new ThumbnailUriLoader.Factory());
        registry.c(com.bumptech.glide.load.c.g.class, InputStream.class, new OkHttpStreamLoader.Factory(OkHttpClientFactory.getClient()));
        AppMethodBeat.o(17437);
    }

    @Override // com.galbelix.commonbase.imageloader.api.ImageEngine
    public void display(LoadRequest loadRequest) {
        AppMethodBeat.i(17429);
        if (PatchProxy.proxy(new Object[]{loadRequest}, this, patchRedirect, false, 2448, new Class[]{LoadRequest.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17429);
            return;
        }
        // Options are built before the builder and applied first. The size multiplier and
        // transition are then added, and the target is attached last.
        h buildRequest = buildRequest(loadRequest);
        j buildRequestBuilder = buildRequestBuilder(loadRequest);
        if (buildRequestBuilder == null) {
            AppMethodBeat.o(17429);
            return;
        }
        buildRequestBuilder.a(buildRequest);
        // A multiplier of 0 means unset and leaves the builder's own value.
        if (loadRequest.getSizeMultiplier() != 0.0f) {
            buildRequestBuilder.a(loadRequest.getSizeMultiplier());
        }
        applyTransition(loadRequest, buildRequestBuilder);
        // With circle crop, the result goes only to the callback and the request's target is never
        // attached. A null callback means the bitmap is dropped.
        if (loadRequest.isCircleCrop()) {
            buildRequestBuilder.a(new com.bumptech.glide.d.a.c_2() {
                public static ChangeQuickRedirect patchRedirect;

                @Override // com.bumptech.glide.d.a.c_2
                public void a(Object resource, com.bumptech.glide.d.b.b_2 transition) {
                    AppMethodBeat.i(17439);
                    // The bridge casts to Bitmap, so a resource of another type throws
                    // ClassCastException here.
                    a((Bitmap) resource, transition);
                    AppMethodBeat.o(17439);
                }

                public void a(Bitmap bitmap, com.bumptech.glide.d.b.b_2 transition) {
                    AppMethodBeat.i(17438);
                    if (PatchProxy.proxy(new Object[]{bitmap, transition}, this, patchRedirect, false, 2463, new Class[]{Bitmap.class, com.bumptech.glide.d.b.b_2.class}, Void.TYPE).isSupported) {
                        AppMethodBeat.o(17438);
                        return;
                    }
                    if (loadRequest.getCallback() != null) {
                        loadRequest.getCallback().onBitmapLoaded(bitmap);
                    }
                    AppMethodBeat.o(17438);
                }

                @Override // com.bumptech.glide.d.a.c_2
                public void a(Drawable drawable) {
                }
            });
        } else if (loadRequest.getTarget() instanceof ImageView) {
            buildRequestBuilder.a((ImageView) loadRequest.getTarget());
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
        // Uses AppContext rather than the request's own context, so downloads are not tied to the
        // caller.
        Future<File> downloadFuture = ImageRequests.with(AppContext.getContext()).k().a(loadRequest.getUrl()).b();
        AppMethodBeat.o(17430);
        return downloadFuture;
    }

    @Override // com.galbelix.commonbase.imageloader.api.ImageEngine
    public boolean isCached(String str) {
        // Always false, so ImageLoaderUtils.shouldUsePlaceholder never skips the fallback for a
        // cached URL with this engine.
        return false;
    }

    private h buildRequest(LoadRequest loadRequest) {
        AppMethodBeat.i(17431);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{loadRequest}, this, patchRedirect, false, 2450, new Class[]{LoadRequest.class}, h.class);
        if (proxyResult.isSupported) {
            h patchedOptions = (h) proxyResult.result;
            AppMethodBeat.o(17431);
            return patchedOptions;
        }
        h options = new h();
        if (loadRequest.getTransformation() != null) {
            options = options.a(loadRequest.getTransformation());
        }
        if (ImageLoaderUtils.shouldUsePlaceholder(loadRequest)) {
            options = options.a(loadRequest.getFallbackRes());
        }
        // Size is applied only when both width and height are nonzero. A single zero leaves it
        // unset, and negative values pass through.
        if (!(loadRequest.getWidth() == 0 || loadRequest.getHeight() == 0)) {
            options.b(loadRequest.getWidth(), loadRequest.getHeight());
        }
        if (loadRequest.getTransformation() != null) {
            options.a(loadRequest.getTransformation());
        }
        applyPriority(loadRequest, options);
        if (loadRequest.getFrameIndex() > 0) {
            options.b(loadRequest.getFrameIndex());
        }
        applyTransformations(loadRequest, options);
        AppMethodBeat.o(17431);
        return options;
    }

    private void applyPriority(LoadRequest loadRequest, h options) {
        AppMethodBeat.i(17432);
        if (PatchProxy.proxy(new Object[]{loadRequest, options}, this, patchRedirect, false, 2451, new Class[]{LoadRequest.class, h.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17432);
            return;
        }
        // Retry count 1, 2 and 3 map to LOW, NORMAL and HIGH. Zero, negatives and anything above 3
        // get IMMEDIATE.
        switch (loadRequest.getRetryCount()) {
            case 1:
                options.a(com.bumptech.glide.g.LOW);
                break;
            case 2:
                options.a(com.bumptech.glide.g.NORMAL);
                break;
            case 3:
                options.a(com.bumptech.glide.g.HIGH);
                break;
            default:
                options.a(com.bumptech.glide.g.IMMEDIATE);
                break;
        }
        AppMethodBeat.o(17432);
    }

    private void applyTransition(LoadRequest loadRequest, j requestBuilder) {
        AppMethodBeat.i(17433);
        if (PatchProxy.proxy(new Object[]{loadRequest, requestBuilder}, this, patchRedirect, false, 2452, new Class[]{LoadRequest.class, j.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17433);
        } else if (loadRequest.getSampleSize() == 1) {
            requestBuilder.a(com.bumptech.glide.b_2.a(loadRequest.getErrorId()));
            AppMethodBeat.o(17433);
        } else if (loadRequest.getSampleSize() == 3) {
            requestBuilder.a(com.bumptech.glide.b_2.a(loadRequest.getDiskCacheStrategy()));
            AppMethodBeat.o(17433);
        } else if (loadRequest.getSampleSize() == 2) {
            requestBuilder.a(com.bumptech.glide.b_2.a(new com.bumptech.glide.d.b.d(loadRequest.getAnimation())));
            AppMethodBeat.o(17433);
        } else {
            if (loadRequest.isCrossFade()) {
                requestBuilder.a(com.bumptech.glide.load.resource.c.c_2.a(new com.bumptech.glide.d.b.d(R.anim.image_loader_transition)));
            }
            AppMethodBeat.o(17433);
        }
    }

    private j buildRequestBuilder(LoadRequest loadRequest) {
        AppMethodBeat.i(17434);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{loadRequest}, this, patchRedirect, false, 2453, new Class[]{LoadRequest.class}, j.class);
        if (proxyResult.isSupported) {
            j patchedBuilder = (j) proxyResult.result;
            AppMethodBeat.o(17434);
            return patchedBuilder;
        }
        // Builder kind follows a fixed precedence: circle crop wins over gif, and gif wins over
        // the default.
        k requestManager = c_2.b(loadRequest.getContext());
        j requestBuilder = loadRequest.isCircleCrop() ? requestManager.h() : loadRequest.isGif() ? requestManager.i() : requestManager.j();
        // The first non-empty source wins in this order: url, filePath, key parsed as a Uri,
        // maxSize above 0 boxed as Integer, file, signature, fallbackUrl. A set URL hides every
        // later source.
        if (!TextUtils.isEmpty(loadRequest.getUrl())) {
            requestBuilder.a(loadRequest.getUrl());
        } else if (!TextUtils.isEmpty(loadRequest.getFilePath())) {
            requestBuilder.a(loadRequest.getFilePath());
        } else if (!TextUtils.isEmpty(loadRequest.getKey())) {
            requestBuilder.a(Uri.parse(loadRequest.getKey()));
        } else if (loadRequest.getMaxSize() > 0) {
            requestBuilder.a(Integer.valueOf(loadRequest.getMaxSize()));
        } else if (loadRequest.getFile() != null) {
            requestBuilder.a(loadRequest.getFile());
        } else if (!TextUtils.isEmpty(loadRequest.getSignature())) {
            requestBuilder.a(loadRequest.getSignature());
        } else if (!TextUtils.isEmpty(loadRequest.getFallbackUrl())) {
            requestBuilder.a(loadRequest.getFallbackUrl());
        } else {
            // With no source at all, an empty string is still loaded, so the builder always has a
            // model.
            requestBuilder.a("");
        }
        AppMethodBeat.o(17434);
        return requestBuilder;
    }

    private void applyTransformations(LoadRequest loadRequest, h options) {
        AppMethodBeat.i(17435);
        if (PatchProxy.proxy(new Object[]{loadRequest, options}, this, patchRedirect, false, 2454, new Class[]{LoadRequest.class, h.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17435);
            return;
        }
        // Slot 0 is always filled. Later slots follow placeholder, skip memory cache, error, then
        // transform type 1 or 3, which matches what countTransformations counts. Changing one
        // method without the other overflows the array or leaves trailing null entries.
        com.bumptech.glide.load.n[] transformations = new com.bumptech.glide.load.n[countTransformations(loadRequest)];
        if (loadRequest.getPriority() != 2) {
            transformations[0] = new com.bumptech.glide.load.resource.a.i();
        } else {
            transformations[0] = new com.bumptech.glide.load.resource.a.r();
        }
        int i = 1;
        if (loadRequest.hasPlaceholder()) {
            transformations[1] = new a.a.a.a.b_2(loadRequest.getPlaceholderRes());
            i = 2;
        }
        if (loadRequest.isSkipMemoryCache()) {
            transformations[i] = new a.a.a.a.e();
            i++;
        }
        if (loadRequest.isErrorEnabled()) {
            transformations[i] = new a.a.a.a.c_2(loadRequest.getMaxRetry());
            i++;
        }
        switch (loadRequest.getTransformType()) {
            case 1:
                transformations[i] = new a.a.a.a.f(loadRequest.getTransformValue(), 0, a.a.a.a.f.a_2.ALL);
                break;
            case 2:
                // Type 2 adds no array entry. Its change goes through options instead, so
                // countTransformations excludes it.
                options = options.i();
                break;
            case 3:
                transformations[i] = new a.a.a.a.d();
                break;
        }
        if (transformations.length != 0) {
            options.a(transformations);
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
        // Example: transform type 1 with a placeholder, error enabled and skip memory cache gives
        // 1 + 1 + 1 + 1, plus 1 for slot 0, so 5 slots, indices 0 to 4.
        int i = (loadRequest.getTransformType() == 1 || loadRequest.getTransformType() == 3 ? 1 : 0) + (loadRequest.hasPlaceholder() ? 1 : 0) + (loadRequest.isErrorEnabled() ? 1 : 0);
        if (loadRequest.isSkipMemoryCache()) {
            i++;
        }
        int count = i + 1;
        AppMethodBeat.o(17436);
        return count;
    }
}
