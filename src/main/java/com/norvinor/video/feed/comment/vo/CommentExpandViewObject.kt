/*
 * Binds the row that expands, collapses or shows loading for a comment's replies. The bound
 * CommentExpand's state picks the label and end icon, and swaps the label for a progress bar while
 * loading. Unless a load is running, a tap raises the expand-click action for the action delegates
 * to handle.
 */
package com.norvinor.video.feed.comment.vo

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.norvinor.video.feed.R
import com.norvinor.video.feed.comment.model.CommentExpand
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject

class CommentExpandViewObject(context: Context, data: CommentExpand, actionDelegateFactory: ActionDelegateFactory, viewObjectFactory: ViewObjectFactory) :
    BaseViewObject<CommentExpandViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {

    override fun getLayoutId(): Int = R.layout.item_comment_expand

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvExpand: TextView = itemView.findViewById(R.id.tv_expand)!!
        var process: ProgressBar = itemView.findViewById(R.id.loading)!!
    }

    override fun onBindViewHolder(holder: ViewHolder) {
        val commentExpand = data as CommentExpand

        @StringRes val contentId: Int
        @DrawableRes val iconId: Int
        // Only COLLAPSE gets the collapse label. Every other state, LOADING included, gets the
        // expand label and icon, which stay hidden behind the progress bar while loading.
        if (commentExpand.state == CommentExpand.ExpandState.COLLAPSE) {
            contentId = R.string.comment_collapse_reply
            iconId = R.drawable.ic_comment_collapse
        } else {
            contentId = R.string.comment_expand_reply
            iconId = R.drawable.ic_comment_expand
        }

        holder.tvExpand.text = context.getString(contentId)
        holder.tvExpand.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, iconId, 0)
        if (commentExpand.state == CommentExpand.ExpandState.LOADING) {
            // INVISIBLE, not GONE, so the row keeps its height while the spinner replaces the
            // label.
            holder.tvExpand.visibility = View.INVISIBLE
            holder.process.visibility = View.VISIBLE
        } else {
            holder.tvExpand.visibility = View.VISIBLE
            holder.process.visibility = View.INVISIBLE
        }

        holder.itemView.setOnClickListener {
            // State is read when the tap happens, not at bind time, so a tap made while this same
            // object is loading is dropped instead of starting a second load.
            if (commentExpand.state == CommentExpand.ExpandState.LOADING) return@setOnClickListener
            raiseAction(R.id.vo_action_item_comment_expand_click)
        }

    }


}
