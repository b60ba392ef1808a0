/*
 * Drives a user profile screen: a header of user details above a pager of feed-list tabs, one per
 * title in UserTabs.tabTitles, with a line-indicator tab bar. onCreateView inflates the layout and
 * restores userId, then onViewCreated builds the top view, header, pager and tab bar in that order
 * and sets hasInit. requestUserInfo zips the home-info and episode requests through HomeZipper and
 * stores the results in userUserInfo, videoHome and episodeList. It then refreshes the header, the
 * episode tab title and each tab fragment the pager adapter has created. On failure, or through
 * resetVideoListPage, those created tab fragments are told to reset their pages.
 */
package com.norvinor.video.user.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.user.UserR
import com.norvinor.video.user.api.UserApi
import com.norvinor.video.user.model.EpisodeResponse
import com.norvinor.video.user.model.SimpleEpisode
import com.norvinor.video.user.model.UserHomePage
import com.norvinor.video.user.model.UserInfo
import com.norvinor.video.user.model.VideoHome
import com.norvinor.video.user.view.UserTopView
import com.galbelix.commonbase.adapter.FragmentPagerItemAdapter
import com.galbelix.commonbase.base.BaseFragment2
import com.galbelix.commonbase.exception.LoadException
import com.galbelix.commonbase.imageloader.api.ImageLoader
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.util.CountFormatter
import com.galbelix.commonbase.util.ViewPagerHelper
import com.galbelix.commonres.view.CircleImageView
import com.galbelix.commonres.widget.CommonViewPager
import com.galbelix.commonres.widget.indicator.CommonNavigator
import com.galbelix.commonres.widget.indicator.LinePagerIndicator
import com.galbelix.commonres.widget.indicator.MagicIndicator
import com.galbelix.commonres.widget.indicator.NavigatorAdapter
import com.galbelix.commonres.widget.indicator.PagerIndicator
import com.galbelix.commonres.widget.indicator.PagerTitleView
import com.galbelix.commonres.widget.indicator.ScaleTransitionPagerTitleView
import com.galbelix.commonres.widget.shape.ShapeTextView
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.uber.autodispose.AutoDispose
import com.xiaomi.bn.utils.coreutils.DimensionUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

abstract class BaseUserFragment : BaseFragment2() {

    lateinit var rootView: ConstraintLayout
    /**
     * Bundle key under which userId is saved and later restored.
     */
    private val saveStateUserId = "SaveState.UserId"

    var userId: String? = null

    /**
     * True from the end of onViewCreated until onDestroyView; resetVideoListPage does nothing
     * while it is false.
     */
    var hasInit = false

    /**
     * Tab positions are looked up by title, so a title missing from UserTabs.tabTitles gives -1.
     * That value matches no pager position, so the tab's fragment and title view are never
     * captured.
     */
    var mineIndex = UserTabs.tabTitles.indexOf("作品")
    var rewardIndex = UserTabs.tabTitles.indexOf("打赏")
    var episodeIndex = UserTabs.tabTitles.indexOf("追剧")

    var userUserInfo: UserInfo? = null
    var videoHome: VideoHome? = null
    /**
     * Episodes from the last successful request; passed to the mine tab and checked before the
     * automatic tab switch.
     */
    private var episodeList: List<SimpleEpisode>? = null
    /**
     * Stops requestUserInfo from starting a second request while one is running; doFinally clears
     * it on success, error or disposal.
     */
    private var isRequest = false

    lateinit var mCommonNavigatorView: CommonNavigator
    lateinit var pagerAdapter: FragmentPagerItemAdapter

    /**
     * Assigned only when the pager adapter creates the fragment at the matching index, which is
     * why every use checks isInitialized first.
     */
    lateinit var mineFeedListFragment: UserFeedListFragment
    lateinit var rewardFeedListFragment: UserFeedListFragment
    lateinit var episodeListFragment: UserFeedListFragment
    /**
     * Captured when the navigator builds the title views; null until then, and updateNavigator
     * skips a null episode title.
     */
    var mineTitleView: ScaleTransitionPagerTitleView? = null
    var rewardTitleView: ScaleTransitionPagerTitleView? = null
    var episodeTitleView: ScaleTransitionPagerTitleView? = null

    // 初始化顶部视图
    abstract fun insertTopView()

    /**
     * initIndicator reads pagerAdapter.count and the pager, so initViewPager must run before it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        insertTopView()
        initView()
        initViewPager()
        initIndicator()
        hasInit = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        rootView =
            inflater.inflate(UserR.LayoutResources.fragment_user, container, false) as ConstraintLayout
        // Only fills userId when none was set already, so a value assigned before re-creation
        // takes precedence over the saved one.
        if (savedInstanceState != null && userId == null) {
            userId = savedInstanceState.getString(saveStateUserId)
        }
        return rootView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null userId makes the elvis return early, so nothing is stored.
        outState.putString(saveStateUserId, userId ?: return)
    }

    open fun initView() {
        // Recomputes the header's minimum height on every app bar layout change, but writes it
        // only when it differs. For example, a 24px status bar plus a 56px top bar gives 80.
        requireView().findViewById<AppBarLayout>(UserR.Id.app_bar_layout)!!
            .addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                // 用户信息区域的最小高度为状态栏高度加顶部栏高度
                val paddingTop = QMUIStatusBarHelper.getStatusbarHeight(context)
                // The !! on the next line throws if the layout has no top_bar_bg view.
                val compatToolbar: View? = requireView().findViewById(UserR.Id.top_bar_bg)
                val minHeight = paddingTop + compatToolbar!!.height
                if (requireView().findViewById<UserTopView>(UserR.Id.cl_user_top)!!.minHeight != minHeight) {
                    requireView().findViewById<UserTopView>(UserR.Id.cl_user_top)!!
                        .minHeight = minHeight
                    requireView().findViewById<UserTopView>(UserR.Id.cl_user_top)!!
                        .minimumHeight = minHeight
                }
            }
    }

    // 初始化导航的标题栏
    private fun initIndicator() {
        mCommonNavigatorView = CommonNavigator(context)
        // The tab bar gets 24dp of right padding and 25dp of bottom padding, converted to pixels.
        mCommonNavigatorView.rightPadding = DimensionUtils.dp2px(24.0f)
        mCommonNavigatorView.bottomPadding = DimensionUtils.dp2px(25.0f)
        mCommonNavigatorView.adapter = object : NavigatorAdapter() {
            // One title per pager page.
            override fun getCount() = pagerAdapter.count

            override fun getTitleView(
                context: Context, index: Int
            ): PagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = pagerAdapter.getPageTitle(index).toString()
                // 标题字大小
                simplePagerTitleView.textSize = 18.0f
                // Each title's initial selected state follows the pager's current item at the
                // moment the title is built.
                val currentItem = requireView().findViewById<CommonViewPager>(UserR.Id.view_pager)!!.currentItem
                simplePagerTitleView.setSelectState(index, index == currentItem)
                // References are kept so updateNavigator can later rewrite the episode tab's text.
                if (index == mineIndex) {
                    mineTitleView = simplePagerTitleView
                } else if (index == rewardIndex) {
                    rewardTitleView = simplePagerTitleView
                } else if (index == episodeIndex) {
                    episodeTitleView = simplePagerTitleView
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): PagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = 2
                // The indicator is a 5dp by 18dp line with 3dp rounded corners.
                indicator.lineHeight = DimensionUtils.dp2px(5.0f).toFloat()
                indicator.lineWidth = DimensionUtils.dp2px(18.0f).toFloat()
                indicator.roundRadius = DimensionUtils.dp2px(3.0f).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(context.resources.getColor(UserR.Color.white))
                return indicator
            }

            override fun onTitleClick(index: Int, title: String) {
                val pager = requireView().findViewById<CommonViewPager>(UserR.Id.view_pager)!!
                val currentItem =
                    pager.currentItem
                if (currentItem != index) {
                    // Neighbouring tabs scroll smoothly. For example, going from tab 0 to 1
                    // animates, while going from 0 to 2 jumps and then tells the navigator of the
                    // selection directly.
                    if (index == currentItem + 1 || index == currentItem - 1) {
                        // 相邻页采用平滑方式，其他采用非平滑
                        requireView().findViewById<CommonViewPager>(UserR.Id.view_pager)!!
                            .setCurrentItem(index, true)
                    } else {
                        requireView().findViewById<CommonViewPager>(UserR.Id.view_pager)!!
                            .setCurrentItem(index, false)
                        mCommonNavigatorView.onPageSelected(index)
                    }
                }
            }
        }
        // Attaches the navigator to the indicator, and ViewPagerHelper.bind links the indicator to
        // the pager's scroll and selection events.
        val magicIndicator: MagicIndicator = requireView().findViewById(UserR.Id.magic_indicator)!!
        magicIndicator.setNavigator(mCommonNavigatorView)
        ViewPagerHelper.bind(
            requireView().findViewById<MagicIndicator>(UserR.Id.magic_indicator),
            requireView().findViewById<CommonViewPager>(UserR.Id.view_pager)
        )
        val leftTabLayout: MagicIndicator  = requireView().findViewById(UserR.Id.magic_indicator)!!
        leftTabLayout.setNavigator(mCommonNavigatorView)
    }

    // 初始化ViewPager
    open fun initViewPager() {
        // Builds one UserFeedListFragment page per tab title, each receiving its title under
        // "page_channel".
        val builder = FragmentPagerItemAdapter.Builder(
            context,
            childFragmentManager
        )
        UserTabs.tabTitles.forEach {
            val bundle = Bundle()
            bundle.putString("page_channel", it)
            builder.add(it, UserFeedListFragment::class.java, bundle)
        }

        pagerAdapter = builder.build()
        // Captures created fragments by position; any position other than the three tab indexes is
        // ignored.
        pagerAdapter.setOnInstantiateFragmentListener(object : FragmentPagerItemAdapter.OnInstantiateFragmentListener {
            override fun onInstantiateFragment(position: Int, fragment: Fragment, bundle: Bundle?) {
                if (fragment is UserFeedListFragment) {
                    when (position) {
                        mineIndex -> {
                            mineFeedListFragment = fragment
                        }
                        rewardIndex -> {
                            rewardFeedListFragment = fragment
                        }
                        episodeIndex -> {
                            episodeListFragment = fragment
                        }
                    }
                }
            }
        })

        // Keeps two pages on each side of the current one alive, so their fragments stay captured.
        requireView().findViewById<CommonViewPager>(UserR.Id.view_pager)!!.offscreenPageLimit = 2
        requireView().findViewById<CommonViewPager>(UserR.Id.view_pager)!!.adapter = pagerAdapter
    }

    // 更新顶部视图
    private fun updateUserTopView() {
        // Updates the header fields first, then the episode tab title.
        updateUserInfo()
        updateNavigator()
    }

    open fun updateUserInfo() {
        // Does nothing until a request has stored user info.
        userUserInfo?.let {
            requireView().findViewById<AppCompatTextView>(UserR.Id.tv_name)!!.text = it.nickname

            ImageLoader.with(context).setUrl(it.headIcon)
                .setFallbackRes(UserR.Drawable.ic_user_default)
                .setFallbackRes(UserR.Drawable.ic_user_default)
                .into(requireView().findViewById<CircleImageView>(UserR.Id.iv_user_photo))
            // Shows province and city joined by a space.
            requireView().findViewById<AppCompatTextView>(UserR.Id.tv_location)!!.text =
                "${it.province} ${it.city}"
            updateGender(it.gender)
            // The coin total goes through CountFormatter before display.
            requireView().findViewById<ShapeTextView>(UserR.Id.tv_monkey)!!.text =
                CountFormatter.format(it.totalCoinCount)
        }

    }

    // 更新顶部的性别图标，0 展示男性 icon，1 展示女性 icon，其他隐藏
    fun updateGender(gender: Int) {
        when (gender) {
            0 -> {
                requireView().findViewById<AppCompatImageView>(UserR.Id.iv_gender)!!
                    .setBackgroundResource(UserR.Drawable.ic_male)
                requireView().findViewById<AppCompatImageView>(UserR.Id.iv_gender)!!
                    .visibility = View.VISIBLE
            }
            1 -> {
                requireView().findViewById<AppCompatImageView>(UserR.Id.iv_gender)!!
                    .setBackgroundResource(UserR.Drawable.ic_female)
                requireView().findViewById<AppCompatImageView>(UserR.Id.iv_gender)!!
                    .visibility = View.VISIBLE
            }
            else -> {
                requireView().findViewById<AppCompatImageView>(UserR.Id.iv_gender)!!.visibility =
                    View.GONE
            }
        }
    }

    // 更新导航的标题栏，添加追剧数量
    private fun updateNavigator() {
        videoHome?.let {
            val myEpisodeCount = it.myEpisodeCount
            // With a count of 3, the episode title becomes the page title followed by " 3".
            // Otherwise the plain title is restored, which removes any earlier count.
            if (myEpisodeCount > 0) {
                episodeTitleView?.let { item ->
                    item.text =
                        "${pagerAdapter.getPageTitle(episodeIndex)} $myEpisodeCount"
                }
            } else {
                episodeTitleView?.let { item ->
                    item.text = pagerAdapter.getPageTitle(episodeIndex).toString()
                }
            }
        }
    }

    // 更新视频流的列表
    open fun updateVideoListView() {
        videoHome?.let {
            if (::mineFeedListFragment.isInitialized)
                // The mine tab gets myVideo together with episodeList, the reward tab gets
                // favoriteVideo with no episodes, and the episode tab gets myEpisode; each also
                // receives its own continuation value.
                mineFeedListFragment.update(userId, it.myVideo as ArrayList<Video>, episodeList, it.myVideoAfter)
            if (::rewardFeedListFragment.isInitialized)
                rewardFeedListFragment.update(userId, it.favoriteVideo as ArrayList<Video>, null, it.favoriteVideoAfter)
            if (::episodeListFragment.isInitialized)
                episodeListFragment.updateEpisode(userId, it.myEpisode as ArrayList<SimpleEpisode>, it.myEpisodeAfter)

            // 只有作品为0，并且没有追剧时，当前页切换到打赏页面
            if (it.myCount == 0 && episodeList.isNullOrEmpty()) {
                // myCount already includes episodes added in requestUserInfo. The switch happens
                // only when the pager is still on the mine tab, so a tab the user picked is left
                // alone.
                if (requireView().findViewById<CommonViewPager>(UserR.Id.view_pager)!!.currentItem == mineIndex) {
                    requireView().findViewById<CommonViewPager>(UserR.Id.view_pager)!!
                        .setCurrentItem(rewardIndex, true)
                }
            }
        }

    }

    @SuppressLint("CheckResult")
    fun requestUserInfo() {
        // Without a userId no request is made.
        val userId = userId ?: return
        if (isRequest) return
        isRequest = true
        // zip emits only once both responses arrive, and HomeZipper decides whether the pair
        // counts as an error.
        Observable.zip(
            UserApi.create().getUserHomeInfo(userId),
            UserApi.create().getEpisode(userId),
            HomeZipper
        )
            .subscribeOn(Schedulers.io())
            .doFinally(Action { isRequest = false })
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Results are applied on the main thread; AutoDispose ends the subscription when
                // scopeProvider's scope ends.
                userUserInfo = it.first.userInfo
                videoHome = it.first.videoHome
                episodeList = it.second
                if (it.second.isNotEmpty()) {
                    // Adds the episode count to myCount; for example, 0 works plus 2 episodes
                    // becomes 2, which prevents the switch to the reward tab. If videoHome is
                    // null, the safe-call assignment does nothing.
                    videoHome?.myCount = videoHome?.let { home -> home.myCount + it.second.size } ?: 0
                }
                updateUserTopView()
                updateVideoListView()
            }, {
                // The error path prints the trace and calls onRequestError, which by default
                // resets every created tab including episodes.
                it.printStackTrace()
                onRequestError()
            })
    }

    open fun resetVideoListPage(resetEpisode: Boolean) {
        // Skipped before onViewCreated completes and after onDestroyView, when the tab fragments
        // may not belong to a live view.
        if (hasInit) {
            if (::mineFeedListFragment.isInitialized)
                mineFeedListFragment.resetPage(userId, resetEpisode)
            if (::rewardFeedListFragment.isInitialized)
                rewardFeedListFragment.resetPage(userId, resetEpisode)
            if (::episodeListFragment.isInitialized)
                episodeListFragment.resetPage(userId, resetEpisode)
        }
    }

    open fun onRequestError() {
        resetVideoListPage(true)
    }

    /**
     * Merges the two responses into a pair of home page and episode list, failing only when both
     * requests report an error.
     */
    object HomeZipper :
        BiFunction<ModelBase<UserHomePage>, ModelBase<EpisodeResponse>, Pair<UserHomePage, List<SimpleEpisode>>> {

        @Throws(Exception::class)
        override fun apply(
            userHome: ModelBase<UserHomePage>,
            episode: ModelBase<EpisodeResponse>
        ): Pair<UserHomePage, List<SimpleEpisode>> {
            // Throws only when neither status is 200; the message carries the home response's
            // returnCode and status. For example, home 500 with episodes 200 still yields an empty
            // UserHomePage(null, null) plus the episodes.
            if (userHome.status != 200 && episode.status != 200) {
                val loadException = LoadException(
                    LoadException.ErrorCode.STATUS,
                    "request status error. returnCode=" + userHome.returnCode + ", status=" + userHome.status
                )
                loadException.setStatusError(true)
                throw loadException
            }
            var userHomePage: UserHomePage = UserHomePage(null, null)
            var episodes: List<SimpleEpisode> = emptyList()
            if (userHome.status == 200) {
                userHomePage = userHome.data
            }
            if (episode.status == 200) {
                // A missing simpleEpisode falls back to an empty list.
                episodes = episode.data.simpleEpisode?.episodeList ?: emptyList()
            }
            return Pair(userHomePage, episodes)
        }
    }

    override fun onDestroyView() {
        // Cleared before super so later resetVideoListPage calls become no-ops once the view is
        // gone.
        hasInit = false
        super.onDestroyView()
    }

}
