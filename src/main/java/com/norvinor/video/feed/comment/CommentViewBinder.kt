/*
 * Adapts a plain function into an ActionHandler: each onAction hands its context, position, item
 * and view object straight to the callback. The internal constructor keeps creation within this
 * module.
 */
package com.norvinor.video.feed.comment

import android.content.Context
import com.galbelix.feedlist.common_recycler_layout.action.ActionHandler
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject

/**
 * 将绑定回调转交给传入的函数
 */
class CommentViewBinder internal constructor(private val callback: (context: Context, position: Int, item: Any, bean: BaseViewObject<*>) -> Any) : ActionHandler<Any> {

    /**
     * Whatever the callback returns is discarded, because onAction returns Unit.
     */
    override fun onAction(context: Context, position: Int, item: Any, bean: BaseViewObject<*>) {
        callback(context, position, item, bean)
    }
}
