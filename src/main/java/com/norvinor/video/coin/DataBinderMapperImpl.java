/*
 * Implements the data binding mapper for the coin package, which registers no layouts of its own,
 * so without a patch both getDataBinder overloads return null and getLayoutId returns 0. Only
 * binding-resource id 0 converts to a name. Every override first offers the call to Robust's
 * PatchProxy and returns the patched result when one is supported. Each method pairs its
 * AppMethodBeat.i trace call with an AppMethodBeat.o on every return and throw.
 * collectDependencies hands back the androidx base adapters mapper so that its entries are
 * consulted as well.
 */
package com.norvinor.video.coin;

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
   * Robust patch hook passed to every PatchProxy.proxy call; nothing in this class assigns it, and
   * while no patch is attached proxy reports isSupported false and the normal body runs.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Layout id to flag table, built empty with capacity 0, so get returns SparseIntArray's default
   * of 0 for every layout id.
   */
  private static final SparseIntArray bindingFlags;

  static {
    AppMethodBeat.i(14766);
    bindingFlags = new SparseIntArray(0);
    AppMethodBeat.o(14766);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent  bindingComponent, View view,int layoutId) {
    AppMethodBeat.i(14761);
    // Packs the arguments, with layoutId boxed, together with their declared types so that a
    // loaded patch can run in place of this body.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bindingComponent,view, new Integer(layoutId)}, this, changeQuickRedirect, false, 45, new Class[]{DataBindingComponent.class, View.class, int.class}, ViewDataBinding.class);
    if (proxyResult.isSupported) {
      ViewDataBinding patched = (ViewDataBinding) proxyResult.result;
      AppMethodBeat.o(14761);
      return patched;
    }
    // A positive flag would route the call into the tag check; with the empty table, layoutId 7
    // gives 0 and the method falls through to return null.
    int localizedLayoutId = bindingFlags.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        RuntimeException exception = new RuntimeException("view must have a tag");
        // Logs the trace exit before throwing so that the AppMethodBeat.i above still has its
        // matching o on the error path.
        AppMethodBeat.o(14761);
        throw exception;
      }
    }
    AppMethodBeat.o(14761);
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,int layoutId) {
    AppMethodBeat.i(14762);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bindingComponent,view, new Integer(layoutId)}, this, changeQuickRedirect, false, 46, new Class[]{DataBindingComponent.class, View[].class, int.class}, ViewDataBinding.class);
    if (proxyResult.isSupported) {
      ViewDataBinding patched = (ViewDataBinding) proxyResult.result;
      AppMethodBeat.o(14762);
      return patched;
    }
    // Guards the view[0] access below: a null or empty root array returns null instead of throwing
    // NullPointerException or ArrayIndexOutOfBoundsException.
    if(view == null || view.length == 0) {
      AppMethodBeat.o(14762);
      return null;
    }
    int localizedLayoutId = bindingFlags.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        RuntimeException exception = new RuntimeException("view must have a tag");
        AppMethodBeat.o(14762);
        throw exception;
      }
    }
    AppMethodBeat.o(14762);
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(14763);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 47, new Class[]{String.class}, int.class);
    if (proxyResult.isSupported) {
      int patched = (Integer) proxyResult.result;
      AppMethodBeat.o(14763);
      return patched;
    }
    // A null tag returns 0, the same result as a tag that is missing from the map.
    if (tag == null) {
      AppMethodBeat.o(14763);
      return 0;
    }
    final Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    AppMethodBeat.o(14763);
    // Unboxing a null Integer would throw, so a tag absent from the empty map yields 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    AppMethodBeat.i(14764);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(localId)}, this, changeQuickRedirect, false, 48, new Class[]{int.class}, String.class);
    if (proxyResult.isSupported) {
      String patched = (String) proxyResult.result;
      AppMethodBeat.o(14764);
      return patched;
    }
    // SparseArray.get returns null for ids it lacks: id 0 gives "_all", while id 3 gives null.
    String brName = InnerBrLookup.sKeys.get(localId);
    AppMethodBeat.o(14764);
    return brName;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(14765);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49, new Class[0], List.class);
    if (proxyResult.isSupported) {
      List<DataBinderMapper> patched = (List<DataBinderMapper>) proxyResult.result;
      AppMethodBeat.o(14765);
      return patched;
    }
    // Builds a fresh single-element list on each call, holding only the androidx base adapters
    // mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    AppMethodBeat.o(14765);
    return result;
  }

  public static class InnerBrLookup {
    /**
     * Binding-resource id to name table whose single entry maps 0 to "_all".
     */
    static final SparseArray<String> sKeys;

    static {
      AppMethodBeat.i(14767);
      sKeys = new SparseArray<String>(2);
      sKeys.put(0, "_all");
      AppMethodBeat.o(14767);
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * Tag to layout id table, left empty, so no tag resolves to a layout here.
     */
    static final HashMap<String, Integer> sKeys;

    static {
      AppMethodBeat.i(14768);
      sKeys = new HashMap<String, Integer>(0);
      AppMethodBeat.o(14768);
    }
  }
}
