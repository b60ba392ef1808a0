package com.galbelix.feedlist.common_recycler_layout.factory;

import android.content.Context;

import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory;
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject;

/**
 * Builds view objects from data items. Every view object is built with one, so it can build the
 * view objects of nested data.
 */
public interface ViewObjectFactory {
    /**
     * The view object for the item, or null when nothing is registered for it.
     */
    BaseViewObject<?> create(Object data, Context context, ActionDelegateFactory actionDelegateFactory);
}
