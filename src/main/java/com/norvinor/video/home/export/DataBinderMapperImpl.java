/*
 * Answers the data-binding framework's lookups for this module: creating a binding for a layout,
 * mapping a tag to a layout ID, and mapping a BR ID to its name. Every method first lets an
 * installed Robust patch supply the result through PatchProxy.proxy, and returns that result when
 * isSupported is true. Otherwise it falls through to the static tables: tagRequired for layouts,
 * InnerLayoutIdLookup for tags and InnerBrLookup for BR names. The first two are empty here, so
 * binder lookups return null and tag lookups return 0. Each AppMethodBeat.i is matched by an
 * AppMethodBeat.o on every return and throw path, so method tracing stays balanced.
 */
package com.norvinor.video.home.export;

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
   * Maps a layout ID to a positive value when views of that layout must carry a tag.
   * SparseIntArray.get yields 0 for an absent key, which skips the tag check.
   */
  private static final SparseIntArray tagRequired;

  static {
    AppMethodBeat.i(16121);
    tagRequired = new SparseIntArray(0);
    AppMethodBeat.o(16121);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
        int layoutId) {
    AppMethodBeat.i(16116);
    PatchProxyResult result = PatchProxy.proxy(new Object[]{bindingComponent, view, new Integer(layoutId)}, this, changeRedirect, false, 1136, new Class[]{DataBindingComponent.class, View.class, int.class}, ViewDataBinding.class);
    if(result.isSupported){
      ViewDataBinding binding = (ViewDataBinding) result.result;
      AppMethodBeat.o(16116);
      return binding;
    }
    // With tagRequired empty, this is 0 for every layoutId, so the tag check is passed over and
    // the method returns null.
    int localizedLayoutId = tagRequired.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        RuntimeException exception = new RuntimeException("view must have a tag");
        AppMethodBeat.o(16116);
        throw exception;
      }
    }
    AppMethodBeat.o(16116);
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    AppMethodBeat.i(16117);
    PatchProxyResult result = PatchProxy.proxy(new Object[]{bindingComponent, view, new Integer(layoutId)}, this, changeRedirect, false, 1137, new Class[]{DataBindingComponent.class, View[].class, int.class}, ViewDataBinding.class);
    if(result.isSupported){
      ViewDataBinding binding = (ViewDataBinding) result.result;
      AppMethodBeat.o(16117);
      return binding;
    }
    // A null or empty array returns null before view[0] is read, since that read would otherwise
    // throw.
    if(view == null || view.length == 0) {
      AppMethodBeat.o(16117);
      return null;
    }
    int localizedLayoutId = tagRequired.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        RuntimeException exception = new RuntimeException("view must have a tag");
        AppMethodBeat.o(16117);
        throw exception;
      }
    }
    AppMethodBeat.o(16117);
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(16118);
    PatchProxyResult result = PatchProxy.proxy(new Object[]{tag}, this, changeRedirect, false, 1138, new Class[]{String.class}, int.class);
    if(result.isSupported){
      int layoutId = (Integer) result.result;
      AppMethodBeat.o(16118);
      return layoutId;
    }
    // A null tag returns 0, the same value given for a tag that is not in the map.
    if (tag == null) {
      AppMethodBeat.o(16118);
      return 0;
    }
    final Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    int layoutId = tmpVal == null ? 0 : tmpVal;
    AppMethodBeat.o(16118);
    return layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    AppMethodBeat.i(16119);
    PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(localId)}, this, changeRedirect, false, 1139, new Class[]{int.class}, String.class);
    if(result.isSupported){
      String name = (String) result.result;
      AppMethodBeat.o(16119);
      return name;
    }
    // SparseArray.get returns null for an ID with no entry, so only ID 0 resolves, to "_all".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    AppMethodBeat.o(16119);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(16120);
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 1140, new Class[0], List.class);
    if(patchResult.isSupported){
      List<DataBinderMapper> dependencies = (List<DataBinderMapper>) patchResult.result;
      AppMethodBeat.o(16120);
      return dependencies;
    }
    // Sized for its single entry, the base adapters mapper, which the framework consults alongside
    // this one.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    AppMethodBeat.o(16120);
    return result;
  }

  public static class InnerBrLookup {
    /**
     * Holds one entry; the initial capacity of 2 only presizes the array.
     */
    static final SparseArray<String> sKeys;
    static {
      AppMethodBeat.i(16122);
      sKeys = new SparseArray<String>(2);
      sKeys.put(0, "_all");
      AppMethodBeat.o(16122);
    }
  }

  public static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys;
    static {
      AppMethodBeat.i(16123);
      sKeys = new HashMap<String, Integer>(0);
      AppMethodBeat.o(16123);
    }
  }
}
