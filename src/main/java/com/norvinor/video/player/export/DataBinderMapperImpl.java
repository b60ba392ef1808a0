/*
 * Android data binding mapper for the player export module, which has no binding layouts of its
 * own. Its lookup tables hold nothing beyond the "_all" property name, so its own lookups end in
 * 0, null or no binding. Real bindings come from the mappers that collectDependencies lists. Each
 * public method first offers its arguments to the Robust patch proxy and returns the patched
 * result when one is supported. Each exit path, including the throws, closes the Matrix
 * AppMethodBeat marker that the method opened.
 */
package com.norvinor.video.player.export;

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

@SuppressWarnings({"unchecked","deprecation"})
public class DataBinderMapperImpl extends DataBinderMapper {
  // Hot-patch hook for this class, passed to every PatchProxy.proxy call along with a number that
  // differs for each method.
  public static ChangeQuickRedirect patchRedirect;
  
  // Maps a layout id to a value above zero when that layout needs a tagged root view. It is
  // created with capacity 0 and never filled, so get returns 0 for every id.
  private static final SparseIntArray tagRequiredIds;

  static {
    AppMethodBeat.i(16377);
    tagRequiredIds = new SparseIntArray(0);
    AppMethodBeat.o(16377);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    AppMethodBeat.i(16372);
    // The int argument is boxed because the argument array holds objects, while Integer.TYPE in
    // the class array records it as a primitive int parameter.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bindingComponent,view,new Integer(layoutId)},this,patchRedirect,false,1356,new Class[]{DataBindingComponent.class,View.class,Integer.TYPE},ViewDataBinding.class);
    if(proxyResult.isSupported) {
      ViewDataBinding binding = (ViewDataBinding)proxyResult.result;
      AppMethodBeat.o(16372);
      return binding;
    }
    // With the empty table this is 0 for any layoutId, so the else branch returns null and the tag
    // check is not reached.
    int localizedLayoutId = tagRequiredIds.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = view.getTag();
      if(tag == null) {
        AppMethodBeat.o(16372);
        throw new RuntimeException("view must have a tag");
      }
    } else {
      AppMethodBeat.o(16372);
      return null;
    }
    AppMethodBeat.o(16372);
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    AppMethodBeat.i(16373);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bindingComponent,views,new Integer(layoutId)},this,patchRedirect,false,1357,new Class[]{DataBindingComponent.class,View[].class,Integer.TYPE},ViewDataBinding.class);
    if(proxyResult.isSupported) {
      ViewDataBinding binding = (ViewDataBinding)proxyResult.result;
      AppMethodBeat.o(16373);
      return binding;
    }
    // Guards the views[0] read below: a null or empty array returns null before any tag is read.
    if(views == null || views.length == 0) {
      AppMethodBeat.o(16373);
      return null;
    }
    int localizedLayoutId = tagRequiredIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, as the single-view overload checks its one view.
      Object tag = views[0].getTag();
      if(tag == null) {
        AppMethodBeat.o(16373);
        throw new RuntimeException("view must have a tag");
      }
    } else {
      AppMethodBeat.o(16373);
      return null;
    }
    AppMethodBeat.o(16373);
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(16374);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tag},this,patchRedirect,false,1358,new Class[]{String.class},Integer.TYPE);
    if(proxyResult.isSupported) {
      int layoutId = (Integer)proxyResult.result;
      AppMethodBeat.o(16374);
      return layoutId;
    }
    // A null tag returns 0 without touching the map.
    if(tag == null) {
      AppMethodBeat.o(16374);
      return 0;
    }
    // layoutIds is empty, so every tag yields null here, which the ternary turns into 0. Unboxing
    // the null directly would throw.
    Integer tmpVal = PlayerLayoutIds.layoutIds.get(tag);
    AppMethodBeat.o(16374);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    AppMethodBeat.i(16375);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(localId)},this,patchRedirect,false,1359,new Class[]{Integer.TYPE},String.class);
    if(proxyResult.isSupported) {
      String brName = (String)proxyResult.result;
      AppMethodBeat.o(16375);
      return brName;
    }
    // SparseArray.get returns null for ids it lacks, so id 0 gives "_all" and every other id gives
    // null.
    String tmpVal = PlayerBrIds.brNames.get(localId);
    AppMethodBeat.o(16375);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(16376);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0],this,patchRedirect,false,1360,new Class[0],List.class);
    if(proxyResult.isSupported) {
      List<DataBinderMapper> dependencies = (List<DataBinderMapper>)proxyResult.result;
      AppMethodBeat.o(16376);
      return dependencies;
    }
    // New mapper instances are built on each call, with the base adapters mapper listed first.
    // Capacity 2 matches the two entries.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.belralin.playersdk.videoplayer.DataBinderMapperImpl());
    AppMethodBeat.o(16376);
    return result;
  }

  // Holder for the tag-to-layout-id table read by getLayoutId. Its static block runs on first
  // access and leaves the map empty.
  public static class PlayerLayoutIds {
    static final HashMap<String, Integer> layoutIds;
    static {
      AppMethodBeat.i(16379);
      layoutIds = new HashMap<String, Integer>(0);
      AppMethodBeat.o(16379);
    }
  }

  // Holder for the binding property id names read by convertBrIdToString. Id 0 is its only entry.
  public static class PlayerBrIds {
    static final SparseArray<String> brNames;
    static {
      AppMethodBeat.i(16378);
      brNames = new SparseArray<String>(2);
      brNames.put(0, "_all");
      AppMethodBeat.o(16378);
    }
  }
}
