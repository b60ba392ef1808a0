package com.galbelix.feedlist.common_recycler_layout.view_object;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory;
import com.galbelix.feedlist.common_recycler_layout.action.ActionHandler;
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * One row of a list: its data, its layout and how the layout's view holder is bound. Actions on
 * the row (clicks) are raised with raiseAction and reach the handler that the list's
 * ActionDelegateFactory has for them.
 *
 * @param <VH> the view holder; the list builds it with its (View) constructor
 */
public abstract class BaseViewObject<VH extends RecyclerView.ViewHolder> {
    private final Context context;
    private final Object data;
    private final ActionDelegateFactory actionDelegateFactory;
    private final ViewObjectFactory viewObjectFactory;

    public BaseViewObject(Context context, Object data, ActionDelegateFactory actionDelegateFactory,
                          ViewObjectFactory viewObjectFactory) {
        this.context = context;
        this.data = data;
        this.actionDelegateFactory = actionDelegateFactory;
        this.viewObjectFactory = viewObjectFactory;
    }

    public Context getContext() {
        return context;
    }

    public Object getData() {
        return data;
    }

    /**
     * The factory this object was built with, for building the view objects of nested data.
     */
    public ViewObjectFactory getViewObjectFactory() {
        return viewObjectFactory;
    }

    public abstract int getLayoutId();

    public abstract void onBindViewHolder(VH holder);

    /**
     * Columns taken in a multi-column list (clamped to the column count).
     */
    public int getSpanSize() {
        return 1;
    }

    /**
     * Space between columns in a multi-column list, once the list's item decoration is on.
     */
    public int getSideMarginForMultiColumn() {
        return 0;
    }

    /**
     * True to leave the outer edges of the list without that space.
     */
    public boolean ignoreSideMargin() {
        return false;
    }

    public void onViewAttachedToWindow() {
    }

    public void onViewDetachedFromWindow() {
    }

    public void raiseAction(int actionId) {
        raiseAction(actionId, data);
    }

    @SuppressWarnings("unchecked")
    public void raiseAction(int actionId, Object data) {
        if (actionDelegateFactory == null) {
            return;
        }
        ActionHandler<Object> handler = actionDelegateFactory.getActionDelegate(actionId, data);
        if (handler != null) {
            handler.onAction(context, actionId, data, this);
        }
    }

    /**
     * Builds the holder for a view of getLayoutId(). The holder class is the nearest concrete
     * ViewHolder given as a type argument in this object's class hierarchy, else a ViewHolder
     * class nested in it, else a plain holder.
     */
    @SuppressWarnings("unchecked")
    public VH createViewHolder(View itemView) {
        Class<?> holderClass = findHolderClass(getClass());
        try {
            Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (VH) constructor.newInstance(itemView);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No (View) constructor in " + holderClass.getName(), e);
        }
    }

    private static Class<?> findHolderClass(Class<?> voClass) {
        for (Class<?> cls = voClass; cls != BaseViewObject.class; cls = cls.getSuperclass()) {
            Type superType = cls.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) superType).getActualTypeArguments()) {
                    if (arg instanceof Class && isConcreteHolder((Class<?>) arg)) {
                        return (Class<?>) arg;
                    }
                }
            }
        }
        for (Class<?> cls = voClass; cls != BaseViewObject.class; cls = cls.getSuperclass()) {
            for (Class<?> nested : cls.getDeclaredClasses()) {
                if (isConcreteHolder(nested)) {
                    return nested;
                }
            }
        }
        return PlainViewHolder.class;
    }

    private static boolean isConcreteHolder(Class<?> cls) {
        return RecyclerView.ViewHolder.class.isAssignableFrom(cls) && !Modifier.isAbstract(cls.getModifiers());
    }

    static class PlainViewHolder extends RecyclerView.ViewHolder {
        PlainViewHolder(View itemView) {
            super(itemView);
        }
    }
}
