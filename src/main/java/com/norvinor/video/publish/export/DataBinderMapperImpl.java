/*
 * Maps data-binding layout ids, tags and binding-variable ids for this module, and gives the
 * data-binding library the base-adapters mapper as a dependency. As created here, the tag table
 * and the layout table have no entries, so lookups return their defaults: a null binding or layout
 * id 0. Each public method first offers the call to the Robust PatchProxy and returns the patched
 * result when one is supported. Otherwise it runs the local lookup. AppMethodBeat.i and
 * AppMethodBeat.o bracket each method with the same id on every exit path, so a new return path
 * needs the matching AppMethodBeat.o call.
 */
package com.norvinor.video.publish.export;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 默认 DataBinderMapper
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Maps a layout id to a positive value when that layout's root view must carry a tag.
     * SparseIntArray.get returns 0 for a missing key, so a layout that is not listed needs no tag.
     */
    private static final SparseIntArray tagRequiredIds;

    static {
        AppMethodBeat.i(16484);
        tagRequiredIds = new SparseIntArray(0);
        AppMethodBeat.o(16484);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        AppMethodBeat.i(16479);
        // Robust hot-patch hook: when a patch handles this call, its result is returned instead of
        // running the body below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dataBindingComponent, view, new Integer(layoutId)}, this, changeQuickRedirect, false, 1443, new Class[]{DataBindingComponent.class, View.class, Integer.TYPE}, ViewDataBinding.class);
        if (proxy.isSupported) {
            ViewDataBinding viewDataBinding = (ViewDataBinding) proxy.result;
            AppMethodBeat.o(16479);
            return viewDataBinding;
        }
        // A null return means this mapper has no binding for the layout. For example, layoutId 5
        // with no entry reads 0 and skips the tag check.
        if (tagRequiredIds.get(layoutId) > 0 && view.getTag() == null) {
            RuntimeException runtimeException = new RuntimeException("view must have a tag");
            AppMethodBeat.o(16479);
            throw runtimeException;
        }
        AppMethodBeat.o(16479);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        AppMethodBeat.i(16480);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dataBindingComponent, views, new Integer(layoutId)}, this, changeQuickRedirect, false, 1444, new Class[]{DataBindingComponent.class, View[].class, Integer.TYPE}, ViewDataBinding.class);
        if (proxy.isSupported) {
            ViewDataBinding viewDataBinding = (ViewDataBinding) proxy.result;
            AppMethodBeat.o(16480);
            return viewDataBinding;
        }
        // A null or empty array returns null before views[0] is read, because reading it would
        // throw.
        if (views == null || views.length == 0) {
            AppMethodBeat.o(16480);
            return null;
        }
        // For a layout with several root views, only the first view's tag is checked.
        if (tagRequiredIds.get(layoutId) > 0 && views[0].getTag() == null) {
            RuntimeException runtimeException = new RuntimeException("view must have a tag");
            AppMethodBeat.o(16480);
            throw runtimeException;
        }
        AppMethodBeat.o(16480);
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        AppMethodBeat.i(16481);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 1445, new Class[]{String.class}, Integer.TYPE);
        if (proxy.isSupported) {
            int intValue = ((Integer) proxy.result).intValue();
            AppMethodBeat.o(16481);
            return intValue;
        } else if (tag == null) {
            AppMethodBeat.o(16481);
            return 0;
        } else {
            // HashMap.get returns null for an unknown tag, and that null becomes 0 here.
            Integer num = LayoutIdHolder.layoutIds.get(tag);
            int intValue2 = num != null ? num.intValue() : 0;
            AppMethodBeat.o(16481);
            return intValue2;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        AppMethodBeat.i(16482);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(localId)}, this, changeQuickRedirect, false, 1446, new Class[]{Integer.TYPE}, String.class);
        if (proxy.isSupported) {
            String str = (String) proxy.result;
            AppMethodBeat.o(16482);
            return str;
        }
        // SparseArray.get returns null for an id with no entry. Id 0 maps to "_all".
        String str2 = BrIdHolder.brIds.get(localId);
        AppMethodBeat.o(16482);
        return str2;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        AppMethodBeat.i(16483);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1447, new Class[0], List.class);
        if (proxy.isSupported) {
            List<DataBinderMapper> list = (List) proxy.result;
            AppMethodBeat.o(16483);
            return list;
        }
        // Listing the base-adapters mapper lets the data-binding library search it too when this
        // mapper has no answer.
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        AppMethodBeat.o(16483);
        return arrayList;
    }

    /**
     * Each holder fills its table in its own static initializer, which the JVM runs the first time
     * that holder class is used.
     */
    public static class BrIdHolder {
        static final SparseArray<String> brIds;

        static {
            AppMethodBeat.i(16485);
            brIds = new SparseArray<>(2);
            brIds.put(0, "_all");
            AppMethodBeat.o(16485);
        }
    }

    public static class LayoutIdHolder {
        static final HashMap<String, Integer> layoutIds;

        static {
            AppMethodBeat.i(16486);
            layoutIds = new HashMap<>(0);
            AppMethodBeat.o(16486);
        }
    }
}
