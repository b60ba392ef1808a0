/*
 * Android data binding mapper for the publish module, which declares no binding layouts itself.
 * Its own tables resolve only property id 0, and its other lookups return 0 or null. Binding work
 * is left to the three mappers named in collectDependencies. Every public method defers to the
 * Robust patch proxy when a patch supports the call, and closes its Matrix AppMethodBeat marker on
 * every return and throw.
 */
package com.norvinor.video.publish;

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
  // Hot-patch hook for this class, handed to each PatchProxy.proxy call with a number unique to
  // the calling method.
  public static ChangeQuickRedirect patchRedirect;
  
  // Layout ids whose root view must carry a tag would map to a positive value here. The array
  // starts with capacity 0 and nothing is put into it, so every lookup gives 0.
  private static final SparseIntArray tagRequiredIds;

  static {
    AppMethodBeat.i(16401);
    tagRequiredIds = new SparseIntArray(0);
    AppMethodBeat.o(16401);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    AppMethodBeat.i(16396);
    // The proxy receives the arguments as objects, so layoutId is boxed, while the matching
    // Integer.TYPE marks the parameter as a primitive int.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bindingComponent,view,new Integer(layoutId)},this,patchRedirect,false,1374,new Class[]{DataBindingComponent.class,View.class,Integer.TYPE},ViewDataBinding.class);
    if(proxyResult.isSupported) {
      ViewDataBinding binding = (ViewDataBinding)proxyResult.result;
      AppMethodBeat.o(16396);
      return binding;
    }
    // Any layoutId reads 0 from the empty table, so control takes the else branch and returns null
    // without reading the view's tag.
    int localizedLayoutId = tagRequiredIds.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = view.getTag();
      if(tag == null) {
        AppMethodBeat.o(16396);
        throw new RuntimeException("view must have a tag");
      }
    } else {
      AppMethodBeat.o(16396);
      return null;
    }
    AppMethodBeat.o(16396);
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    AppMethodBeat.i(16397);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bindingComponent,views,new Integer(layoutId)},this,patchRedirect,false,1375,new Class[]{DataBindingComponent.class,View[].class,Integer.TYPE},ViewDataBinding.class);
    if(proxyResult.isSupported) {
      ViewDataBinding binding = (ViewDataBinding)proxyResult.result;
      AppMethodBeat.o(16397);
      return binding;
    }
    // Returns null for a null or empty array so that views[0] below is never read out of range.
    if(views == null || views.length == 0) {
      AppMethodBeat.o(16397);
      return null;
    }
    int localizedLayoutId = tagRequiredIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // As in the single-view overload, only the first view's tag is tested.
      Object tag = views[0].getTag();
      if(tag == null) {
        AppMethodBeat.o(16397);
        throw new RuntimeException("view must have a tag");
      }
    } else {
      AppMethodBeat.o(16397);
      return null;
    }
    AppMethodBeat.o(16397);
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(16398);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tag},this,patchRedirect,false,1376,new Class[]{String.class},Integer.TYPE);
    if(proxyResult.isSupported) {
      int layoutId = (Integer)proxyResult.result;
      AppMethodBeat.o(16398);
      return layoutId;
    }
    // No lookup is made for a null tag; the result is 0.
    if(tag == null) {
      AppMethodBeat.o(16398);
      return 0;
    }
    // The map is created empty, so the lookup gives null for every tag, and the ternary below maps
    // that to 0 instead of unboxing null.
    Integer tmpVal = PublishLayoutIds.layoutIds.get(tag);
    AppMethodBeat.o(16398);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    AppMethodBeat.i(16399);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(localId)},this,patchRedirect,false,1377,new Class[]{Integer.TYPE},String.class);
    if(proxyResult.isSupported) {
      String brName = (String)proxyResult.result;
      AppMethodBeat.o(16399);
      return brName;
    }
    // Only key 0 is present, giving "_all"; SparseArray.get returns null for any other id.
    String tmpVal = PublishBrIds.brNames.get(localId);
    AppMethodBeat.o(16399);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(16400);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0],this,patchRedirect,false,1378,new Class[0],List.class);
    if(proxyResult.isSupported) {
      List<DataBinderMapper> dependencies = (List<DataBinderMapper>)proxyResult.result;
      AppMethodBeat.o(16400);
      return dependencies;
    }
    // A new list with new mapper instances is built per call. The three entries are the base
    // adapters mapper, the publish export mapper and the player SDK mapper, and the capacity of 3
    // fits them exactly.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.norvinor.video.publish.export.DataBinderMapperImpl());
    result.add(new com.belralin.playersdk.videoplayer.DataBinderMapperImpl());
    AppMethodBeat.o(16400);
    return result;
  }

  // Lazily initialised holder for the tag-to-layout table used by getLayoutId. The map stays
  // empty.
  public static class PublishLayoutIds {
    static final HashMap<String, Integer> layoutIds;
    static {
      AppMethodBeat.i(16403);
      layoutIds = new HashMap<String, Integer>(0);
      AppMethodBeat.o(16403);
    }
  }

  // Holder for the property id names used by convertBrIdToString. It contains the single entry 0
  // to "_all".
  public static class PublishBrIds {
    static final SparseArray<String> brNames;
    static {
      AppMethodBeat.i(16402);
      brNames = new SparseArray<String>(2);
      brNames.put(0, "_all");
      AppMethodBeat.o(16402);
    }
  }
}
