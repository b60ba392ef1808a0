/*
 * Provides this module's data-binding lookups, but registers no layouts, so both getDataBinder
 * overloads return null unless a hot patch supplies a result. Each public method first asks the
 * Robust PatchProxy whether a patch handles the call and, if so, returns the patch's result.
 * Otherwise the method reads the static tables built in the nested holders and in the class's
 * static block. Every exit path pairs AppMethodBeat.i with AppMethodBeat.o under the same number,
 * so the Matrix trace sees balanced enter and exit marks. collectDependencies hands back the
 * base-adapters mapper as the one further mapper.
 */
package com.galbelix.upgrade;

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

public class DataBinderMapperImpl extends DataBinderMapper {
    // Robust hot-patch redirect; when a patch handles a method, its result is returned instead
    public static ChangeQuickRedirect patchRedirect;
    // Layout ids whose root view must carry a tag; empty for this module
    private static final SparseIntArray tagRequiredIds;

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        AppMethodBeat.i(19497);
        // The layoutId is boxed because the proxy takes an Object array; 4883 and the Class array
        // identify this overload to a patch, and false marks an instance call.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bindingComponent, view, new Integer(layoutId)}, this, patchRedirect, false, 4883, new Class[]{DataBindingComponent.class, View.class, Integer.TYPE}, ViewDataBinding.class);
        ViewDataBinding viewDataBinding = null;
        if (proxyResult.isSupported) {
            ViewDataBinding patchedBinding = (ViewDataBinding) proxyResult.result;
            AppMethodBeat.o(19497);
            return patchedBinding;
        }
        // SparseIntArray.get returns 0 for a missing key, and tagRequiredIds is never filled, so
        // this is always 0 and the tag check cannot throw.
        int localizedLayoutId = tagRequiredIds.get(layoutId);
        if (localizedLayoutId > 0 && view.getTag() == null) {
            RuntimeException runtimeException = new RuntimeException("view must have a tag");
            AppMethodBeat.o(19497);
            throw runtimeException;
        }
        AppMethodBeat.o(19497);
        // Null tells the caller that this mapper has no binding for the layout.
        return viewDataBinding;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        AppMethodBeat.i(19498);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bindingComponent, views, new Integer(layoutId)}, this, patchRedirect, false, 4884, new Class[]{DataBindingComponent.class, View[].class, Integer.TYPE}, ViewDataBinding.class);
        ViewDataBinding viewDataBinding = null;
        if (proxyResult.isSupported) {
            ViewDataBinding patchedBinding = (ViewDataBinding) proxyResult.result;
            AppMethodBeat.o(19498);
            return patchedBinding;
        } else if (views == null || views.length == 0) {
            AppMethodBeat.o(19498);
            return null;
        } else {
            int localizedLayoutId = tagRequiredIds.get(layoutId);
            // Only the first view's tag is tested; the rest of the array is not examined.
            if (localizedLayoutId > 0 && views[0].getTag() == null) {
                RuntimeException runtimeException = new RuntimeException("view must have a tag");
                AppMethodBeat.o(19498);
                throw runtimeException;
            }
            AppMethodBeat.o(19498);
            return viewDataBinding;
        }
    }

    @Override
    public int getLayoutId(String layoutString) {
        AppMethodBeat.i(19499);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{layoutString}, this, patchRedirect, false, 4885, new Class[]{String.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            int intValue = ((Integer) proxyResult.result).intValue();
            AppMethodBeat.o(19499);
            return intValue;
        } else if (layoutString == null) {
            AppMethodBeat.o(19499);
            return 0;
        } else {
            // layoutIds holds no entries, so every non-null name ends up returning 0.
            Integer tmpVal = LayoutIds.layoutIds.get(layoutString);
            if (tmpVal == null) {
                AppMethodBeat.o(19499);
                return 0;
            }
            int intValue2 = tmpVal.intValue();
            AppMethodBeat.o(19499);
            return intValue2;
        }
    }

    @Override
    public String convertBrIdToString(int localizedId) {
        AppMethodBeat.i(19500);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(localizedId)}, this, patchRedirect, false, 4886, new Class[]{Integer.TYPE}, String.class);
        if (proxyResult.isSupported) {
            String str = (String) proxyResult.result;
            AppMethodBeat.o(19500);
            return str;
        }
        // Only id 0 is registered, mapping to "_all"; SparseArray.get returns null for any other
        // id.
        String str2 = BrIdNames.brIdNames.get(localizedId);
        AppMethodBeat.o(19500);
        return str2;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        AppMethodBeat.i(19501);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4887, new Class[0], List.class);
        if (proxyResult.isSupported) {
            List<DataBinderMapper> list = (List) proxyResult.result;
            AppMethodBeat.o(19501);
            return list;
        }
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
        // The base-adapters mapper is the single dependency, so the list is sized for one.
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        AppMethodBeat.o(19501);
        return arrayList;
    }

    public static class LayoutIds {
        static final HashMap<String, Integer> layoutIds;

        static {
            AppMethodBeat.i(19504);
            layoutIds = new HashMap<>(0);
            AppMethodBeat.o(19504);
        }
    }

    public static class BrIdNames {
        static final SparseArray<String> brIdNames;

        static {
            AppMethodBeat.i(19503);
            brIdNames = new SparseArray<>(2);
            brIdNames.put(0, "_all");
            AppMethodBeat.o(19503);
        }
    }

    static {
        AppMethodBeat.i(19502);
        // Capacity 0 and no entries: no layout is marked as needing a tagged root view.
        tagRequiredIds = new SparseIntArray(0);
        AppMethodBeat.o(19502);
    }
}
