/*
 * Acts as the data binding mapper of the export package. Its layout, tag and BR-id tables hold
 * nothing but BR id 0, and collectDependencies hands the binding runtime the single base-adapters
 * mapper to consult next. Each public method lets the Robust PatchProxy redirect the call first
 * and returns its result when supported. Every return or throw is preceded by the AppMethodBeat
 * exit mark matching the method's entry mark.
 */
package com.norvinor.video.setting.export;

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
     * A redirect held here makes PatchProxy.proxy report isSupported, so the patched result
     * replaces the method body.
     */
    public static ChangeQuickRedirect patchRedirect;
  /**
   * Layouts needing a tagged root map to a nonzero value. The array starts empty and nothing is
   * put here, so lookups give 0.
   */
  private static final SparseIntArray tagRequiredIds;

  static {
    AppMethodBeat.i(16661);
    tagRequiredIds = new SparseIntArray(0);
    AppMethodBeat.o(16661);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    AppMethodBeat.i(16656);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bindingComponent, view, new Integer(layoutId)}, this, patchRedirect, false, 1592, new Class[]{DataBindingComponent.class, View.class, Integer.TYPE}, ViewDataBinding.class);
    if (proxy.isSupported) {
      ViewDataBinding viewDataBinding = (ViewDataBinding) proxy.result;
      AppMethodBeat.o(16656);
      return viewDataBinding;
    }
    // An unknown id reads as 0, so with the empty table the check never runs and the method
    // returns null.
    int localizedLayoutId = tagRequiredIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a layout in the table, an untagged root throws a RuntimeException after the exit mark
      // is written.
      if (view.getTag() == null) {
        RuntimeException runtimeException = new RuntimeException("view must have a tag");
        AppMethodBeat.o(16656);
        throw runtimeException;
      }
    }
    AppMethodBeat.o(16656);
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    AppMethodBeat.i(16657);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bindingComponent, views, new Integer(layoutId)}, this, patchRedirect, false, 1593, new Class[]{DataBindingComponent.class, View[].class, Integer.TYPE}, ViewDataBinding.class);
    if (proxy.isSupported) {
      ViewDataBinding viewDataBinding = (ViewDataBinding) proxy.result;
      AppMethodBeat.o(16657);
      return viewDataBinding;
    }
    int localizedLayoutId = tagRequiredIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A null or zero-length array returns null instead of failing on views[0].
      if(views == null || views.length == 0) {
        AppMethodBeat.o(16657);
        return null;
      }
      // The tag requirement is checked on the first view only.
      if (views[0].getTag() == null) {
        RuntimeException runtimeException = new RuntimeException("view must have a tag");
        AppMethodBeat.o(16657);
        throw runtimeException;
      }
    }
    AppMethodBeat.o(16657);
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(16658);
    Object[] objArr = new Object[1];
    objArr[0] = tag;
    PatchProxyResult proxy = PatchProxy.proxy(objArr, this, patchRedirect, false, 1594, new Class[]{String.class}, Integer.TYPE);
    if (proxy.isSupported) {
      int intValue = ((Integer) proxy.result).intValue();
      AppMethodBeat.o(16658);
      return intValue;
    } else if (tag == null) {
      AppMethodBeat.o(16658);
      return 0;
    } else {
      Integer currentVersionTag = ExportLayoutIdHolder.layoutIds.get(tag);
      // The ternary turns a missing entry into 0, avoiding a NullPointerException from unboxing
      // null.
      int localizedLayoutId = currentVersionTag != null ? currentVersionTag : 0;
      AppMethodBeat.o(16658);
      return localizedLayoutId;
    }
  }

  @Override
  public String convertBrIdToString(int localizedId) {
    AppMethodBeat.i(16659);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(localizedId)}, this, patchRedirect, false, 1595, new Class[]{Integer.TYPE}, String.class);
    if (proxy.isSupported) {
      String str = (String) proxy.result;
      AppMethodBeat.o(16659);
      return str;
    } else {
      // Unregistered ids come back as null; id 0 gives "_all".
      String currentVersionBr = ExportBrIdHolder.brIdNames.get(localizedId);
      AppMethodBeat.o(16659);
      return currentVersionBr;
    }
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(16660);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1596, new Class[0], List.class);
    if (proxy.isSupported) {
      List list = (List) proxy.result;
      AppMethodBeat.o(16660);
      return list;
    }
    // A single entry, matching the capacity of 1: the base-adapters mapper.
    ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
    arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    AppMethodBeat.o(16660);
    return arrayList;
  }

  /**
   * BR name table with only id 0 filled in.
   */
  public static class ExportBrIdHolder {
    static final SparseArray<String> brIdNames;

    static {
      AppMethodBeat.i(16662);
      SparseArray<String> currentVersionBr = new SparseArray<String>(2);
      brIdNames = currentVersionBr;
      currentVersionBr.put(0, "_all");
      AppMethodBeat.o(16662);
    }
  }

  /**
   * Tag-to-layout table used by getLayoutId; it stays empty.
   */
  public static class ExportLayoutIdHolder {
    static final HashMap<String, Integer> layoutIds;

    static {
      AppMethodBeat.i(16663);
      layoutIds = new HashMap<String, Integer>(0);
      AppMethodBeat.o(16663);
    }
  }
}
