package com.norvinor.video.feed.comment

import android.content.Context
import com.galbelix.feedlist.common_recycler_layout.action.ItemBinder
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject

/**
 * 将绑定回调转交给传入的函数
 */
class CommentViewBinder internal constructor(private val callback: (context: Context, position: Int, item: Any, bean: BaseViewObject<*>) -> Any) : ItemBinder {

    /**
     * Whatever the callback returns is discarded, because bind returns Unit.
     */
    override fun bind(context: Context, position: Int, item: Any, bean: BaseViewObject<*>) {
        callback(context, position, item, bean)
    }
}
