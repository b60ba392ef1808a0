/*
 * Answers data binding lookups for the feed export package: without a patch, both getDataBinder
 * overloads return null, getLayoutId returns 0, and convertBrIdToString names only id 0. Each
 * override first routes its arguments through Robust's PatchProxy and returns a patched result
 * when isSupported is true. Otherwise it consults the static tables bindingFlags,
 * InnerLayoutIdLookup and InnerBrLookup. Every return and throw is preceded by an AppMethodBeat.o
 * that matches the method's AppMethodBeat.i. The feed package mapper lists this class among its
 * dependencies.
 */
package com.norvinor.video.feed.export;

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
 * Mapper for this module. It registers no layouts and depends on the base adapters and the
 * com.galbelix.ad mapper.
 */
public class DataBinderMapperImpl  extends DataBinderMapper {

  /**
   * Robust hook read by every PatchProxy.proxy call; not assigned here, so without an attached
   * patch the original bodies run.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Built empty, so lookups fall back to 0 and no layout id is flagged for the tag check.
   */
  private static final SparseIntArray bindingFlags;

  static {
    AppMethodBeat.i(15564);
    bindingFlags = new SparseIntArray(0);
    AppMethodBeat.o(15564);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent  bindingComponent, View view,int layoutId) {
    AppMethodBeat.i(15559);
    // A supported patch result replaces this body entirely; the trace exit is still logged before
    // returning it.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bindingComponent,view, new Integer(layoutId)}, this, changeQuickRedirect, false, 666, new Class[]{DataBindingComponent.class, View.class, int.class}, ViewDataBinding.class);
    if (proxyResult.isSupported) {
      ViewDataBinding patched = (ViewDataBinding) proxyResult.result;
      AppMethodBeat.o(15559);
      return patched;
    }
    // Layout id 12 looks up 0 in the empty table, skips the tag check and reaches the null return.
    int localizedLayoutId = bindingFlags.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        RuntimeException exception = new RuntimeException("view must have a tag");
        // Closes the trace before throwing so that the error path also balances AppMethodBeat.i.
        AppMethodBeat.o(15559);
        throw exception;
      }
    }
    AppMethodBeat.o(15559);
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,int layoutId) {
    AppMethodBeat.i(15560);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bindingComponent,view, new Integer(layoutId)}, this, changeQuickRedirect, false, 667, new Class[]{DataBindingComponent.class, View[].class, int.class}, ViewDataBinding.class);
    if (proxyResult.isSupported) {
      ViewDataBinding patched = (ViewDataBinding) proxyResult.result;
      AppMethodBeat.o(15560);
      return patched;
    }
    // The null or empty check must stay ahead of view[0] below; removing it would let an empty
    // array throw ArrayIndexOutOfBoundsException.
    if(view == null || view.length == 0) {
      AppMethodBeat.o(15560);
      return null;
    }
    int localizedLayoutId = bindingFlags.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is examined for multi-root layouts.
      final Object tag = view[0].getTag();
      if(tag == null) {
        RuntimeException exception = new RuntimeException("view must have a tag");
        AppMethodBeat.o(15560);
        throw exception;
      }
    }
    AppMethodBeat.o(15560);
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(15561);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 668, new Class[]{String.class}, int.class);
    if (proxyResult.isSupported) {
      int patched = (Integer) proxyResult.result;
      AppMethodBeat.o(15561);
      return patched;
    }
    // Returns 0 for a null tag, the same value as for an unknown one.
    if (tag == null) {
      AppMethodBeat.o(15561);
      return 0;
    }
    // A missing tag gives a null Integer, which the conditional below maps to 0 instead of
    // unboxing it.
    final Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    AppMethodBeat.o(15561);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    AppMethodBeat.i(15562);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(localId)}, this, changeQuickRedirect, false, 669, new Class[]{int.class}, String.class);
    if (proxyResult.isSupported) {
      String patched = (String) proxyResult.result;
      AppMethodBeat.o(15562);
      return patched;
    }
    // Id 0 yields "_all"; any other id, such as 5, yields null from SparseArray.get.
    String brName = InnerBrLookup.sKeys.get(localId);
    AppMethodBeat.o(15562);
    return brName;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(15563);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 670, new Class[0], List.class);
    if (proxyResult.isSupported) {
      List<DataBinderMapper> patched = (List<DataBinderMapper>) proxyResult.result;
      AppMethodBeat.o(15563);
      return patched;
    }
    // Returns a new two-element list on each call: the androidx base adapters mapper followed by
    // the com.galbelix.ad mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.galbelix.ad.DataBinderMapperImpl());
    AppMethodBeat.o(15563);
    return result;
  }

  public static class InnerBrLookup {
    /**
     * Maps binding-resource id 0 to "_all" and holds no other entries.
     */
    static final SparseArray<String> sKeys;

    static {
      AppMethodBeat.i(15565);
      sKeys = new SparseArray<String>(2);
      sKeys.put(0, "_all");
      AppMethodBeat.o(15565);
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * No tags are registered, so getLayoutId finds nothing in this map.
     */
    static final HashMap<String, Integer> sKeys;

    static {
      AppMethodBeat.i(15566);
      sKeys = new HashMap<String, Integer>(0);
      AppMethodBeat.o(15566);
    }
  }
}
