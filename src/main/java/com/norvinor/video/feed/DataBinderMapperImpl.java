/*
 * Serves as the data binding mapper for the feed package, which registers no layouts and names
 * only binding-resource id 0, as "_all". It gathers the mappers of eleven modules through
 * collectDependencies, including the coin and feed export mappers. Each override first offers the
 * call to Robust's PatchProxy and returns a patched result when one is supported. Otherwise the
 * method answers from its three static tables, and without a patch getDataBinder returns null and
 * getLayoutId returns 0. Every exit path, including the throws, closes its AppMethodBeat.i with a
 * matching AppMethodBeat.o so that method traces stay balanced.
 */
package com.norvinor.video.feed;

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

public class DataBinderMapperImpl  extends DataBinderMapper {

  /**
   * Robust hook handed to each PatchProxy.proxy call below; no code here sets it, and while no
   * patch is attached each method runs its own body.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Empty layout-flag table; SparseIntArray.get falls back to 0 for any key, so no layout id
   * reaches the tag check.
   */
  private static final SparseIntArray bindingFlags;

  static {
    AppMethodBeat.i(15015);
    bindingFlags = new SparseIntArray(0);
    AppMethodBeat.o(15015);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent  bindingComponent, View view,int layoutId) {
    AppMethodBeat.i(15010);
    // Offers the call, with its boxed arguments and parameter types, to a patch; a supported
    // result is returned after the trace exit is logged.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bindingComponent,view, new Integer(layoutId)}, this, changeQuickRedirect, false, 284, new Class[]{DataBindingComponent.class, View.class, int.class}, ViewDataBinding.class);
    if (proxyResult.isSupported) {
      ViewDataBinding patched = (ViewDataBinding) proxyResult.result;
      AppMethodBeat.o(15010);
      return patched;
    }
    // With the empty table, layoutId 42 maps to 0, the flag test fails, and null is returned.
    int localizedLayoutId = bindingFlags.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        RuntimeException exception = new RuntimeException("view must have a tag");
        // The trace exit is recorded before the exception leaves, keeping the i/o pair matched.
        AppMethodBeat.o(15010);
        throw exception;
      }
    }
    AppMethodBeat.o(15010);
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,int layoutId) {
    AppMethodBeat.i(15011);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bindingComponent,view, new Integer(layoutId)}, this, changeQuickRedirect, false, 285, new Class[]{DataBindingComponent.class, View[].class, int.class}, ViewDataBinding.class);
    if (proxyResult.isSupported) {
      ViewDataBinding patched = (ViewDataBinding) proxyResult.result;
      AppMethodBeat.o(15011);
      return patched;
    }
    // Returns null for a null or zero-length array before view[0] is read, so empty input cannot
    // raise an index or null-pointer exception.
    if(view == null || view.length == 0) {
      AppMethodBeat.o(15011);
      return null;
    }
    int localizedLayoutId = bindingFlags.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        RuntimeException exception = new RuntimeException("view must have a tag");
        AppMethodBeat.o(15011);
        throw exception;
      }
    }
    AppMethodBeat.o(15011);
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(15012);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 286, new Class[]{String.class}, int.class);
    if (proxyResult.isSupported) {
      int patched = (Integer) proxyResult.result;
      AppMethodBeat.o(15012);
      return patched;
    }
    // A null tag is answered with 0 without touching the map.
    if (tag == null) {
      AppMethodBeat.o(15012);
      return 0;
    }
    // get returns null for unknown tags, and the ternary turns that into 0 rather than unboxing
    // null.
    final Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    AppMethodBeat.o(15012);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    AppMethodBeat.i(15013);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(localId)}, this, changeQuickRedirect, false, 287, new Class[]{int.class}, String.class);
    if (proxyResult.isSupported) {
      String patched = (String) proxyResult.result;
      AppMethodBeat.o(15013);
      return patched;
    }
    // Returns "_all" for id 0 and null for any other id, since SparseArray.get yields null for
    // missing keys.
    String brName = InnerBrLookup.sKeys.get(localId);
    AppMethodBeat.o(15013);
    return brName;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(15014);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 288, new Class[0], List.class);
    if (proxyResult.isSupported) {
      List<DataBinderMapper> patched = (List<DataBinderMapper>) proxyResult.result;
      AppMethodBeat.o(15014);
      return patched;
    }
    // Capacity 11 matches the eleven mappers added below, and a new list is built on every call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(11);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // Pulls in the coin package mapper shown above, whose own dependency is the base adapters
    // mapper.
    result.add(new com.norvinor.video.coin.DataBinderMapperImpl());
    // Adds the feed export mapper, which in turn lists the base adapters and com.galbelix.ad
    // mappers, so both of those appear again through it.
    result.add(new com.norvinor.video.feed.export.DataBinderMapperImpl());
    result.add(new com.norvinor.video.home.export.DataBinderMapperImpl());
    result.add(new com.norvinor.video.player.export.DataBinderMapperImpl());
    result.add(new com.norvinor.video.task.export.DataBinderMapperImpl());
    result.add(new com.norvinor.video.user.export.DataBinderMapperImpl());
    result.add(new com.galbelix.account.export.DataBinderMapperImpl());
    result.add(new com.galbelix.ad.DataBinderMapperImpl());
    result.add(new com.galbelix.feedlist.DataBinderMapperImpl());
    result.add(new com.belralin.playersdk.videoplayer.DataBinderMapperImpl());
    AppMethodBeat.o(15014);
    return result;
  }

  public static class InnerBrLookup {
    /**
     * Single-entry id to name table, 0 to "_all", read by convertBrIdToString.
     */
    static final SparseArray<String> sKeys;

    static {
      AppMethodBeat.i(15016);
      sKeys = new SparseArray<String>(2);
      sKeys.put(0, "_all");
      AppMethodBeat.o(15016);
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * Empty tag to layout id table, so getLayoutId returns 0 for every non-null tag.
     */
    static final HashMap<String, Integer> sKeys;

    static {
      AppMethodBeat.i(15017);
      sKeys = new HashMap<String, Integer>(0);
      AppMethodBeat.o(15017);
    }
  }
}
