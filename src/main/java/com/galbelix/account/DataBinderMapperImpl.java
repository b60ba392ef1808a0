/*
 * Maps this module's data binding layouts and binding-variable ids, but its tables are empty, so
 * the binder methods return null and getLayoutId returns 0 for every tag. collectDependencies
 * hands back the mappers of the base adapters library and the account export module instead. Every
 * public method first offers its call to PatchProxy.proxy with patchRedirect and returns that
 * result when isSupported is set. Each exit path closes the AppMethodBeat.i call that opened the
 * method with an o call carrying the same number.
 */
package com.galbelix.account;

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
   * Shared by every PatchProxy.proxy call in this class; a method's own body runs only when the
   * returned result is not supported.
   */
  public static ChangeQuickRedirect patchRedirect;

  /**
   * Layout ids whose root view must carry a tag. It is built empty, and SparseIntArray.get returns
   * 0 for a missing key, so the tag checks below never fire.
   */
  private static final SparseIntArray tagRequiredIds;

  static {
    AppMethodBeat.i(16980);
    tagRequiredIds = new SparseIntArray(0);
    AppMethodBeat.o(16980);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    AppMethodBeat.i(16975);
    // The proxied result, when supported, replaces the whole body below, including the tag check.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{component, view, layoutId},this,patchRedirect,false,1884,new Class[]{DataBindingComponent.class,View.class,Integer.TYPE},ViewDataBinding.class);
    if(proxyResult.isSupported) {
      ViewDataBinding p = (ViewDataBinding)proxyResult.result;
      AppMethodBeat.o(16975);
      return p;
    }
    // An id not listed gives 0 here; for example, layoutId 7 fails the > 0 test and skips the tag
    // check.
    if (tagRequiredIds.get(layoutId) > 0) {
      if (view.getTag() == null) {
        RuntimeException r = new RuntimeException("view must have a tag");
        // The o marker is recorded before the throw so it still pairs with the i marker at entry.
        AppMethodBeat.o(16975);
        throw r;
      }
    }
    // No layout is bound by this mapper, so any call that gets past the check yields null.
    AppMethodBeat.o(16975);
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId)
   {
    AppMethodBeat.i(16976);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{component, views, layoutId},this,patchRedirect,false,1885,new Class[]{DataBindingComponent.class,View[].class,Integer.TYPE},ViewDataBinding.class);
    if(proxyResult.isSupported) {
      ViewDataBinding p = (ViewDataBinding)proxyResult.result;
      AppMethodBeat.o(16976);
      return p;
    }
    // Returning early on a null or empty array keeps views[0] below from throwing.
    if (views == null || views.length == 0) {
      AppMethodBeat.o(16976);
      return null;
    }
    if (tagRequiredIds.get(layoutId) > 0) {
      // Only the first root view's tag is checked, whatever the array's length.
      if (views[0].getTag() == null) {
        RuntimeException r = new RuntimeException("view must have a tag");
        AppMethodBeat.o(16976);
        throw r;
      }
    }
    AppMethodBeat.o(16976);
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(16977);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tag},this,patchRedirect,false,1886,new Class[]{String.class},Integer.TYPE);
    if(proxyResult.isSupported) {
      int p = (int)proxyResult.result;
      AppMethodBeat.o(16977);
      return p;
    }
    // A null tag gives 0 without touching the map.
    if (tag == null) {
      AppMethodBeat.o(16977);
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.layoutIdMap.get(tag);
    // The null test avoids unboxing a missing entry; with layoutIdMap empty, every non-null tag
    // also gives 0.
    int ret0 = tmpVal == null ? 0 : tmpVal;
    AppMethodBeat.o(16977);
    return ret0;
  }

  @Override
  public String convertBrIdToString(int id) {
    AppMethodBeat.i(16978);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{id},this,patchRedirect,false,1887,new Class[]{Integer.TYPE},String.class);
    if(proxyResult.isSupported) {
      String p = (String)proxyResult.result;
      AppMethodBeat.o(16978);
      return p;
    }
    // SparseArray.get returns null for an absent key, so only id 0 yields a name.
    String tmpVal = BrIdLookup.brIdNames.get(id);
    AppMethodBeat.o(16978);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(16979);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{},this,patchRedirect,false,1888,new Class[]{},List.class);
    if(proxyResult.isSupported) {
      List<DataBinderMapper> p = (List<DataBinderMapper>)proxyResult.result;
      AppMethodBeat.o(16979);
      return p;
    }
    // Capacity 2 matches the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.galbelix.account.export.DataBinderMapperImpl());
    AppMethodBeat.o(16979);
    return result;
  }

  /**
   * Being a nested class, brIdNames is built only when convertBrIdToString first touches it.
   */
  public static class BrIdLookup {
    static final SparseArray<String> brIdNames;

    static {
      AppMethodBeat.i(16981);
      brIdNames = new SparseArray<String>(2);
      // Id 0 is the only entry, though the array is sized for 2.
      brIdNames.put(0, "_all");
      AppMethodBeat.o(16981);
    }
  }

  public static class LayoutIdLookup {
    /**
     * Built empty, so every lookup from getLayoutId misses and falls back to 0.
     */
    static final HashMap<String, Integer> layoutIdMap;

    static {
      AppMethodBeat.i(16982);
      layoutIdMap = new HashMap<String, Integer>(0);
      AppMethodBeat.o(16982);
    }
  }
}
