/*
 * Adapts a plain four-argument function into an ActionHandler, so a lambda can handle item actions
 * without a class of its own.
 */
package com.norvinor.video.feed

import android.content.Context
import com.galbelix.feedlist.common_recycler_layout.action.ActionHandler
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject

/**
 * 描述：把函数适配为ItemBinder。
 */
class FunctionItemBinder internal constructor(private val binder: (Context, Int, Any, BaseViewObject<*>) -> Unit) : ActionHandler<Any> {

    /**
     * Passes every argument unchanged, in the same order, to the wrapped function.
     */
    override fun onAction(context: Context, resId: Int, data: Any, baseViewObject: BaseViewObject<*>) = binder(context, resId, data, baseViewObject)
}
