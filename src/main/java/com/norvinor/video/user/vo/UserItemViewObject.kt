/*
 * Binds one user row in a recycler list, showing the avatar, nickname and follow button. The base
 * class supplies the data, and both clicks go back through raiseAction as action ids. When
 * UserCacheManager holds a copy of the user, that copy takes the place of the bound data, so state
 * changed elsewhere shows on rebind.
 */
package com.norvinor.video.user.vo

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.norvinor.video.user.Resources
import com.norvinor.video.user.data.UserCacheManager
import com.norvinor.video.user.export.model.UserInfo
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.commonbase.imageloader.core.ImageLoader
import com.galbelix.commonres.widget.FocusButton
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.xiaomi.bn.utils.coreutils.DimensionUtils

class UserItemViewObject(
    context: Context,
    data: UserInfo,
    actionDelegateFactory: ActionDelegateFactory?,
    viewObjectFactory: ViewObjectFactory?
) : BaseViewObject<UserItemViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {

    override fun getLayoutId(): Int {
        return Resources.Layout.item_user_list
    }

    override fun onBindViewHolder(viewHolder: ViewHolder) {
        var user = data as UserInfo
        // Prefer the cached copy of this user when one exists
        val cachedUser = UserCacheManager.UserInfoCache.getUserInfo(user.userId)
        if (cachedUser != null) {
            user = cachedUser
        }
        ImageLoader.with(context)
                .load(user.headIcon)
                .placeholder(Resources.Drawable.ic_default_avatar_medium)
                .circleCrop(true)
                .size(DimensionUtils.dpToPx(90f))
                .into(viewHolder.ivAvatar)
        viewHolder.tvName.text = user.nickname
        // setFans gets isFollows and setFollowed gets isFollowedBy. Together they set the button's
        // state.
        viewHolder.btnFollow.setFans(user.isFollows)
        viewHolder.btnFollow.setFollowed(user.isFollowedBy)
        // INVISIBLE keeps the button's space, so the rows for your own account and for others line
        // up.
        viewHolder.btnFollow.visibility = if (isSelf(user.userId)) View.INVISIBLE else View.VISIBLE
        viewHolder.btnFollow.setOnClickListener {
            raiseAction(Resources.Id.vo_action_user_item_follow)
        }

        viewHolder.itemView.setOnClickListener {
            raiseAction(Resources.Id.vo_action_user_item_click)
        }
    }

    /**
     * If there is no account service or no logged-in user, the left side is null, so this returns
     * true only when userId is also null.
     */
    private fun isSelf(userId: String?): Boolean {
        return AccountRouter.accountService?.getUser()?.userId == userId
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The non-null assertions throw at holder creation if the item layout lacks any of these
         * ids.
         */
        var ivAvatar: AppCompatImageView = itemView.findViewById(Resources.Id.iv_avatar)!!
        var tvName: TextView = itemView.findViewById(Resources.Id.tv_name)!!
        var btnFollow: FocusButton = itemView.findViewById(Resources.Id.btn_follow)!!
    }
}
