/*
 * Chooses one feed fragment from the intent extras, mounts it in R.id.container, and keeps a coin
 * widget in step with events from LiveEventBus. initViews subscribes to the "coin_anim",
 * "coin_num" and "coin_progress" events. The observers reach the widget only through the nullable
 * coinCombinedView, which showLoading assigns after initData has set the layout. onFirstLaunch and
 * getRestoreTag both derive the fragment tag from the same listTag, so they agree for a given
 * intent. Most overrides first ask PatchProxy, through the shared patchRedirect3, and return its
 * result when it reports isSupported.
 */
package com.norvinor.video.feed

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.coin.view.CoinCombinedView
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.feed.topic.TopicVideoListFragment
import com.norvinor.video.player.export.PlayerProvider
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.account.export.login.LoginConfig
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.commonbase.base.BaseBackActivity
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.CoreUtils
import com.xiaomi.bn.utils.coreutils.StatusBarUtils

/**
 * Hosts the video list the intent extras ask for (see listTag) and shows the coin widget.
 */
class VideoListActivity : BaseBackActivity() {

    /**
     * Stays null until showLoading finds R.id.coin_combined_view; the event observers use safe
     * calls, so events that arrive before then are dropped.
     */
    private var coinCombinedView: CoinCombinedView? = null
    override fun initViews() {
        // A supported proxy also skips super.initViews and every subscription below.
        if (PatchProxy.proxy(arrayOfNulls(0), this, patchRedirect3, false, 498, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        super.initViews()
        StatusBarUtils.setStatusBarColor(this, 0, 0)
        StatusBarUtils.setLightMode(this, false)
        // Observed with the activity as lifecycle owner. Any "coin_anim" event, whatever its
        // payload, bounces the coin and vibrates.
        LiveEventBus.get<Any>("coin_anim").observe(this, object : Observer<Any> {
            @JvmField
            var patchRedirect: ChangeQuickRedirect? = null
            override fun onChanged(o: Any?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(o),
                        this,
                        patchRedirect,
                        false,
                        509,
                        arrayOf<Class<*>>(Any::class.java),
                        Void.TYPE
                    ).isSupported
                ) {
                    return
                }
                coinCombinedView?.animateCoinBounce()
                CoreUtils.vibrate()
            }
        })
        LiveEventBus.get("coin_num", Int::class.java)
            .observe(this, object : Observer<Int?> {
                @JvmField
                var patchRedirect: ChangeQuickRedirect? = null
                override fun onChanged(o: Int?) {
                    // The work is kept in updateCoinNum, which makes its own PatchProxy check.
                    updateCoinNum(o)
                }

                fun updateCoinNum(i: Int?) {
                    if (PatchProxy.proxy(
                            arrayOf<Any?>(i),
                            this,
                            patchRedirect,
                            false,
                            510,
                            arrayOf<Class<*>>(Int::class.javaObjectType),
                            Void.TYPE
                        ).isSupported
                    ) {
                        return
                    }
                    val accountService = AccountRouter.accountService
                    // When logged in, the count must be non-null, because i!! throws on null. When
                    // logged out, the count is ignored and the logout tip is shown.
                    if (accountService != null && accountService.isLogin()) {
                        coinCombinedView?.setCoin(i!!)
                    } else {
                        coinCombinedView?.showLogoutTip()
                    }
                }
            })
        LiveEventBus.get("coin_progress", Float::class.java)
            .observe(this, object : Observer<Float?> {
                @JvmField
                var patchRedirect: ChangeQuickRedirect? = null
                override fun onChanged(o: Float?) {
                    updateCoinProgress(o)
                }

                fun updateCoinProgress(f: Float?) {
                    if (PatchProxy.proxy(
                            arrayOf<Any?>(f),
                            this,
                            patchRedirect,
                            false,
                            511,
                            arrayOf<Class<*>>(Float::class.javaObjectType),
                            Void.TYPE
                        ).isSupported
                    ) {
                        return
                    }
                    // A null progress value throws because of f!!.
                    coinCombinedView?.setProgress(f!!, true)
                }
            })
    }

    override fun initData() {
        if (PatchProxy.proxy(
                arrayOfNulls(0), this, patchRedirect3, false, 499, arrayOf(), Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The layout must be set before showLoading, which looks up the coin view by id.
        setContentView(R.layout.activity_video_list)
        if (intent.extras == null) {
            // finish() only schedules closing, so execution goes on to showLoading even without
            // extras.
            finish()
        }
        showLoading()

    }

    override fun onFirstLaunch() {
        if (PatchProxy.proxy(
                arrayOfNulls(0), this, patchRedirect3, false, 500, arrayOf(), Void.TYPE
            ).isSupported
        ) {
            return
        }

        val bundle = intent?.extras
        //默认添加用户搜藏列表
        val fragment: BaseVideoFeedFragment = when (listTag(bundle)) {
            //添加单个剧集
            EpisodeVideoListFragment.TAG_FRAGMENT -> EpisodeVideoListFragment()
            TOPIC_VIDEO_LIST -> TopicVideoListFragment()
            SingleVideoPlayFragment.TAG_FRAGMENT -> SingleVideoPlayFragment()
            else -> UserVideoListFragment()
        }

        // The whole extras bundle becomes the fragment arguments, and each fragment reads its own
        // keys from it. With no extras, listTag gives the user tag, so UserVideoListFragment gets
        // null arguments: its flag is false, the scroll is skipped and PageData gets null.
        fragment.arguments = intent.extras
        fragment.containerId = R.id.container
        addFragments(fragment)
    }

    override fun getRestoreTag(): String {
        val patchProxy =
            PatchProxy.proxy(arrayOfNulls(0), this, patchRedirect3, false, 501, arrayOf<Class<*>>(), String::class.java)
        if (patchProxy.isSupported) {
            return patchProxy.result as String
        }
        // Uses the same listTag as onFirstLaunch, so the tag for a given intent matches the
        // fragment that was added.
        val bundle = intent?.extras
        return listTag(bundle)
    }

    /**
     * The list the extras ask for: a series (episodeId), a topic's videos (topic), one video
     * (single_video, or a Video under myVideoCurrent), else the list sent in myVideoList.
     */
    private fun listTag(bundle: Bundle?): String = when {
        bundle == null -> UserVideoListFragment.TAG_FRAGMENT
        // Order decides ties: a bundle with both "episodeId" and "topic" gives the episode tag,
        // and one with "topic" and "single_video" true gives the topic tag.
        bundle.containsKey("episodeId") -> EpisodeVideoListFragment.TAG_FRAGMENT
        bundle.containsKey("topic") -> TOPIC_VIDEO_LIST
        // A Video stored under "myVideoCurrent" selects single play, while an Int there, the type
        // UserVideoListFragment reads with getInt, falls through to the user list.
        bundle.getBoolean("single_video") || bundle.get("myVideoCurrent") is Video -> SingleVideoPlayFragment.TAG_FRAGMENT
        else -> UserVideoListFragment.TAG_FRAGMENT
    }

    override fun getPageName(): String {
        val patchProxy =
            PatchProxy.proxy(arrayOfNulls(0), this, patchRedirect3, false, 502, arrayOf<Class<*>>(), String::class.java)
        if (patchProxy.isSupported) {
            return patchProxy.result as String
        }
        // Always "VideoListActivity".
        return VideoListActivity::class.java.simpleName
    }

    override fun onFinishing() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                patchRedirect3,
                false,
                503,
                arrayOf(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Runs while the activity is finishing and releases the view of the player obtained from
        // PlayerProvider.
        PlayerProvider.player().releasePlayerView()
    }

    private fun showLoading() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                patchRedirect3,
                false,
                504,
                arrayOf(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The layout must contain coin_combined_view; otherwise the !! on the next line throws.
        coinCombinedView = findViewById(R.id.coin_combined_view)
        coinCombinedView!!.setOnClickListener(object : View.OnClickListener {
            @JvmField
            var patchRedirect: ChangeQuickRedirect? = null
            // Every path reports the click to AopAutoTrackHelper exactly once before returning.
            // When no account service exists or the user is logged out, it starts login with a
            // fixed loginSource; with no account service, the login call does nothing. When logged
            // in, only the tracking runs.
            override fun onClick(view: View) {
                if (PatchProxy.proxy(
                        arrayOf<Any>(view),
                        this,
                        patchRedirect,
                        false,
                        508,
                        arrayOf<Class<*>>(View::class.java),
                        Void.TYPE
                    ).isSupported
                ) {
                    AopAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                val accountService = AccountRouter.accountService
                if (accountService == null || !accountService.isLogin()) {
                    AccountRouter.accountService
                        ?.login(
                            this@VideoListActivity,
                            LoginConfig(loginSource = "个人页面底部金币"),
                            null
                        )
                    AopAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                AopAutoTrackHelper.trackViewOnClick(view)
            }
        })
        // Sets the starting state: logged-out users see the tip, and for logged-in users the
        // widget waits for a "coin_num" event.
        val accountService = AccountRouter.accountService
        if (accountService == null || !accountService.isLogin()) {
            coinCombinedView!!.showLogoutTip()
        }
    }

    override fun onBackPressed() {
        if (PatchProxy.proxy(
                arrayOfNulls(0), this, patchRedirect3, false, 505, arrayOf(), Void.TYPE
            ).isSupported
        ) {
            return
        }
        // A fragment tagged "user_episode" can consume the back press by returning true from
        // handleBackPressed. When it is absent or returns false, the default back handling runs.
        val fragmentByTag = findFragmentByTag2("user_episode")
        if (fragmentByTag == null || !fragmentByTag.handleBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun getView(i: Int): View? {
        val patchProxy = PatchProxy.proxy(
            arrayOf(i), this, patchRedirect3, false, 506, arrayOf(Int::class.javaPrimitiveType), View::class.java
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as View?
        }
        // The cache is created on first use. A null lookup is stored but reads back as a miss, so
        // ids that are not found are searched again on every call.
        if (findViewCache == null) {
            findViewCache = HashMap()
        }
        var view: View? = findViewCache!![i]
        if (view == null) {
            view = findViewById(i)
            findViewCache!![i] = view
        }
        return view
    }

    private var findViewCache: HashMap<Int, View?>? = null

    override fun onWindowFocusChanged(z: Boolean) {
        super.onWindowFocusChanged(z)
        AppMethodBeat.at(this, z)
    }

    companion object {
        // TopicVideoListFragment's tag.
        private const val TOPIC_VIDEO_LIST = "topic_video_list"

        /**
         * Shared by all of the activity's own PatchProxy calls; the anonymous observers and the
         * click listener pass their own patchRedirect fields instead.
         */
        @JvmField
        var patchRedirect3: ChangeQuickRedirect? = null
    }
}
