package com.galbelix.feedlist.common_recycler_layout.action;

import android.content.Context;

import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject;

/**
 * Handles an action that a view object raises for its data, such as a click on one of its views.
 */
public interface ActionHandler<T> {
    /**
     * @param actionId the id the view object raised
     * @param data the data the action was raised with, usually the view object's own data
     */
    void onAction(Context context, int actionId, T data, BaseViewObject<?> viewObject);
}
