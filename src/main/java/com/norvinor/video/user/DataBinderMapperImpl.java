/*
 * Supplies the data binding mapper for the user module, whose own layout and tag tables are empty,
 * so its binder methods return null and getLayoutId returns 0. Its main work is in
 * collectDependencies, which lists eight mappers from the base adapters library and from the coin,
 * feed, setting, user export, account export, ad and feed list modules. Each public method first
 * passes its arguments to PatchProxy.proxy with patchRedirect and returns that result when
 * supported. On every return or throw, an AppMethodBeat.o call closes the i call with the same
 * number made at entry.
 */
package com.norvinor.video.user;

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
   * Used by every PatchProxy.proxy call below; the ordinary method body runs only when the proxied
   * result is not supported.
   */
  public static ChangeQuickRedirect patchRedirect;

  /**
   * Empty table of layout ids that need a tagged root; SparseIntArray.get gives 0 for any missing
   * id, so no tag check here ever throws.
   */
  private static final SparseIntArray tagRequiredIds;

  static {
    AppMethodBeat.i(16735);
    tagRequiredIds = new SparseIntArray(0);
    AppMethodBeat.o(16735);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    AppMethodBeat.i(16730);
    // When the proxied result is supported, it is returned before any tag check.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{component, view, layoutId},this,patchRedirect,false,1650,new Class[]{DataBindingComponent.class,View.class,Integer.TYPE},ViewDataBinding.class);
    if(proxyResult.isSupported) {
      ViewDataBinding p = (ViewDataBinding)proxyResult.result;
      AppMethodBeat.o(16730);
      return p;
    }
    // For example, layoutId 3 is absent, get returns 0, and the tag test is skipped.
    if (tagRequiredIds.get(layoutId) > 0) {
      if (view.getTag() == null) {
        RuntimeException r = new RuntimeException("view must have a tag");
        // Closing the trace marker before throwing keeps the i/o pair balanced on this path.
        AppMethodBeat.o(16730);
        throw r;
      }
    }
    // No layout ids are handled by this module, so this path always returns null.
    AppMethodBeat.o(16730);
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId)
   {
    AppMethodBeat.i(16731);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{component, views, layoutId},this,patchRedirect,false,1651,new Class[]{DataBindingComponent.class,View[].class,Integer.TYPE},ViewDataBinding.class);
    if(proxyResult.isSupported) {
      ViewDataBinding p = (ViewDataBinding)proxyResult.result;
      AppMethodBeat.o(16731);
      return p;
    }
    // A null or zero-length array returns null here, before views[0] could throw.
    if (views == null || views.length == 0) {
      AppMethodBeat.o(16731);
      return null;
    }
    if (tagRequiredIds.get(layoutId) > 0) {
      // Only views[0] is tested; any further roots are not checked.
      if (views[0].getTag() == null) {
        RuntimeException r = new RuntimeException("view must have a tag");
        AppMethodBeat.o(16731);
        throw r;
      }
    }
    AppMethodBeat.o(16731);
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(16732);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tag},this,patchRedirect,false,1652,new Class[]{String.class},Integer.TYPE);
    if(proxyResult.isSupported) {
      int p = (int)proxyResult.result;
      AppMethodBeat.o(16732);
      return p;
    }
    // A null tag maps to 0 before the map is read.
    if (tag == null) {
      AppMethodBeat.o(16732);
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.layoutIdMap.get(tag);
    // The ternary keeps a missing entry from unboxing null; since layoutIdMap is empty, every tag
    // ends at 0.
    int ret0 = tmpVal == null ? 0 : tmpVal;
    AppMethodBeat.o(16732);
    return ret0;
  }

  @Override
  public String convertBrIdToString(int id) {
    AppMethodBeat.i(16733);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{id},this,patchRedirect,false,1653,new Class[]{Integer.TYPE},String.class);
    if(proxyResult.isSupported) {
      String p = (String)proxyResult.result;
      AppMethodBeat.o(16733);
      return p;
    }
    // Absent ids give null from SparseArray.get; id 0 is the only one registered.
    String tmpVal = BrIdLookup.brIdNames.get(id);
    AppMethodBeat.o(16733);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(16734);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{},this,patchRedirect,false,1654,new Class[]{},List.class);
    if(proxyResult.isSupported) {
      List<DataBinderMapper> p = (List<DataBinderMapper>)proxyResult.result;
      AppMethodBeat.o(16734);
      return p;
    }
    // Capacity 8 equals the number of mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(8);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.norvinor.video.coin.DataBinderMapperImpl());
    result.add(new com.norvinor.video.feed.export.DataBinderMapperImpl());
    result.add(new com.norvinor.video.setting.export.DataBinderMapperImpl());
    result.add(new com.norvinor.video.user.export.DataBinderMapperImpl());
    result.add(new com.galbelix.account.export.DataBinderMapperImpl());
    result.add(new com.galbelix.ad.DataBinderMapperImpl());
    result.add(new com.galbelix.feedlist.DataBinderMapperImpl());
    AppMethodBeat.o(16734);
    return result;
  }

  /**
   * Nested, so brIdNames is initialized only on first access from convertBrIdToString.
   */
  public static class BrIdLookup {
    static final SparseArray<String> brIdNames;

    static {
      AppMethodBeat.i(16736);
      brIdNames = new SparseArray<String>(2);
      // The sole name registered, although capacity is 2.
      brIdNames.put(0, "_all");
      AppMethodBeat.o(16736);
    }
  }

  public static class LayoutIdLookup {
    /**
     * Created empty; getLayoutId finds no tag in it.
     */
    static final HashMap<String, Integer> layoutIdMap;

    static {
      AppMethodBeat.i(16737);
      layoutIdMap = new HashMap<String, Integer>(0);
      AppMethodBeat.o(16737);
    }
  }
}
