/*
 * Adapts a Kotlin function to the feed list's ActionHandler interface, forwarding the context, int
 * code, object and view object to it unchanged.
 */
package com.norvinor.video.feed

import android.content.Context
import com.galbelix.feedlist.common_recycler_layout.action.ActionHandler
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject

internal class ItemActionAdapter(private val action: (Context?, Int, Any?, BaseViewObject<*>?) -> Unit) :
    ActionHandler<Any?> {
    override fun onAction(context: Context?, v: Int, obj: Any?, viewObject: BaseViewObject<*>?) {
        action(context, v, obj, viewObject)
    }

}
