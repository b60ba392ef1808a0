/*
 * Implements the data-binding mapper for a module whose layout table and requires-tag set are both
 * created empty. Unless a patch intervenes, both getDataBinder overloads return null, getLayoutId
 * returns 0 for any tag, and convertBrIdToString knows only id 0 ("_all"). collectDependencies
 * hands the framework the base-adapters mapper as this mapper's one dependency.
 */
package com.galbelix.account.export;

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
  /**
   * Meant to list layout ids whose root view must carry a tag. It is created with capacity 0 and
   * nothing is added, so every lookup returns the default 0.
   */
  private static final SparseIntArray requiresTag;


  static  {
    AppMethodBeat.i(17046);
    requiresTag = new SparseIntArray(0);
    AppMethodBeat.o(17046);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    AppMethodBeat.i(17041);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{component, view, new Integer(layoutId)},this, patchRedirect,false, 1945, new Class[]{DataBindingComponent.class, View.class, int.class},ViewDataBinding.class);
    if(proxy.isSupported) {
      ViewDataBinding data = (ViewDataBinding)proxy.result;
      AppMethodBeat.o(17041);
      return data;
    }
    // SparseIntArray.get returns 0 for absent keys, so only ids stored with a positive value would
    // demand a tag; here none do.
    if(requiresTag.get(layoutId) > 0) {
      if(view.getTag() == null) {

        RuntimeException ex = new RuntimeException("view must have a tag");
        AppMethodBeat.o(17041);
        throw ex;
      }
    }
    AppMethodBeat.o(17041);
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    AppMethodBeat.i(17042);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{component, views, new Integer(layoutId)},this, patchRedirect,false, 1946, new Class[]{DataBindingComponent.class, View[].class, int.class},ViewDataBinding.class);
    if(proxy.isSupported) {
      ViewDataBinding data = (ViewDataBinding)proxy.result;
      AppMethodBeat.o(17042);
      return data;
    }
    // A null or empty array returns null before views[0] is read, which avoids an index error.
    if(views == null || views.length == 0) {
      AppMethodBeat.o(17042);
      return null;
    }
    if(requiresTag.get(layoutId) > 0) {
      // Only the first view's tag is checked for multi-view layouts.
      if(views[0].getTag() == null) {

        RuntimeException ex = new RuntimeException("view must have a tag");
        AppMethodBeat.o(17042);
        throw ex;
      }
    }
    AppMethodBeat.o(17042);
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(17043);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag},this, patchRedirect,false, 1947, new Class[]{String.class},int.class);
    if(proxy.isSupported) {
      int layoutId = (int)proxy.result;
      AppMethodBeat.o(17043);
      return layoutId;
    }
    if(tag == null) {
      AppMethodBeat.o(17043);
      return 0;
    }
    Integer tmpVal = LayoutIds.layoutIds.get(tag);
    // Unboxing a missing entry would throw NullPointerException, so absence becomes 0 first; both
    // null and unknown tags end up as 0.
    int returnVal = tmpVal == null ? 0 : tmpVal;
    AppMethodBeat.o(17043);
    return returnVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    AppMethodBeat.i(17044);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(localId)},this, patchRedirect,false, 1948, new Class[]{int.class},String.class);
    if(proxy.isSupported) {
      String tag = (String)proxy.result;
      AppMethodBeat.o(17044);
      return tag;
    }
    // SparseArray.get returns null for absent ids, so id 0 yields "_all" and every other id yields
    // null.
    String tmpVal = BrIds.brNames.get(localId);
    AppMethodBeat.o(17044);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(17045);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0],this, patchRedirect,false, 1949, new Class[0],List.class);
    if(proxy.isSupported) {
      List mappers = (List)proxy.result;
      AppMethodBeat.o(17045);
      return mappers;
    }
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Fully qualified because that class has the same simple name as this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    AppMethodBeat.o(17045);
    return result;
  }

  /**
   * Sized for two entries but filled with only id 0.
   */
  public static class BrIds {
    static final SparseArray<String> brNames;

    static  {
      AppMethodBeat.i(17047);
      brNames = new SparseArray<String>(2);
      brNames.put(0, "_all");

      AppMethodBeat.o(17047);
    }
  }
  /**
   * Created with capacity 0 and never filled, so every tag lookup misses.
   */
  public static class LayoutIds {
    static final HashMap<String, Integer> layoutIds;

    static  {
      AppMethodBeat.i(17048);
      layoutIds = new HashMap<String, Integer>(0);
      AppMethodBeat.o(17048);
    }
  }
}
