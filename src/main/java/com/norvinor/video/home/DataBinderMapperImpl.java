/*
 * Serves as the data binding mapper for this module, but its own tables start empty. As built
 * here, getDataBinder always returns null, getLayoutId returns 0 for any tag, and
 * convertBrIdToString resolves only id 0. collectDependencies supplies twelve other mappers, built
 * fresh on each call. Every public method first asks PatchProxy and returns its result when
 * supported. Each exit, including the path before a throw, calls AppMethodBeat.o with the same id
 * as the matching i.
 */
package com.norvinor.video.home;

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
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Lists the layouts whose root view must carry a tag. It is created with no entries, so get
   * returns the default 0 for any layout id.
   */
  private static final SparseIntArray tagRequiredIds;

  static {
    AppMethodBeat.i(16056);
    tagRequiredIds = new SparseIntArray(0);
    AppMethodBeat.o(16056);
  }

  public DataBinderMapperImpl() {
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    AppMethodBeat.i(16051);
    PatchProxyResult result = PatchProxy.proxy(new Object[]{bindingComponent, view, new Integer(layoutId)}, this,
        changeQuickRedirect, false, 1086, new Class[]{DataBindingComponent.class, View.class, int.class},
        ViewDataBinding.class);
    if (result.isSupported) {
      ViewDataBinding binding = (ViewDataBinding) result.result;
      AppMethodBeat.o(16051);
      return binding;
    }
    // The tag check runs only for ids with a positive entry; every other id falls through to the
    // null return.
    if (tagRequiredIds.get(layoutId) > 0) {
      if (view.getTag() == null) {
        RuntimeException e = new RuntimeException("view must have a tag");
        AppMethodBeat.o(16051);
        throw e;
      }
    }
    AppMethodBeat.o(16051);
    return null;
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    AppMethodBeat.i(16052);
    PatchProxyResult result = PatchProxy.proxy(new Object[]{bindingComponent, view, new Integer(layoutId)}, this,
        changeQuickRedirect, false, 1087, new Class[]{DataBindingComponent.class, View[].class, int.class},
        ViewDataBinding.class);
    if (result.isSupported) {
      ViewDataBinding binding = (ViewDataBinding) result.result;
      AppMethodBeat.o(16052);
      return binding;
    }
    // Null or empty arrays return null before view[0] is read, since reading it would otherwise
    // throw.
    if (view == null || view.length == 0) {
      AppMethodBeat.o(16052);
      return null;
    }
    // Only the first view's tag is checked, using the same rule as the single-view overload.
    if (tagRequiredIds.get(layoutId) > 0) {
      if (view[0].getTag() == null) {
        RuntimeException e = new RuntimeException("view must have a tag");
        AppMethodBeat.o(16052);
        throw e;
      }
    }
    AppMethodBeat.o(16052);
    return null;
  }
  
  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(16053);
    PatchProxyResult result = PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 1088,
        new Class[]{String.class}, int.class);
    if (result.isSupported) {
      int layoutId = (Integer) result.result;
      AppMethodBeat.o(16053);
      return layoutId;
    }
    // A null tag returns 0 without touching the map.
    if (tag == null) {
      AppMethodBeat.o(16053);
      return 0;
    }
    final Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    // Unknown tags give null from the map, which becomes 0 here instead of throwing on unboxing.
    int layoutId = tmpVal == null ? 0 : tmpVal;
    AppMethodBeat.o(16053);
    return layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    AppMethodBeat.i(16054);
    PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(localId)}, this, changeQuickRedirect, false,
        1089, new Class[]{int.class}, String.class);
    if (result.isSupported) {
      String name = (String) result.result;
      AppMethodBeat.o(16054);
      return name;
    }
    // SparseArray.get returns null for ids it lacks, so only id 0 resolves, to "_all".
    String tmpVal = BrIdMap.brNames.get(localId);
    AppMethodBeat.o(16054);
    return tmpVal;
  }
  
  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(16055);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1090,
        new Class[0], List.class);
    if (proxyResult.isSupported) {
      List<DataBinderMapper> dependencies = (List<DataBinderMapper>) proxyResult.result;
      AppMethodBeat.o(16055);
      return dependencies;
    }
    // A new list is built on every call; the capacity of 12 matches the twelve adds below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(12);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.norvinor.video.coin.DataBinderMapperImpl());
    result.add(new com.norvinor.video.feed.export.DataBinderMapperImpl());
    result.add(new com.norvinor.video.home.export.DataBinderMapperImpl());
    result.add(new com.norvinor.video.player.export.DataBinderMapperImpl());
    result.add(new com.norvinor.video.publish.export.DataBinderMapperImpl());
    result.add(new com.norvinor.video.task.export.DataBinderMapperImpl());
    result.add(new com.norvinor.video.user.export.DataBinderMapperImpl());
    result.add(new com.galbelix.account.export.DataBinderMapperImpl());
    result.add(new com.galbelix.ad.DataBinderMapperImpl());
    result.add(new com.galbelix.upgrade.DataBinderMapperImpl());
    result.add(new com.belralin.playersdk.videoplayer.DataBinderMapperImpl());
    AppMethodBeat.o(16055);
    return result;
  }
  /**
   * Maps a tag to a layout id for getLayoutId; it is created empty.
   */
  public static class LayoutIdMap {
    static final HashMap<String, Integer> layoutIds;
    static {
      AppMethodBeat.i(16058);
      layoutIds = new HashMap<String, Integer>(0);
      AppMethodBeat.o(16058);
    }
  }
  /**
   * Maps an id to a name for convertBrIdToString; the capacity is 2, but only id 0 is put.
   */
  public static class BrIdMap {
    static final SparseArray<String> brNames;
    static {
      AppMethodBeat.i(16057);
      brNames = new SparseArray<String>(2);
      brNames.put(0, "_all");
      AppMethodBeat.o(16057);
    }
  }
}
