/*
 * Shows one user's follow list or fan list inside the shared info-stream fragment, choosing which
 * by whether channel equals the value isFollowChannel tests. The user id comes from the "userId"
 * argument in onCreateView. createPresenter builds the data source from that id and registers
 * UserItemViewObjectFactory and two click handlers on the presenter. A follow-button click toggles
 * the relation through UserFeedService; on success it updates the UserInfo, the cache, the row,
 * the host listener, an event-bus post and a tracking event. The same two flags, isSelf and the
 * channel, pick the empty-list message and the source label.
 */
package com.norvinor.video.user.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.user.R
import com.norvinor.video.user.activity.UserActivity
import com.norvinor.video.user.data.UserCacheManager
import com.norvinor.video.user.data.UserRelationDataSource
import com.norvinor.video.user.export.model.UserInfo
import com.norvinor.video.user.api.UserFeedService
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker
import com.galbelix.feedlist.common_recycler_layout.action.ActionHandler
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamContract
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamFragmentBase
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamPresenter
import com.galbelix.feedlist.info_stream_architecutre.state.PageState
import com.uber.autodispose.AutoDispose
import com.xiaomi.bn.utils.coreutils.ClickUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserRelationListFragment : InfoStreamFragmentBase() {

  /**
   * Assigned only in createPresenter; because it is lateinit, reading it before then throws.
   */
  private lateinit var dataSource: UserRelationDataSource
  /**
   * The profile owner whose relations are listed; null when the fragment has no "userId" argument.
   */
  private var mUserId: String? = null
  /**
   * Stays null unless the attaching context implements the interface, in which case it is told of
   * each successful follow or unfollow.
   */
  private var mOnFocusChangedListener: OnFocusChangedListener? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)

    if (context is OnFocusChangedListener) {
      mOnFocusChangedListener = context
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // isSelf, getSource and createPresenter all read this value.
    mUserId = arguments?.getString("userId")
    return super.onCreateView(inflater, container, savedInstanceState)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    commonRecyclerLayout.commonRecyclerView.setPreload(false)
    val itemDecoration = DividerItemDecoration(
        requireContext(), DividerItemDecoration.VERTICAL
    )
    // If the drawable can't be resolved, the decoration keeps its own default divider.
    ContextCompat.getDrawable(
        requireContext(),
        R.drawable.divider_list_black_3
    )?.let {
      itemDecoration.setDrawable(it)
    }
    commonRecyclerLayout
        .getCommonRecyclerView()
        .addItemDecoration(itemDecoration)
    commonRecyclerLayout.setEmptyViewClickListener(null)

    infoStreamPresenter
        .setLoadListener(object : InfoStreamContract.LoadListener {
          override fun onLoadFinished() {
            // Runs after every finished load. Only when the adapter holds no rows is the shared
            // error view reshaped into an empty state: the refresh control is hidden, the empty
            // icon is set and a message is chosen below.
            if (commonRecyclerLayout.getCommonRecyclerView().getAdapter()
                    .getItems()
                    .isEmpty()
            ) {
              val tvRefresh = commonRecyclerLayout.findViewById<View?>(R.id.cl_refresh)
              tvRefresh?.visibility = View.GONE

              val imageView =
                commonRecyclerLayout.findViewById<ImageView?>(R.id.iv_error_icon)

              imageView?.setImageResource(R.drawable.ic_empty_data)

              // Picks one of four messages: the viewer's own list or another user's, crossed with
              // follow list or the other list.
              val emptyTips = if (isSelf()) {
                if (channel == "关注") {
                  "你还没有关注任何人哦~"
                } else {
                  "发表优质作品会获得大量粉丝哦~"
                }
              } else {
                if (channel == "关注") {
                  "该用户还没有关注任何人哦~"
                } else {
                  "该用户还没有粉丝哦~"
                }
              }

              commonRecyclerLayout.findViewById<TextView?>(R.id.tv_error_tips)
                  ?.text = emptyTips
            }
          }

          override fun onLoadFailed() {
          }
        })
  }

  private fun isSelf(): Boolean {
    // The right side is null when there is no account service or no user, so then the result is
    // true only if mUserId is also null.
    return mUserId == AccountRouter.accountService
        ?.getUser()
        ?.userId
  }

  override fun createPresenter(infoStreamView: InfoStreamContract.View2): InfoStreamContract.Presenter {
    // Built from mUserId when the presenter is created, with a null id passed as an empty string.
    // The first argument is true whenever the channel is not the follow channel.
    dataSource = UserRelationDataSource(
        !isFollowChannel(),
        mUserId.orEmpty()
    )

    return object : InfoStreamPresenter(
        infoStreamView, dataSource, PageState()
    ) {
      // The row factory and both actions are registered before the first load.
      init {
        registerItemFactory(
            UserInfo::class.java,
            UserItemViewObjectFactory
        )

        registerViewObjectClick(
            R.id.vo_action_user_item_follow,
            UserInfo::class.java,
            ActionHandler(this@UserRelationListFragment::onFollowClicked)
        )

        registerViewObjectClick(
            R.id.vo_action_user_item_click,
            UserInfo::class.java,
            ActionHandler(this@UserRelationListFragment::onUserItemClicked)
        )
      }
    }
  }

  /**
   * Only exact equality selects the follow list; any other channel value gives the other list.
   */
  private fun isFollowChannel(): Boolean {
    return channel == "关注"
  }

  fun onFollowClicked(
    context: Context,
    position: Int,
    user: UserInfo,
    viewObject: BaseViewObject<*>
  ) {
    // Ignore rapid repeated clicks
    if (ClickUtils.isFastClick()) {
      return
    }

    // Inverts the current state. For example, isFollowedBy false sends a follow request, and
    // success then sets it to true.
    val isFollow = !user.isFollowedBy
    val observable = if (isFollow) {
      UserFeedService.getInstance().follow(user.userId)
    } else {
      UserFeedService.getInstance().unFollow(user.userId)
    }
    // The request runs on the io scheduler and its result is handled on the main thread.
    // AutoDispose ends the subscription when scopeProvider's scope ends, so no callback runs after
    // that.
    observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .`as`(AutoDispose.autoDisposable(scopeProvider))
        .subscribe({ base ->
          if (base.status == 200 && base.data.get("success").asBoolean) {
            // Reached only when status is 200 and the "success" field in data is true. The model
            // is changed and saved to the cache before the row is redrawn.
            user.isFollowedBy = isFollow
            UserCacheManager.UserInfoCache.save(user)
            // Finds the row by view-object identity; if it is no longer in the adapter (index -1),
            // no redraw is requested.
            commonRecyclerLayout.commonRecyclerView.adapter.items.indexOf(viewObject)
                .takeIf { it >= 0 }
                ?.also {
                  commonRecyclerLayout.commonRecyclerView.adapter.notifyItemChanged(it)
                }

            mOnFocusChangedListener?.onFocusChanged(isFollow)

            // Posts the updated user under the "follow_userInfo" key for any subscriber to that
            // key.
            LiveEventBus.get(
                "follow_userInfo",
                UserInfo::class.java
            )
                .post(user)
            dotFollow(isFollow)
          } else {
            // A non-success response and a stream error both end here, showing the toast for the
            // attempted direction.
            toastFailed(isFollow)
          }
        }, { toastFailed(isFollow) }
        )
  }

  /**
   * Called only after a successful change. It reports the source label with either the
   * follow-success or the unfollow-success event.
   */
  private fun dotFollow(isFollow: Boolean) {
    val jsonObject = JsonObject()
    jsonObject.addProperty("source", getSource())
    if (isFollow) {
      O2OEventTracker.reportSimpleEvent(
          "关注",
          "关注",
          "关注成功",
          jsonObject.toString()
      )
    } else {
      O2OEventTracker.reportSimpleEvent(
          "关注",
          "取消关注",
          "取消关注成功",
          jsonObject.toString()
      )
    }
  }

  /**
   * Used both for tracking and for UserActivity.launch. For example, the follow channel viewed for
   * another user gives "Ta的关注列表".
   */
  private fun getSource(): String {
    return if (isFollowChannel()) {
      if (isSelf()) {
        "我的关注列表"
      } else {
        "Ta的关注列表"
      }
    } else {
      if (isSelf()) {
        "我的粉丝列表"
      } else {
        "Ta的粉丝列表"
      }
    }
  }

  /**
   * The isFollow value passed in is the attempted direction, so a failed unfollow shows
   * unFollowed_failed.
   */
  private fun toastFailed(isFollow: Boolean) {
    ToastUtils.show(
        if (isFollow) {
          R.string.followed_failed
        } else {
          R.string.unFollowed_failed
        }
    )
  }

  /**
   * Opens the tapped user's profile, passing the same source label that tracking uses.
   */
  fun onUserItemClicked(
    context: Context,
    position: Int,
    user: UserInfo,
    viewObject: BaseViewObject<*>
  ) {
    // Ignore rapid repeated clicks
    if (ClickUtils.isFastClick()) {
      return
    }

    UserActivity.launch(requireActivity(), user, getSource())
  }

  /**
   * Rebinds every row without reloading data, so rows redraw from their current UserInfo. For
   * example, 20 items gives notifyItemRangeChanged(0, 20).
   */
  fun onUserRelationChanged() {
    commonRecyclerLayout.commonRecyclerView.adapter
        .notifyItemRangeChanged(0, commonRecyclerLayout.commonRecyclerView.adapter.items.size)
  }

  /**
   * Implemented by the host context; isFocused is the new follow state after a successful toggle.
   */
  interface OnFocusChangedListener {
    fun onFocusChanged(isFocused: Boolean)
  }
}
