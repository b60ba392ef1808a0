/*
 * Data binding mapper for the launcher module that registers no layouts of its own and instead
 * points the framework at three other mappers. getDataBinder checks the empty requiresTagLayouts
 * table and then returns null, getLayoutId answers 0 for every tag, and convertBrIdToString knows
 * only id 0. collectDependencies lists the base adapters mapper, the home export mapper and the
 * webview mapper, which supply the bindings this one lacks. Every method first offers the call to
 * the Robust PatchProxy and returns the patched result when a patch supports it.
 */
package com.norvinor.video.launcher;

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
  public static ChangeQuickRedirect changeRedirect;

  /**
   * A layout id mapped to a positive value here requires its root view to carry a tag.
   * SparseIntArray.get returns 0 for absent keys and this table is created empty, so the tag check
   * in getDataBinder is never taken.
   */
  private static final SparseIntArray requiresTagLayouts;

  static {
    AppMethodBeat.i(16258);
    SparseIntArray sparseArray = new SparseIntArray(0);
    requiresTagLayouts = sparseArray;
    AppMethodBeat.o(16258);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    AppMethodBeat.i(16253);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bindingComponent, view, new Integer(layoutId)}, this, changeRedirect, false, 1261, new Class[]{DataBindingComponent.class, View.class, Integer.TYPE}, ViewDataBinding.class);
    if (proxy.isSupported) {
      ViewDataBinding viewDataBinding = (ViewDataBinding) proxy.result;
      AppMethodBeat.o(16253);
      return viewDataBinding;
    }
    // Example: layoutId 42 is absent, get returns 0, 0 > 0 is false, and the method falls through
    // to return null.
    if (requiresTagLayouts.get(layoutId) > 0) {
      if (view.getTag() == null) {
        RuntimeException runtimeException = new RuntimeException("view must have a tag");
        AppMethodBeat.o(16253);
        throw runtimeException;
      }
    }
    AppMethodBeat.o(16253);
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    AppMethodBeat.i(16254);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bindingComponent, views, new Integer(layoutId)}, this, changeRedirect, false, 1262, new Class[]{DataBindingComponent.class, View[].class, Integer.TYPE}, ViewDataBinding.class);
    if (proxy.isSupported) {
      ViewDataBinding viewDataBinding = (ViewDataBinding) proxy.result;
      AppMethodBeat.o(16254);
      return viewDataBinding;
    }
    // Checked before views[0] is read, so a null or empty array returns null instead of throwing.
    if (views == null || views.length == 0) {
      AppMethodBeat.o(16254);
      return null;
    }
    if (requiresTagLayouts.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
        RuntimeException runtimeException = new RuntimeException("view must have a tag");
        AppMethodBeat.o(16254);
        throw runtimeException;
      }
    }
    AppMethodBeat.o(16254);
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(16255);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag}, this, changeRedirect, false, 1263, new Class[]{String.class}, Integer.TYPE);
    if (proxy.isSupported) {
      int intValue = ((Integer) proxy.result).intValue();
      AppMethodBeat.o(16255);
      return intValue;
    }
    // A null tag returns 0 without consulting the table.
    if (tag == null) {
      AppMethodBeat.o(16255);
      return 0;
    }
    Integer tmpVal = LauncherLayoutIds.layoutIds.get(tag);
    // Unboxing a missing entry would throw NullPointerException, so an absent tag, which is every
    // tag while layoutIds stays empty, yields 0.
    int tmpInt = tmpVal == null ? 0 : tmpVal;
    AppMethodBeat.o(16255);
    return tmpInt;
  }

  @Override
  public String convertBrIdToString(int localId) {
    AppMethodBeat.i(16256);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(localId)}, this, changeRedirect, false, 1264, new Class[]{Integer.TYPE}, String.class);
    if (proxy.isSupported) {
      String str = (String) proxy.result;
      AppMethodBeat.o(16256);
      return str;
    }
    // SparseArray.get returns null for ids not stored, so only id 0 yields a name, "_all"; any
    // other id yields null.
    String tmpVal = LauncherBrIdNames.brIdNames.get(localId);
    AppMethodBeat.o(16256);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(16257);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 1265, new Class[0], List.class);
    if (proxy.isSupported) {
      List list = (List) proxy.result;
      AppMethodBeat.o(16257);
      return list;
    }
    // Capacity 3 matches the three mappers added. New instances are created on each call and
    // returned so the data binding framework can also consult them for layouts this mapper does
    // not map.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.norvinor.video.home.export.DataBinderMapperImpl());
    result.add(new com.galbelix.webview.DataBinderMapperImpl());
    AppMethodBeat.o(16257);
    return result;
  }

  /**
   * Holder for the binding id name table; as a static nested class it is initialized on first
   * access to brIdNames, not when the outer mapper class loads.
   */
  public static class LauncherBrIdNames {
    static final SparseArray<String> brIdNames;

    static {
      AppMethodBeat.i(16259);
      SparseArray<String> sparseArray = new SparseArray<>(2);
      brIdNames = sparseArray;
      sparseArray.put(0, "_all");
      AppMethodBeat.o(16259);
    }
  }

  /**
   * Tag-to-layout-id table, created empty with capacity 0, so every lookup from getLayoutId misses
   * and falls back to 0.
   */
  public static class LauncherLayoutIds {
    static final HashMap<String, Integer> layoutIds;

    static {
      AppMethodBeat.i(16260);
      HashMap<String, Integer> result = new HashMap<String, Integer>(0);
      layoutIds = result;
      AppMethodBeat.o(16260);
    }
  }
}
