/*
 * Data binding mapper for the player module that registers no layouts itself and defers to three
 * other mappers. requiresTagLayouts and PlayerLayoutIds are both created empty, so getDataBinder
 * returns null after a tag check that never fires, and getLayoutId returns 0 for any tag.
 * convertBrIdToString maps only id 0 to "_all". collectDependencies returns the base adapters
 * mapper, the player export mapper and the video player SDK mapper for the framework to search.
 * Each public method first asks the Robust PatchProxy and returns a patched result when one is
 * supported.
 */
package com.norvinor.video.player;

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
   * Entries greater than 0 mark layouts whose root view must have a tag; with no entries,
   * SparseIntArray.get yields 0 for every id, so no layout is marked.
   */
  private static final SparseIntArray requiresTagLayouts;

  static {
    AppMethodBeat.i(16302);
    SparseIntArray sparseArray = new SparseIntArray(0);
    requiresTagLayouts = sparseArray;
    AppMethodBeat.o(16302);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    AppMethodBeat.i(16297);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bindingComponent, view, new Integer(layoutId)}, this, changeRedirect, false, 1295, new Class[]{DataBindingComponent.class, View.class, Integer.TYPE}, ViewDataBinding.class);
    if (proxy.isSupported) {
      ViewDataBinding viewDataBinding = (ViewDataBinding) proxy.result;
      AppMethodBeat.o(16297);
      return viewDataBinding;
    }
    // Example: layoutId 7 is not stored, get returns 0, the condition is false, and null is
    // returned without reading the view's tag.
    if (requiresTagLayouts.get(layoutId) > 0) {
      if (view.getTag() == null) {
        RuntimeException runtimeException = new RuntimeException("view must have a tag");
        AppMethodBeat.o(16297);
        throw runtimeException;
      }
    }
    AppMethodBeat.o(16297);
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    AppMethodBeat.i(16298);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bindingComponent, views, new Integer(layoutId)}, this, changeRedirect, false, 1296, new Class[]{DataBindingComponent.class, View[].class, Integer.TYPE}, ViewDataBinding.class);
    if (proxy.isSupported) {
      ViewDataBinding viewDataBinding = (ViewDataBinding) proxy.result;
      AppMethodBeat.o(16298);
      return viewDataBinding;
    }
    // Guards the views[0] access below, so a null or zero-length array returns null instead of
    // throwing.
    if (views == null || views.length == 0) {
      AppMethodBeat.o(16298);
      return null;
    }
    // Only the first view's tag is checked; the other views in the array are not inspected.
    if (requiresTagLayouts.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
        RuntimeException runtimeException = new RuntimeException("view must have a tag");
        AppMethodBeat.o(16298);
        throw runtimeException;
      }
    }
    AppMethodBeat.o(16298);
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(16299);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag}, this, changeRedirect, false, 1297, new Class[]{String.class}, Integer.TYPE);
    if (proxy.isSupported) {
      int intValue = ((Integer) proxy.result).intValue();
      AppMethodBeat.o(16299);
      return intValue;
    }
    // A null tag returns 0 without consulting the table.
    if (tag == null) {
      AppMethodBeat.o(16299);
      return 0;
    }
    Integer tmpVal = PlayerLayoutIds.layoutIds.get(tag);
    // The null check avoids a NullPointerException when unboxing a missing entry; an unknown tag,
    // like any tag while layoutIds is empty, gives 0.
    int tmpInt = tmpVal == null ? 0 : tmpVal;
    AppMethodBeat.o(16299);
    return tmpInt;
  }

  @Override
  public String convertBrIdToString(int localId) {
    AppMethodBeat.i(16300);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(localId)}, this, changeRedirect, false, 1298, new Class[]{Integer.TYPE}, String.class);
    if (proxy.isSupported) {
      String str = (String) proxy.result;
      AppMethodBeat.o(16300);
      return str;
    }
    // SparseArray.get returns null for absent keys, so id 0 gives "_all" and every other id gives
    // null.
    String tmpVal = PlayerBrIdNames.brIdNames.get(localId);
    AppMethodBeat.o(16300);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(16301);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 1299, new Class[0], List.class);
    if (proxy.isSupported) {
      List list = (List) proxy.result;
      AppMethodBeat.o(16301);
      return list;
    }
    // Builds a new list of three fresh mapper instances on each call; the framework uses these
    // dependencies to resolve layouts and binding ids this mapper does not know.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.norvinor.video.player.export.DataBinderMapperImpl());
    result.add(new com.belralin.playersdk.videoplayer.DataBinderMapperImpl());
    AppMethodBeat.o(16301);
    return result;
  }

  /**
   * Static nested holder, so the name table is built on first use of brIdNames and not when the
   * outer class loads.
   */
  public static class PlayerBrIdNames {
    static final SparseArray<String> brIdNames;

    static {
      AppMethodBeat.i(16303);
      SparseArray<String> sparseArray = new SparseArray<>(2);
      brIdNames = sparseArray;
      sparseArray.put(0, "_all");
      AppMethodBeat.o(16303);
    }
  }

  /**
   * Tag-to-layout-id lookup used by getLayoutId; it starts empty with capacity 0, so every lookup
   * misses.
   */
  public static class PlayerLayoutIds {
    static final HashMap<String, Integer> layoutIds;

    static {
      AppMethodBeat.i(16304);
      HashMap<String, Integer> result = new HashMap<String, Integer>(0);
      layoutIds = result;
      AppMethodBeat.o(16304);
    }
  }
}
