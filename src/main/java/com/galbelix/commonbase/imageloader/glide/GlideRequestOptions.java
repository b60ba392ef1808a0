/*
 * Wraps Glide's RequestOptions so that every chainable setter gives back this subclass and can be
 * replaced at run time by a Robust patch. Each setXxx method first offers its call to PatchProxy
 * using the shared static changeQuickRedirect. If a patch answers, its result is returned.
 * Otherwise the matching parent method is called through super, and its result is cast to this
 * class. Each parent method overridden at the bottom only forwards to its setXxx partner, so calls
 * made through the RequestOptions type reach the same patch point. Every method brackets its work
 * with AppMethodBeat.i and AppMethodBeat.o, each method using a tag of its own.
 */
package com.galbelix.commonbase.imageloader.glide;

import android.graphics.Bitmap;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 *
 * 图片加载选项，链式调用均返回本类型，每个方法都可被 Robust 补丁替换
 */
public final class GlideRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {
    // Robust 热修复入口，补丁加载后由 PatchProxy 转发调用
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Template for every setXxx method below: mark entry, offer the call to the patch dispatcher,
     * and return the patch's answer if it took the call; otherwise delegate to the parent and mark
     * exit. A chain such as options.setSizeMultiplier(0.5f).setPriority(p) keeps the
     * GlideRequestOptions type at each step.
     */
    public GlideRequestOptions setSizeMultiplier(float multiplier) {
        // Entry mark for method tracing. The AppMethodBeat.o with the same tag runs on both return
        // paths below, so any new early return needs its own exit mark to keep the trace balanced.
        AppMethodBeat.i(17441);
        // Argument values go in an Object array, boxed, with a parallel Class array naming their
        // declared types; the two arrays must match in length and order. false marks this as an
        // instance call on this. The integer beside it is this method's own constant, distinct in
        // each setter, so copy it with care when adding a method.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(multiplier)}, this, changeQuickRedirect, false, 2491,
                new Class[]{float.class}, GlideRequestOptions.class);
        // isSupported is true when a patch handled the call. Then result.result holds the patch's
        // return value, and the parent setter is never reached, so the parent sees no change
        // unless the patch makes one.
        if (result.isSupported) {
            // The patch must return a GlideRequestOptions, or this cast throws ClassCastException
            // before the exit mark runs.
            GlideRequestOptions patchedOptions = (GlideRequestOptions) result.result;
            // The exit mark comes before the return so that the trace stays balanced on the
            // patched path as well.
            AppMethodBeat.o(17441);
            return patchedOptions;
        }
        // Calls the parent implementation through explicit super. An unqualified
        // sizeMultiplier(multiplier) would hit the override below, which calls this method again
        // and never returns. The cast relies on the parent handing back an instance of this class.
        GlideRequestOptions requestOptions = (GlideRequestOptions) super.sizeMultiplier(multiplier);
        // Reached only after the parent call returns normally. If super throws, the exception
        // propagates and this exit mark does not run.
        AppMethodBeat.o(17441);
        return requestOptions;
    }

    public GlideRequestOptions setUseAnimationPool(boolean flag) {
        AppMethodBeat.i(17442);
        // The boolean travels to the patch as a Byte, 1 for true and 0 for false, while the Class
        // array still names boolean.class.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                2493, new Class[]{boolean.class}, GlideRequestOptions.class);
        if (result.isSupported) {
            GlideRequestOptions patchedOptions = (GlideRequestOptions) result.result;
            AppMethodBeat.o(17442);
            return patchedOptions;
        }
        // useAnimationPool(boolean) is paired with this method and skipMemoryCache(boolean) with
        // setSkipMemoryCache. The two boolean overloads differ only by name.
        GlideRequestOptions requestOptions = (GlideRequestOptions) super.useAnimationPool(flag);
        AppMethodBeat.o(17442);
        return requestOptions;
    }

    /**
     * The strategy reference is handed unchanged to both the dispatcher and the parent. Nothing
     * here checks it for null.
     */
    public GlideRequestOptions setDiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        AppMethodBeat.i(17443);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{strategy}, this, changeQuickRedirect, false, 2495,
                new Class[]{com.bumptech.glide.load.engine.DiskCacheStrategy.class}, GlideRequestOptions.class);
        if (result.isSupported) {
            GlideRequestOptions patchedOptions = (GlideRequestOptions) result.result;
            AppMethodBeat.o(17443);
            return patchedOptions;
        }
        // Explicit super, because diskCacheStrategy is overridden below to call this method.
        GlideRequestOptions requestOptions = (GlideRequestOptions) super.diskCacheStrategy(strategy);
        AppMethodBeat.o(17443);
        return requestOptions;
    }

    /**
     * Priority is forwarded as is. A null value reaches the dispatcher and the parent without any
     * check here.
     */
    public GlideRequestOptions setPriority(com.bumptech.glide.Priority priority) {
        AppMethodBeat.i(17444);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{priority}, this, changeQuickRedirect, false, 2496,
                new Class[]{com.bumptech.glide.Priority.class}, GlideRequestOptions.class);
        if (result.isSupported) {
            GlideRequestOptions patchedOptions = (GlideRequestOptions) result.result;
            AppMethodBeat.o(17444);
            return patchedOptions;
        }
        // Explicit super, because priority is overridden below to call this method.
        GlideRequestOptions requestOptions = (GlideRequestOptions) super.priority(priority);
        AppMethodBeat.o(17444);
        return requestOptions;
    }

    /**
     * value is the Android drawable resource id that Glide's placeholder(int) takes. It is boxed
     * as an Integer for the dispatcher.
     */
    public GlideRequestOptions setPlaceholder(int value) {
        AppMethodBeat.i(17445);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(value)}, this, changeQuickRedirect, false, 2498,
                new Class[]{int.class}, GlideRequestOptions.class);
        if (result.isSupported) {
            GlideRequestOptions patchedOptions = (GlideRequestOptions) result.result;
            AppMethodBeat.o(17445);
            return patchedOptions;
        }
        // Delegates to the parent's placeholder(int). The override of placeholder(int) routes back
        // here, while error(int) belongs to setError, so the two int setters must not be swapped.
        GlideRequestOptions requestOptions = (GlideRequestOptions) super.placeholder(value);
        AppMethodBeat.o(17445);
        return requestOptions;
    }

    /**
     * The Class array matches setPlaceholder's exactly, so between the two int setters only the
     * integer constant in the proxy call differs.
     */
    public GlideRequestOptions setError(int value) {
        AppMethodBeat.i(17446);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(value)}, this, changeQuickRedirect, false, 2502,
                new Class[]{int.class}, GlideRequestOptions.class);
        if (result.isSupported) {
            GlideRequestOptions patchedOptions = (GlideRequestOptions) result.result;
            AppMethodBeat.o(17446);
            return patchedOptions;
        }
        // Delegates to the parent's error(int). Keep this pairing in step with the error(int)
        // override below.
        GlideRequestOptions requestOptions = (GlideRequestOptions) super.error(value);
        AppMethodBeat.o(17446);
        return requestOptions;
    }

    public GlideRequestOptions setSkipMemoryCache(boolean flag) {
        AppMethodBeat.i(17447);
        // Same Byte encoding of the flag as in setUseAnimationPool: true is sent as 1, false as 0.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                2504, new Class[]{boolean.class}, GlideRequestOptions.class);
        if (result.isSupported) {
            GlideRequestOptions patchedOptions = (GlideRequestOptions) result.result;
            AppMethodBeat.o(17447);
            return patchedOptions;
        }
        // Explicit super, because skipMemoryCache(boolean) is overridden below to call this method.
        GlideRequestOptions requestOptions = (GlideRequestOptions) super.skipMemoryCache(flag);
        AppMethodBeat.o(17447);
        return requestOptions;
    }

    public GlideRequestOptions setOverrideSize(int width, int height) {
        AppMethodBeat.i(17448);
        // Both sizes are boxed in width-then-height order, to match the two int.class entries.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 2505,
                new Class[]{int.class, int.class}, GlideRequestOptions.class);
        if (result.isSupported) {
            GlideRequestOptions patchedOptions = (GlideRequestOptions) result.result;
            AppMethodBeat.o(17448);
            return patchedOptions;
        }
        // Explicit super, because override(int, int) is overridden below to call this method.
        GlideRequestOptions requestOptions = (GlideRequestOptions) super.override(width, height);
        AppMethodBeat.o(17448);
        return requestOptions;
    }

    public GlideRequestOptions setSignature(com.bumptech.glide.load.Key signature) {
        AppMethodBeat.i(17449);
        // The Key is passed through by reference. In Glide the signature takes part in cache keys,
        // so a different signature makes a load miss entries cached under the old one.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{signature}, this, changeQuickRedirect, false, 2507,
                new Class[]{com.bumptech.glide.load.Key.class}, GlideRequestOptions.class);
        if (result.isSupported) {
            GlideRequestOptions patchedOptions = (GlideRequestOptions) result.result;
            AppMethodBeat.o(17449);
            return patchedOptions;
        }
        // Explicit super, because signature(Key) is overridden below to call this method.
        GlideRequestOptions requestOptions = (GlideRequestOptions) super.signature(signature);
        AppMethodBeat.o(17449);
        return requestOptions;
    }

    /**
     * clone() ends here, so both copy paths go through one patch point.
     */
    public GlideRequestOptions copy() {
        AppMethodBeat.i(17450);
        // No arguments, so both arrays are empty rather than null.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2508, new Class[0], GlideRequestOptions.class);
        if (result.isSupported) {
            GlideRequestOptions patchedOptions = (GlideRequestOptions) result.result;
            AppMethodBeat.o(17450);
            return patchedOptions;
        }
        // Explicit super, because clone() is overridden below to call copy() and would loop.
        GlideRequestOptions requestOptions = (GlideRequestOptions) super.clone();
        AppMethodBeat.o(17450);
        return requestOptions;
    }

    public <Y> GlideRequestOptions setOption(com.bumptech.glide.load.Option<Y> option, Y value) {
        AppMethodBeat.i(17451);
        // The value's type Y erases to Object, so the Class array names Object.class for it and
        // Option.class for the key; the patch receives the value only as an Object.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{option, value}, this, changeQuickRedirect, false, 2509,
                new Class[]{com.bumptech.glide.load.Option.class, Object.class}, GlideRequestOptions.class);
        if (result.isSupported) {
            GlideRequestOptions patchedOptions = (GlideRequestOptions) result.result;
            AppMethodBeat.o(17451);
            return patchedOptions;
        }
        // Explicit super, because set(Option, Object) is overridden below to call this method.
        GlideRequestOptions requestOptions = (GlideRequestOptions) super.set(option, value);
        AppMethodBeat.o(17451);
        return requestOptions;
    }

    public GlideRequestOptions setResourceClass(Class<?> resourceClass) {
        AppMethodBeat.i(17452);
        // The Class argument is passed through unchanged. The decode override below takes a raw
        // Class, which has the same erasure as the parent's generic parameter.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{resourceClass}, this, changeQuickRedirect, false, 2510, new Class[]{Class.class},
                GlideRequestOptions.class);
        if (result.isSupported) {
            GlideRequestOptions patchedOptions = (GlideRequestOptions) result.result;
            AppMethodBeat.o(17452);
            return patchedOptions;
        }
        // Explicit super, because decode(Class) is overridden below to call this method.
        GlideRequestOptions requestOptions = (GlideRequestOptions) super.decode(resourceClass);
        AppMethodBeat.o(17452);
        return requestOptions;
    }

    public GlideRequestOptions setDownsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        AppMethodBeat.i(17453);
        // The DownsampleStrategy is forwarded unchanged, by reference, to the dispatcher and then
        // to the parent.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{downsampleStrategy}, this, changeQuickRedirect, false, 2516,
                new Class[]{com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.class}, GlideRequestOptions.class);
        if (result.isSupported) {
            GlideRequestOptions patchedOptions = (GlideRequestOptions) result.result;
            AppMethodBeat.o(17453);
            return patchedOptions;
        }
        // Explicit super, because downsample is overridden below to call this method.
        GlideRequestOptions requestOptions = (GlideRequestOptions) super.downsample(downsampleStrategy);
        AppMethodBeat.o(17453);
        return requestOptions;
    }

    public GlideRequestOptions setOptionalCenterCrop() {
        AppMethodBeat.i(17454);
        // Zero-argument setters like this one send empty Object and Class arrays to the
        // dispatcher.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2518, new Class[0], GlideRequestOptions.class);
        if (result.isSupported) {
            GlideRequestOptions patchedOptions = (GlideRequestOptions) result.result;
            AppMethodBeat.o(17454);
            return patchedOptions;
        }
        // Explicit super, because optionalCenterCrop() is overridden below to call this method.
        GlideRequestOptions requestOptions = (GlideRequestOptions) super.optionalCenterCrop();
        AppMethodBeat.o(17454);
        return requestOptions;
    }

    public GlideRequestOptions setOptionalFitCenter() {
        AppMethodBeat.i(17455);
        // Same zero-argument dispatch as setOptionalCenterCrop, with its own constant and trace
        // tag.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2520, new Class[0], GlideRequestOptions.class);
        if (result.isSupported) {
            GlideRequestOptions patchedOptions = (GlideRequestOptions) result.result;
            AppMethodBeat.o(17455);
            return patchedOptions;
        }
        // Explicit super, because optionalFitCenter() is overridden below to call this method.
        GlideRequestOptions requestOptions = (GlideRequestOptions) super.optionalFitCenter();
        AppMethodBeat.o(17455);
        return requestOptions;
    }

    public GlideRequestOptions setOptionalCenterInside() {
        AppMethodBeat.i(17456);
        // Same zero-argument dispatch again. Only the constant, the trace tag and the parent
        // method differ from the two setters above.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2522, new Class[0], GlideRequestOptions.class);
        if (result.isSupported) {
            GlideRequestOptions patchedOptions = (GlideRequestOptions) result.result;
            AppMethodBeat.o(17456);
            return patchedOptions;
        }
        // Explicit super, because optionalCenterInside() is overridden below to call this method.
        GlideRequestOptions requestOptions = (GlideRequestOptions) super.optionalCenterInside();
        AppMethodBeat.o(17456);
        return requestOptions;
    }

    public GlideRequestOptions setCircleCrop() {
        AppMethodBeat.i(17457);
        // Zero-argument dispatch. The parent applies the circular crop as a bitmap transformation.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2525, new Class[0], GlideRequestOptions.class);
        if (result.isSupported) {
            GlideRequestOptions patchedOptions = (GlideRequestOptions) result.result;
            AppMethodBeat.o(17457);
            return patchedOptions;
        }
        // Explicit super, because circleCrop() is overridden below to call this method.
        GlideRequestOptions requestOptions = (GlideRequestOptions) super.circleCrop();
        AppMethodBeat.o(17457);
        return requestOptions;
    }

    public GlideRequestOptions setTransform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        AppMethodBeat.i(17458);
        // The Class array records the raw Transformation.class, because the Bitmap type argument
        // does not exist at run time.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{transformation}, this, changeQuickRedirect, false, 2526,
                new Class[]{com.bumptech.glide.load.Transformation.class}, GlideRequestOptions.class);
        if (result.isSupported) {
            GlideRequestOptions patchedOptions = (GlideRequestOptions) result.result;
            AppMethodBeat.o(17458);
            return patchedOptions;
        }
        // Explicit super, because transform(Transformation) is overridden below to call this
        // method.
        GlideRequestOptions requestOptions = (GlideRequestOptions) super.transform(transformation);
        AppMethodBeat.o(17458);
        return requestOptions;
    }

    @SafeVarargs
    public final GlideRequestOptions setTransforms(com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
        AppMethodBeat.i(17459);
        // The varargs array is wrapped as a single element of the Object array, and the Class
        // array names Transformation[].class, so the patch receives the whole array as one
        // argument. A call with no arguments passes an empty array.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{transformations}, this, changeQuickRedirect, false, 2527,
                new Class[]{com.bumptech.glide.load.Transformation[].class}, GlideRequestOptions.class);
        if (result.isSupported) {
            GlideRequestOptions patchedOptions = (GlideRequestOptions) result.result;
            AppMethodBeat.o(17459);
            return patchedOptions;
        }
        // Explicit super, because the varargs transform(Transformation...) is overridden below to
        // call this method.
        GlideRequestOptions requestOptions = (GlideRequestOptions) super.transform(transformations);
        AppMethodBeat.o(17459);
        return requestOptions;
    }

    public GlideRequestOptions setApply(com.bumptech.glide.request.BaseRequestOptions<?> options) {
        AppMethodBeat.i(17460);
        // The other options object is passed by reference. The parent's apply merges its settings
        // into this one.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{options}, this, changeQuickRedirect, false, 2533,
                new Class[]{com.bumptech.glide.request.BaseRequestOptions.class}, GlideRequestOptions.class);
        if (result.isSupported) {
            GlideRequestOptions patchedOptions = (GlideRequestOptions) result.result;
            AppMethodBeat.o(17460);
            return patchedOptions;
        }
        // Explicit super, because apply(BaseRequestOptions) is overridden below to call this
        // method.
        GlideRequestOptions requestOptions = (GlideRequestOptions) super.apply(options);
        AppMethodBeat.o(17460);
        return requestOptions;
    }

    public GlideRequestOptions setLock() {
        AppMethodBeat.i(17461);
        // In Glide, locked options refuse further changes unless auto-clone is on, so call this
        // after the setters.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2534, new Class[0], GlideRequestOptions.class);
        if (result.isSupported) {
            GlideRequestOptions patchedOptions = (GlideRequestOptions) result.result;
            AppMethodBeat.o(17461);
            return patchedOptions;
        }
        // Explicit super, because lock() is overridden below to call this method.
        GlideRequestOptions requestOptions = (GlideRequestOptions) super.lock();
        AppMethodBeat.o(17461);
        return requestOptions;
    }

    public GlideRequestOptions setAutoClone() {
        AppMethodBeat.i(17462);
        // Turns on auto-clone in the parent. Later setters then work on a clone, and clone() is
        // routed to copy(), so that clone is still this class.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2535, new Class[0], GlideRequestOptions.class);
        if (result.isSupported) {
            GlideRequestOptions patchedOptions = (GlideRequestOptions) result.result;
            AppMethodBeat.o(17462);
            return patchedOptions;
        }
        // Explicit super, because autoClone() is overridden below to call this method.
        GlideRequestOptions requestOptions = (GlideRequestOptions) super.autoClone();
        AppMethodBeat.o(17462);
        return requestOptions;
    }

    // 以下重写把父类方法转给上面返回本类型的方法
    @Override
    public com.bumptech.glide.request.RequestOptions autoClone() {
        // Each override opens its own trace mark, and the set method opens a second one inside it,
        // so a call through the parent type records two nested entries.
        AppMethodBeat.i(17463);
        // The declared return type is RequestOptions, but the object is still the
        // GlideRequestOptions from setAutoClone. Callers that need the subclass type should call
        // the set method directly.
        GlideRequestOptions requestOptions = setAutoClone();
        AppMethodBeat.o(17463);
        return requestOptions;
    }

    @Override
    public com.bumptech.glide.request.RequestOptions lock() {
        AppMethodBeat.i(17464);
        // Forwards to setLock, where the patch check happens. This override has no patch check of
        // its own.
        GlideRequestOptions requestOptions = setLock();
        AppMethodBeat.o(17464);
        return requestOptions;
    }

    @Override
    public com.bumptech.glide.request.RequestOptions apply(com.bumptech.glide.request.BaseRequestOptions options) {
        AppMethodBeat.i(17465);
        // The parameter is a raw BaseRequestOptions so that the override has the parent's erasure.
        // Handing it to setApply is an unchecked conversion.
        GlideRequestOptions requestOptions = setApply(options);
        AppMethodBeat.o(17465);
        return requestOptions;
    }

    @Override
    @SafeVarargs
    public final com.bumptech.glide.request.RequestOptions transform(com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
        AppMethodBeat.i(17466);
        // The same array object is forwarded to setTransforms, not a copy.
        GlideRequestOptions requestOptions = setTransforms(transformations);
        AppMethodBeat.o(17466);
        return requestOptions;
    }

    @Override
    public com.bumptech.glide.request.RequestOptions transform(com.bumptech.glide.load.Transformation transformation) {
        AppMethodBeat.i(17467);
        // The raw Transformation is converted unchecked to Transformation<Bitmap>; nothing here
        // checks what type of resource it transforms.
        GlideRequestOptions requestOptions = setTransform(transformation);
        AppMethodBeat.o(17467);
        return requestOptions;
    }

    @Override
    public com.bumptech.glide.request.RequestOptions circleCrop() {
        AppMethodBeat.i(17468);
        // Forwards with no arguments; the patch point is setCircleCrop.
        GlideRequestOptions requestOptions = setCircleCrop();
        AppMethodBeat.o(17468);
        return requestOptions;
    }

    @Override
    public com.bumptech.glide.request.RequestOptions optionalCenterInside() {
        AppMethodBeat.i(17469);
        // Forwards to setOptionalCenterInside, the method a patch can replace.
        GlideRequestOptions requestOptions = setOptionalCenterInside();
        AppMethodBeat.o(17469);
        return requestOptions;
    }

    @Override
    public com.bumptech.glide.request.RequestOptions optionalFitCenter() {
        AppMethodBeat.i(17470);
        // Forwards to setOptionalFitCenter, the method a patch can replace.
        GlideRequestOptions requestOptions = setOptionalFitCenter();
        AppMethodBeat.o(17470);
        return requestOptions;
    }

    @Override
    public com.bumptech.glide.request.RequestOptions optionalCenterCrop() {
        AppMethodBeat.i(17471);
        // Forwards to setOptionalCenterCrop, the method a patch can replace.
        GlideRequestOptions requestOptions = setOptionalCenterCrop();
        AppMethodBeat.o(17471);
        return requestOptions;
    }

    @Override
    public com.bumptech.glide.request.RequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        AppMethodBeat.i(17472);
        // The strategy goes straight to setDownsample, by reference.
        GlideRequestOptions requestOptions = setDownsample(downsampleStrategy);
        AppMethodBeat.o(17472);
        return requestOptions;
    }

    @Override
    public com.bumptech.glide.request.RequestOptions decode(Class resourceClass) {
        AppMethodBeat.i(17473);
        // The raw Class converts unchecked to Class<?> for setResourceClass.
        GlideRequestOptions requestOptions = setResourceClass(resourceClass);
        AppMethodBeat.o(17473);
        return requestOptions;
    }

    @Override
    public com.bumptech.glide.request.RequestOptions set(com.bumptech.glide.load.Option option, Object value) {
        AppMethodBeat.i(17474);
        // With a raw Option, the call to the generic setOption infers Y as Object, so any value
        // type is accepted here.
        GlideRequestOptions requestOptions = setOption(option, value);
        AppMethodBeat.o(17474);
        return requestOptions;
    }

    @Override
    public com.bumptech.glide.request.RequestOptions clone() {
        AppMethodBeat.i(17475);
        // Parent code that clones, for example while auto-clone is on, reaches this override, so
        // it too ends at copy() and gets this class back.
        GlideRequestOptions requestOptions = copy();
        AppMethodBeat.o(17475);
        return requestOptions;
    }

    @Override
    public com.bumptech.glide.request.RequestOptions signature(com.bumptech.glide.load.Key signature) {
        AppMethodBeat.i(17476);
        // The Key is forwarded to setSignature, the method a patch can replace.
        GlideRequestOptions requestOptions = setSignature(signature);
        AppMethodBeat.o(17476);
        return requestOptions;
    }

    @Override
    public com.bumptech.glide.request.RequestOptions override(int width, int height) {
        AppMethodBeat.i(17477);
        // width and height are forwarded in the same order to setOverrideSize.
        GlideRequestOptions requestOptions = setOverrideSize(width, height);
        AppMethodBeat.o(17477);
        return requestOptions;
    }

    @Override
    public com.bumptech.glide.request.RequestOptions skipMemoryCache(boolean flag) {
        AppMethodBeat.i(17478);
        // The flag is forwarded to setSkipMemoryCache, which encodes it as a Byte for the
        // dispatcher.
        GlideRequestOptions requestOptions = setSkipMemoryCache(flag);
        AppMethodBeat.o(17478);
        return requestOptions;
    }

    @Override
    public com.bumptech.glide.request.RequestOptions error(int value) {
        AppMethodBeat.i(17479);
        // Routes error(int) to setError. Pointing it at setPlaceholder would set the wrong
        // drawable.
        GlideRequestOptions requestOptions = setError(value);
        AppMethodBeat.o(17479);
        return requestOptions;
    }

    @Override
    public com.bumptech.glide.request.RequestOptions placeholder(int value) {
        AppMethodBeat.i(17480);
        // Routes placeholder(int) to setPlaceholder, the partner of error(int) above.
        GlideRequestOptions requestOptions = setPlaceholder(value);
        AppMethodBeat.o(17480);
        return requestOptions;
    }

    @Override
    public com.bumptech.glide.request.RequestOptions priority(com.bumptech.glide.Priority priority) {
        AppMethodBeat.i(17481);
        // The Priority is forwarded unchanged to setPriority.
        GlideRequestOptions requestOptions = setPriority(priority);
        AppMethodBeat.o(17481);
        return requestOptions;
    }

    @Override
    public com.bumptech.glide.request.RequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        AppMethodBeat.i(17482);
        // The strategy is forwarded unchanged to setDiskCacheStrategy.
        GlideRequestOptions requestOptions = setDiskCacheStrategy(strategy);
        AppMethodBeat.o(17482);
        return requestOptions;
    }

    @Override
    public com.bumptech.glide.request.RequestOptions useAnimationPool(boolean flag) {
        AppMethodBeat.i(17483);
        // The flag is forwarded to setUseAnimationPool, which encodes it as a Byte for the
        // dispatcher.
        GlideRequestOptions requestOptions = setUseAnimationPool(flag);
        AppMethodBeat.o(17483);
        return requestOptions;
    }

    @Override
    public com.bumptech.glide.request.RequestOptions sizeMultiplier(float multiplier) {
        AppMethodBeat.i(17484);
        // The multiplier is forwarded to setSizeMultiplier, which boxes it as a Float for the
        // dispatcher.
        GlideRequestOptions requestOptions = setSizeMultiplier(multiplier);
        AppMethodBeat.o(17484);
        return requestOptions;
    }
}
