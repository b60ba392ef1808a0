/*
 * Data binding mapper for the task export package, which the task module's mapper lists among its
 * dependencies. Like that mapper it knows no layouts: binder lookups return null, tag lookups
 * return 0, and only variable id 0 resolves, to "_all". Its one dependency is the androidx base
 * adapters mapper. Every method tries a Robust patch first and brackets its work with paired
 * AppMethodBeat trace calls, closing the pair on each exit path.
 */
package com.norvinor.video.task.export;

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
  public static ChangeQuickRedirect patchRedirect;

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    AppMethodBeat.i(16703);
    // A supported patch supplies the binding directly; its result is cast without a check, so the
    // patch must return a ViewDataBinding or null.
    PatchProxyResult result = PatchProxy.proxy(new Object[]{component, view, new Integer(layoutId)}, this, patchRedirect, false, 1630, new Class[]{DataBindingComponent.class, View.class, Integer.TYPE}, ViewDataBinding.class);
    if (result.isSupported) {
      ViewDataBinding patched = (ViewDataBinding) result.result;
      AppMethodBeat.o(16703);
      return patched;
    }
    // The table is empty, so get falls back to 0 for every layout id (7, for example, gives 0),
    // and the method ends with null without reading the view's tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        RuntimeException e = new RuntimeException("view must have a tag");
        AppMethodBeat.o(16703);
        throw e;
      }
    }
    AppMethodBeat.o(16703);
    return null;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    AppMethodBeat.i(16704);
    PatchProxyResult result = PatchProxy.proxy(new Object[]{component, views, new Integer(layoutId)}, this, patchRedirect, false, 1631, new Class[]{DataBindingComponent.class, View[].class, Integer.TYPE}, ViewDataBinding.class);
    if (result.isSupported) {
      ViewDataBinding patched = (ViewDataBinding) result.result;
      AppMethodBeat.o(16704);
      return patched;
    }
    // Without this guard an empty array would throw ArrayIndexOutOfBoundsException at views[0],
    // and a null array would throw NullPointerException.
    if(views == null || views.length == 0) {
      AppMethodBeat.o(16704);
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        RuntimeException e = new RuntimeException("view must have a tag");
        AppMethodBeat.o(16704);
        throw e;
      }
    }
    AppMethodBeat.o(16704);
    return null;
  }
  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(16705);
    PatchProxyResult result = PatchProxy.proxy(new Object[]{tag}, this, patchRedirect, false, 1632, new Class[]{String.class}, Integer.TYPE);
    if (result.isSupported) {
      // The patch result is unboxed, so a patch returning null here would throw
      // NullPointerException.
      int patched = (Integer) result.result;
      AppMethodBeat.o(16705);
      return patched;
    }
    if (tag == null) {
      AppMethodBeat.o(16705);
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Missing tags map to 0 rather than unboxing null.
    int layoutId = tmpVal == null ? 0 : tmpVal;
    AppMethodBeat.o(16705);
    return layoutId;
  }
  @Override
  public String convertBrIdToString(int localId) {
    AppMethodBeat.i(16706);
    PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(localId)}, this, patchRedirect, false, 1633, new Class[]{Integer.TYPE}, String.class);
    if (result.isSupported) {
      String patched = (String) result.result;
      AppMethodBeat.o(16706);
      return patched;
    }
    // SparseArray.get returns null for any id other than 0.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    AppMethodBeat.o(16706);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(16707);
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1634, new Class[0], List.class);
    if (patchResult.isSupported) {
      List<DataBinderMapper> patched = (List<DataBinderMapper>) patchResult.result;
      AppMethodBeat.o(16707);
      return patched;
    }
    // Holds only the base adapters mapper, unlike the five mappers in the task module's list.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    AppMethodBeat.o(16707);
    return result;
  }

  /**
   * Filled once, on first use of the class, with the single "_all" entry for id 0.
   */
  public static class InnerBrLookup {
    static final SparseArray<String> sKeys;

    static {
      AppMethodBeat.i(16709);
      sKeys = new SparseArray<String>(2);
      sKeys.put(0, "_all");
      AppMethodBeat.o(16709);
    }
  }

  /**
   * Empty tag-to-layout map; getLayoutId relies on it returning null for every tag.
   */
  public static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys;

        static {
          AppMethodBeat.i(16710);
          sKeys = new HashMap<String, Integer>(0);
          AppMethodBeat.o(16710);
        }
  }

  /**
   * Empty layout id table, so the tag checks in both getDataBinder overloads never run.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP;

  static {
    AppMethodBeat.i(16708);
    INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);
    AppMethodBeat.o(16708);
  }
}
