package com.galbelix.feedlist.common_recycler_layout.factory;

import android.content.Context;

import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory;
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject;

/**
 * Builds the view object for one data item of type T.
 */
public interface ItemFactory<T> {
    BaseViewObject<?> create(T data, Context context, ActionDelegateFactory actionDelegateFactory,
                             ViewObjectFactory viewObjectFactory);
}
