/*
 * Supplies a row that only inflates item_fake_header and binds nothing, so it looks the same
 * whatever document it holds. It uses the plain RecyclerView.ViewHolder because it looks up no
 * child views.
 */
package com.norvinor.video.feed.vo

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.norvinor.video.feed.R
import com.norvinor.video.feed.export.model.RecFollowVideoDocument
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject

class FakeHeaderViewObject(context: Context, data: RecFollowVideoDocument, actionDelegateFactory: ActionDelegateFactory, viewObjectFactory: ViewObjectFactory) : BaseViewObject<RecyclerView.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {

    override fun getLayoutId(): Int {
        return R.layout.item_fake_header
    }

    /**
     * Left empty: the data is never read, so rebinding a recycled row changes nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder) {
    }
}
