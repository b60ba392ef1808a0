/*
 * Data binding mapper for the task module: the object androidx data binding consults to turn
 * layout ids and tags into bindings and binding-variable ids into names. Its own tables hold no
 * layouts, so its binder lookups return null and it resolves only the "_all" variable; the real
 * work is delegated through collectDependencies, which lists five other mappers, including the
 * task export one, for the framework to consult. Each method first offers the call to a Robust
 * patch and wraps its body in Matrix AppMethodBeat enter and exit calls, making the exit call
 * before every return or throw.
 */
package com.norvinor.video.task;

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
    AppMethodBeat.i(16689);
    PatchProxyResult result = PatchProxy.proxy(new Object[]{component, view, new Integer(layoutId)}, this, patchRedirect, false, 1620, new Class[]{DataBindingComponent.class, View.class, Integer.TYPE}, ViewDataBinding.class);
    if (result.isSupported) {
      ViewDataBinding patched = (ViewDataBinding) result.result;
      AppMethodBeat.o(16689);
      return patched;
    }
    // SparseIntArray.get returns 0 for a missing key, and this table is empty, so any id, for
    // example 42, gives 0; the tag check below is then skipped and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a layout this mapper knows, the view's tag is required; a null tag is rejected with an
      // exception, and the trace exit is recorded before the throw.
      final Object tag = view.getTag();
      if(tag == null) {
        RuntimeException e = new RuntimeException("view must have a tag");
        AppMethodBeat.o(16689);
        throw e;
      }
    }
    AppMethodBeat.o(16689);
    return null;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    AppMethodBeat.i(16690);
    PatchProxyResult result = PatchProxy.proxy(new Object[]{component, views, new Integer(layoutId)}, this, patchRedirect, false, 1621, new Class[]{DataBindingComponent.class, View[].class, Integer.TYPE}, ViewDataBinding.class);
    if (result.isSupported) {
      ViewDataBinding patched = (ViewDataBinding) result.result;
      AppMethodBeat.o(16690);
      return patched;
    }
    // Guards the views[0] read below, so a null or empty array returns null instead of throwing.
    if(views == null || views.length == 0) {
      AppMethodBeat.o(16690);
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        RuntimeException e = new RuntimeException("view must have a tag");
        AppMethodBeat.o(16690);
        throw e;
      }
    }
    AppMethodBeat.o(16690);
    return null;
  }
  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(16691);
    PatchProxyResult result = PatchProxy.proxy(new Object[]{tag}, this, patchRedirect, false, 1622, new Class[]{String.class}, Integer.TYPE);
    if (result.isSupported) {
      int patched = (Integer) result.result;
      AppMethodBeat.o(16691);
      return patched;
    }
    // A null tag returns 0 without touching the map; an unknown tag also gives 0, since the map
    // starts empty.
    if (tag == null) {
      AppMethodBeat.o(16691);
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check avoids unboxing a missing entry, which would throw NullPointerException.
    int layoutId = tmpVal == null ? 0 : tmpVal;
    AppMethodBeat.o(16691);
    return layoutId;
  }
  @Override
  public String convertBrIdToString(int localId) {
    AppMethodBeat.i(16692);
    PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(localId)}, this, patchRedirect, false, 1623, new Class[]{Integer.TYPE}, String.class);
    if (result.isSupported) {
      String patched = (String) result.result;
      AppMethodBeat.o(16692);
      return patched;
    }
    // Only id 0 is mapped, to "_all"; any other id, such as 3, gets null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    AppMethodBeat.o(16692);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(16693);
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1624, new Class[0], List.class);
    if (patchResult.isSupported) {
      List<DataBinderMapper> patched = (List<DataBinderMapper>) patchResult.result;
      AppMethodBeat.o(16693);
      return patched;
    }
    // The capacity matches the five mappers added below, and the list keeps the order in which
    // they are added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.norvinor.video.feed.export.DataBinderMapperImpl());
    result.add(new com.norvinor.video.task.export.DataBinderMapperImpl());
    result.add(new com.galbelix.ad.DataBinderMapperImpl());
    result.add(new com.galbelix.webview.DataBinderMapperImpl());
    AppMethodBeat.o(16693);
    return result;
  }

  /**
   * Table from binding-variable id to name; its single entry is filled once, when the class is
   * first used.
   */
  public static class InnerBrLookup {
    static final SparseArray<String> sKeys;

    static {
      AppMethodBeat.i(16695);
      sKeys = new SparseArray<String>(2);
      sKeys.put(0, "_all");
      AppMethodBeat.o(16695);
    }
  }

  /**
   * Table from tag to layout id, created empty and never filled here, which is why getLayoutId
   * yields 0 unless patched.
   */
  public static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys;

        static {
          AppMethodBeat.i(16696);
          sKeys = new HashMap<String, Integer>(0);
          AppMethodBeat.o(16696);
        }
  }

  /**
   * Layout id table checked by both getDataBinder overloads; it is empty, so neither overload
   * reaches its tag check.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP;

  static {
    AppMethodBeat.i(16694);
    INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);
    AppMethodBeat.o(16694);
  }
}
