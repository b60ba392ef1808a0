// Stand-in for the AndroidX data-binding runtime's DataBinderMapper; no registry serves that runtime here.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Maps layout ids to generated bindings for one module. Each module's generated
 * DataBinderMapperImpl extends this and lists the mappers of the modules it depends on.
 */
public abstract class DataBinderMapper {

    /** Binding for a layout whose root is {@code view}, or null if this mapper does not know the layout. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId);

    /** Binding for a merge layout whose roots are {@code views}, or null if unknown. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
            int layoutId);

    /** Layout id for a root view tag such as "layout/activity_main_0", or 0 if unknown. */
    public abstract int getLayoutId(String tag);

    /** Name of a BR id, or null if unknown. */
    public abstract String convertBrIdToString(int localId);

    /** Mappers of the modules this one depends on; none unless a subclass says otherwise. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
