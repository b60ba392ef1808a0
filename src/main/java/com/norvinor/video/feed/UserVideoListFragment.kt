/*
 * Shows one user's video list, either their own videos or their favorites, taking the list from
 * the fragment arguments while the load type is USER. onCreateView reads the "userMine" flag into
 * mIsUserMineVideo, which later selects the path string, the title and what tapping the author
 * does. onViewCreated turns off pull-to-refresh and installs a load listener that scrolls to
 * "myVideoCurrent" after each finished load. It then lets the base class build the view and shows
 * the back button. Several overrides first call PatchProxy.proxy and return its result instead of
 * running their body when it reports isSupported.
 */
package com.norvinor.video.feed

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.util.Pair
import com.norvinor.video.feed.data.FeedLoadTypes
import com.norvinor.video.feed.data.VideoFeedDataSource
import com.norvinor.video.feed.export.model.AuthorUser
import com.norvinor.video.feed.export.model.Video
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamContract
import com.galbelix.feedlist.info_stream_architecutre.data.PageData
import com.sankuai.waimai.router.common.DefaultUriRequest
import io.reactivex.Observable
import java.io.Serializable

class UserVideoListFragment : BaseVideoFeedFragment() {

    /**
     * Stays false until onCreateView reads "userMine", so getO2OPath and getFragmentTitle report
     * the favorite variant if they are called before that.
     */
    private var mIsUserMineVideo = false
    companion object {
        /**
         * Returned by getTagName; VideoListActivity.listTag also falls back to this tag, which
         * makes this fragment its default list.
         */
        const val TAG_FRAGMENT = "user_video_list"

        /**
         * Used by the fragment's own PatchProxy calls; the anonymous listener and data source pass
         * their own patchRedirect fields instead.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun getO2OPath(): String {
        return if (mIsUserMineVideo) {
            "个人_我的"
        } else {
            "个人_喜欢"
        }
    }

    /**
     * For example, userMine true gives "user_mine", and false or absent gives "user_favorite".
     */
    override fun getFragmentTitle(): String {
        return "user_" + if (mIsUserMineVideo) "mine" else "favorite"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When the proxy is supported, the flag read and the super call are both skipped, so
        // mIsUserMineVideo keeps its previous value.
        val patchProxy = PatchProxy.proxy(arrayOf<Any?>(inflater, container, savedInstanceState), this, changeQuickRedirect, false, 482, arrayOf<Class<*>>(
            LayoutInflater::class.java,
            ViewGroup::class.java, Bundle::class.java
        ), View::class.java)
        if (patchProxy.isSupported) {
            return patchProxy.result as View?
        }
        // Null arguments and a missing key both give false, because Bundle.getBoolean defaults to
        // false.
        mIsUserMineVideo =
            if (arguments == null) false else arguments!!.getBoolean("userMine")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(view, savedInstanceState), this, changeQuickRedirect, false, 483, arrayOf<Class<*>>(
                View::class.java, Bundle::class.java
            ), Void.TYPE).isSupported
        ) {
            return
        }
        //个人页面取消下拉刷新
        setPullToRefreshEnable(false)
        // Registered before super.onViewCreated runs, so the listener is already set when the base
        // class sets up the view.
        infoStreamPresenter.setLoadListener(object : InfoStreamContract.LoadListener {
            @JvmField
            var patchRedirect: ChangeQuickRedirect? = null
            override fun onLoadFinished() {
                if (PatchProxy.proxy(
                        arrayOfNulls<Any>(0),
                        this,
                        patchRedirect,
                        false,
                        490,
                        arrayOf<Class<*>>(),
                        Void.TYPE
                    ).isSupported
                ) {
                    return
                }
                // Runs on every finished load and re-reads the argument each time, so each load
                // scrolls back to the same position; an absent key gives getInt's default 0, which
                // scrolls to the top.
                if (arguments != null) {
                    mCurrentPosition =
                        arguments!!.getInt("myVideoCurrent")
                    // If the recycler layout or its layout manager is not attached yet, the scroll
                    // is skipped, but mCurrentPosition has still been updated.
                    if (commonRecyclerLayout != null && commonRecyclerLayout!!.commonRecyclerView.layoutManager != null) {
                        commonRecyclerLayout!!.commonRecyclerView.layoutManager!!.scrollToPosition(
                            mCurrentPosition
                        )
                    }
                }
            }

            // A failed load changes neither the position nor the scroll.
            override fun onLoadFailed() {}
        })
        super.onViewCreated(view, savedInstanceState)
        // this.view is the root returned from onCreateView; when the layout has no iv_back, the
        // two lines after this do nothing.
        val ivBack = this.view?.findViewById<ImageView>(R.id.iv_back)
        ivBack?.visibility = View.VISIBLE
        ivBack?.setOnClickListener(this)
    }

    override fun createFeedDataSource(): VideoFeedDataSource {
        val patchProxy =
            PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 484, arrayOf<Class<*>>(), VideoFeedDataSource::class.java)
        if (patchProxy.isSupported) {
            return patchProxy.result as VideoFeedDataSource
        }
        // activity!! throws if the fragment is not attached to an activity when the source is
        // created.
        val mLoadTypes: VideoFeedDataSource = object : VideoFeedDataSource(activity!!) {
            @JvmField
            var patchRedirect: ChangeQuickRedirect? = null
            override fun loadData(): Observable<Pair<Int, PageData>> {
                val patchProxy = PatchProxy.proxy(arrayOfNulls(0), this, patchRedirect, false, 489, arrayOf(), Observable::class.java)
                if (patchProxy.isSupported) {
                    @Suppress("UNCHECKED_CAST")
                    return patchProxy.result as Observable<Pair<Int, PageData>>
                }
                // While the type is USER, the source emits one pair with a fixed first value of 1
                // and a PageData built from "myVideoList", without calling the base loader.
                // Missing arguments or a missing key pass null into PageData. Any other load type
                // falls through to super.loadData().
                return if (getLoadType() == FeedLoadTypes.LoadType.USER) {
                    Observable.just(
                        Pair<Int, PageData>(
                            1,
                            PageData(arguments?.getParcelableArrayList<Parcelable>("myVideoList"))
                        )
                    )
                } else super.loadData()
            }
        }
        mLoadTypes.setLoadType(FeedLoadTypes.LoadType.USER)
        // With null arguments the safe call passes null to setAfter, setVideoType and setUserId;
        // with arguments that lack a key, they get the default "".
        mLoadTypes.setAfter(arguments?.getString("myVideoAfter", ""))
        mLoadTypes.setVideoType(
            arguments?.getString(
                "myVideoType",
                "",
            )
        )
        mLoadTypes.setUserId(arguments?.getString("myVideoUser", ""))
        return mLoadTypes
    }

    override fun openUserProfilePage(context: Context, video: Video) {
        if (PatchProxy.proxy(
                arrayOf(context, video),
                this,
                changeQuickRedirect,
                false,
                485,
                arrayOf(Context::class.java, Video::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // On the user's own list, tapping the author closes the activity instead of opening a
        // profile page.
        if (mIsUserMineVideo) {
            activity?.finish()
        } else {
            super.openUserProfilePage(context, video)
        }
    }

    override fun onWatchEpisodeClicked(
        context: Context, position: Int, video: Video, viewObject: BaseViewObject<*>
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any>(context, position, video, viewObject),
                this,
                changeQuickRedirect,
                false,
                486,
                arrayOf(Context::class.java, Int::class.javaPrimitiveType, Video::class.java, BaseViewObject::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The request carries episodeId, which is the first key VideoListActivity.listTag checks,
        // plus the order, video id and author of the tapped video.
        val bundle = DefaultUriRequest(context, "/video_list")
        bundle.putExtra("episodeId", video.topicId)
        bundle.putExtra("order", video.order)
        bundle.putExtra("videoId", video.videoId)
        val authorInfo: AuthorUser? = video.authorInfo
        // A video without authorInfo sends a null "myVideoUser".
        bundle.putExtra("myVideoUser", authorInfo?.userId)
        // When playerService is null, "playPosition" is sent as null.
        bundle.putExtra("playPosition", playerService?.getPlayPosition() as Serializable?)
        bundle.start()
    }

    override fun getTagName(): String {
        return TAG_FRAGMENT
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
