/*
 * Supplies the data binding mapper for the user export module; with empty layout, tag and name
 * tables, its binder methods return null and getLayoutId returns 0. collectDependencies adds only
 * the base adapters library mapper. Each public method first gives its arguments to
 * PatchProxy.proxy with patchRedirect and returns that result whenever isSupported is true. Each
 * return or throw is preceded by an AppMethodBeat.o call that matches the i call made with the
 * same number on entry.
 */
package com.norvinor.video.user.export;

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
   * Read by each PatchProxy.proxy call; a method's own code runs only when the proxied result is
   * unsupported.
   */
  public static ChangeQuickRedirect patchRedirect;

  /**
   * Starts empty and is never filled, and SparseIntArray.get returns 0 for missing ids, so the
   * tag-required branches are never taken.
   */
  private static final SparseIntArray tagRequiredIds;

  static {
    AppMethodBeat.i(16747);
    tagRequiredIds = new SparseIntArray(0);
    AppMethodBeat.o(16747);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    AppMethodBeat.i(16742);
    // A supported proxied result is returned straight away, skipping the checks below.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{component, view, layoutId},this,patchRedirect,false,1660,new Class[]{DataBindingComponent.class,View.class,Integer.TYPE},ViewDataBinding.class);
    if(proxyResult.isSupported) {
      ViewDataBinding p = (ViewDataBinding)proxyResult.result;
      AppMethodBeat.o(16742);
      return p;
    }
    // For example, layoutId 12 is not stored, get returns 0, and 0 > 0 is false.
    if (tagRequiredIds.get(layoutId) > 0) {
      if (view.getTag() == null) {
        RuntimeException r = new RuntimeException("view must have a tag");
        // The o call comes before the throw so the marker opened at entry is closed on this path
        // too.
        AppMethodBeat.o(16742);
        throw r;
      }
    }
    AppMethodBeat.o(16742);
    // This mapper creates no bindings, so null is the result whenever no exception is thrown.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId)
   {
    AppMethodBeat.i(16743);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{component, views, layoutId},this,patchRedirect,false,1661,new Class[]{DataBindingComponent.class,View[].class,Integer.TYPE},ViewDataBinding.class);
    if(proxyResult.isSupported) {
      ViewDataBinding p = (ViewDataBinding)proxyResult.result;
      AppMethodBeat.o(16743);
      return p;
    }
    // Checking for null or empty first means views[0] below is always present.
    if (views == null || views.length == 0) {
      AppMethodBeat.o(16743);
      return null;
    }
    if (tagRequiredIds.get(layoutId) > 0) {
      // Only the first root view must have a tag; the rest are not examined.
      if (views[0].getTag() == null) {
        RuntimeException r = new RuntimeException("view must have a tag");
        AppMethodBeat.o(16743);
        throw r;
      }
    }
    AppMethodBeat.o(16743);
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(16744);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tag},this,patchRedirect,false,1662,new Class[]{String.class},Integer.TYPE);
    if(proxyResult.isSupported) {
      int p = (int)proxyResult.result;
      AppMethodBeat.o(16744);
      return p;
    }
    // A null tag returns 0 without a map lookup.
    if (tag == null) {
      AppMethodBeat.o(16744);
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.layoutIdMap.get(tag);
    // Guarding against null avoids unboxing a missing value; the map is empty, so the result is 0.
    int ret0 = tmpVal == null ? 0 : tmpVal;
    AppMethodBeat.o(16744);
    return ret0;
  }

  @Override
  public String convertBrIdToString(int id) {
    AppMethodBeat.i(16745);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{id},this,patchRedirect,false,1663,new Class[]{Integer.TYPE},String.class);
    if(proxyResult.isSupported) {
      String p = (String)proxyResult.result;
      AppMethodBeat.o(16745);
      return p;
    }
    // Null comes back for any id other than 0, the only key in brIdNames.
    String tmpVal = BrIdLookup.brIdNames.get(id);
    AppMethodBeat.o(16745);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(16746);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{},this,patchRedirect,false,1664,new Class[]{},List.class);
    if(proxyResult.isSupported) {
      List<DataBinderMapper> p = (List<DataBinderMapper>)proxyResult.result;
      AppMethodBeat.o(16746);
      return p;
    }
    // Capacity 1 fits the single mapper added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    AppMethodBeat.o(16746);
    return result;
  }

  /**
   * As a nested class, its table is built only when convertBrIdToString first uses it.
   */
  public static class BrIdLookup {
    static final SparseArray<String> brIdNames;

    static {
      AppMethodBeat.i(16748);
      brIdNames = new SparseArray<String>(2);
      // The only registered name; the extra capacity stays unused.
      brIdNames.put(0, "_all");
      AppMethodBeat.o(16748);
    }
  }

  public static class LayoutIdLookup {
    /**
     * Empty from the start, so getLayoutId never finds a match.
     */
    static final HashMap<String, Integer> layoutIdMap;

    static {
      AppMethodBeat.i(16749);
      layoutIdMap = new HashMap<String, Integer>(0);
      AppMethodBeat.o(16749);
    }
  }
}
