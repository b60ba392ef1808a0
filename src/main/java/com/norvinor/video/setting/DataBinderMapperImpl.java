/*
 * Serves as this module's data binding mapper. It answers layout, tag and BR-id lookups from its
 * own tables and lists the dependency mappers that the binding runtime consults for everything
 * else. Its tables hold nothing but BR id 0, so binding lookups here yield null or 0. Every public
 * method first offers the call to the Robust PatchProxy and returns the patched result when one is
 * supported. Every exit is preceded by the AppMethodBeat exit mark that pairs with its entry mark.
 */
package com.norvinor.video.setting;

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

    /**
     * When a redirect is present for a method, PatchProxy.proxy reports isSupported and the method
     * returns proxy.result instead of running its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
  /**
   * Holds a nonzero value for each layout whose root view must carry a tag. It is created empty
   * and nothing is added here, so get falls back to 0.
   */
  private static final SparseIntArray tagRequiredIds;

  static {
    AppMethodBeat.i(16577);
    tagRequiredIds = new SparseIntArray(0);
    AppMethodBeat.o(16577);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    AppMethodBeat.i(16572);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bindingComponent, view, new Integer(layoutId)}, this, patchRedirect, false, 1520, new Class[]{DataBindingComponent.class, View.class, Integer.TYPE}, ViewDataBinding.class);
    if (proxy.isSupported) {
      ViewDataBinding viewDataBinding = (ViewDataBinding) proxy.result;
      AppMethodBeat.o(16572);
      return viewDataBinding;
    }
    // SparseIntArray.get returns 0 for an unknown key. With the empty table, layout 123 gives
    // localizedLayoutId 0, so the tag check is skipped and null is returned.
    int localizedLayoutId = tagRequiredIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A required layout whose root has no tag is rejected. The exit mark is recorded before the
      // throw so the entry and exit marks stay paired.
      if (view.getTag() == null) {
        RuntimeException runtimeException = new RuntimeException("view must have a tag");
        AppMethodBeat.o(16572);
        throw runtimeException;
      }
    }
    AppMethodBeat.o(16572);
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    AppMethodBeat.i(16573);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bindingComponent, views, new Integer(layoutId)}, this, patchRedirect, false, 1521, new Class[]{DataBindingComponent.class, View[].class, Integer.TYPE}, ViewDataBinding.class);
    if (proxy.isSupported) {
      ViewDataBinding viewDataBinding = (ViewDataBinding) proxy.result;
      AppMethodBeat.o(16573);
      return viewDataBinding;
    }
    int localizedLayoutId = tagRequiredIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A null or empty array returns null before views[0] is read, which would otherwise throw.
      if(views == null || views.length == 0) {
        AppMethodBeat.o(16573);
        return null;
      }
      // Only the first view of the array is checked for a tag.
      if (views[0].getTag() == null) {
        RuntimeException runtimeException = new RuntimeException("view must have a tag");
        AppMethodBeat.o(16573);
        throw runtimeException;
      }
    }
    AppMethodBeat.o(16573);
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(16574);
    Object[] objArr = new Object[1];
    objArr[0] = tag;
    PatchProxyResult proxy = PatchProxy.proxy(objArr, this, patchRedirect, false, 1522, new Class[]{String.class}, Integer.TYPE);
    if (proxy.isSupported) {
      int intValue = ((Integer) proxy.result).intValue();
      AppMethodBeat.o(16574);
      return intValue;
    } else if (tag == null) {
      AppMethodBeat.o(16574);
      return 0;
    } else {
      // Unboxing a null Integer would throw, so an unknown tag becomes 0 through the ternary.
      Integer currentVersionTag = LayoutIdHolder.layoutIds.get(tag);
      int localizedLayoutId = currentVersionTag != null ? currentVersionTag : 0;
      AppMethodBeat.o(16574);
      return localizedLayoutId;
    }
  }

  @Override
  public String convertBrIdToString(int localizedId) {
    AppMethodBeat.i(16575);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(localizedId)}, this, patchRedirect, false, 1523, new Class[]{Integer.TYPE}, String.class);
    if (proxy.isSupported) {
      String str = (String) proxy.result;
      AppMethodBeat.o(16575);
      return str;
    } else {
      // SparseArray.get returns null for ids not stored, so only id 0 resolves, to "_all".
      String currentVersionBr = BrIdHolder.brIdNames.get(localizedId);
      AppMethodBeat.o(16575);
      return currentVersionBr;
    }
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(16576);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1524, new Class[0], List.class);
    if (proxy.isSupported) {
      List list = (List) proxy.result;
      AppMethodBeat.o(16576);
      return list;
    }
    // The capacity of 5 matches the five mappers added below. These are the mappers the runtime
    // can ask about layouts this module's empty tables do not know.
    ArrayList<DataBinderMapper> arrayList = new ArrayList<>(5);
    arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    arrayList.add(new com.norvinor.video.setting.export.DataBinderMapperImpl());
    arrayList.add(new com.galbelix.account.export.DataBinderMapperImpl());
    arrayList.add(new com.galbelix.upgrade.DataBinderMapperImpl());
    arrayList.add(new com.galbelix.webview.DataBinderMapperImpl());
    AppMethodBeat.o(16576);
    return arrayList;
  }

  /**
   * BR id names; only id 0 is registered.
   */
  public static class BrIdHolder {
    static final SparseArray<String> brIdNames;

    static {
      AppMethodBeat.i(16578);
      SparseArray<String> currentVersionBr = new SparseArray<String>(2);
      brIdNames = currentVersionBr;
      currentVersionBr.put(0, "_all");
      AppMethodBeat.o(16578);
    }
  }

  /**
   * Tag-to-layout-id table read by getLayoutId; it is created empty.
   */
  public static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIds;

    static {
      AppMethodBeat.i(16579);
      layoutIds = new HashMap<String, Integer>(0);
      AppMethodBeat.o(16579);
    }
  }
}
