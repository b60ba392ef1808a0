/*
 * Turns each UserInfo row into a UserItemViewObject for the shared recycler list. The context and
 * both delegate factories are passed unchanged to the view object's constructor.
 */
package com.norvinor.video.user.fragment

import android.content.Context
import com.norvinor.video.user.export.model.UserInfo
import com.norvinor.video.user.vo.UserItemViewObject
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ItemFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory

object UserItemViewObjectFactory :
    ItemFactory<UserInfo> {
  /**
   * Keeps no state, so one shared instance serves every list that registers it. Each call builds a
   * new view object.
   */
  override fun create(
    info: UserInfo,
    context: Context,
    actionDelegateFactory: ActionDelegateFactory,
    viewObjectFactory: ViewObjectFactory
  ): UserItemViewObject {
    return UserItemViewObject(
        context, info, actionDelegateFactory,
        viewObjectFactory
    )
  }
}
