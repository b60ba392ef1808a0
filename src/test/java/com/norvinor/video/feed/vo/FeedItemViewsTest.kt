/*
 * Binds feed view objects into a one-row CommonRecyclerViewEx and checks their text, icons and the
 * actions their clicks raise. onActions registers every given id with a handler that appends (id,
 * data) to raised, so raised follows click order. show() replaces the activity's content with a
 * new list on each call and idles until the row is laid out. TestAd implements AdProvider, so the
 * ad item can be driven through the download listener it registers.
 */
package com.norvinor.video.feed.vo

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galbelix.ad.AdDownloadCache
import com.galbelix.ad.AdDownloadListener
import com.galbelix.ad.AdPosition
import com.galbelix.ad.AdProvider
import com.galbelix.ad.AdSource
import com.galbelix.ad.AdState
import com.galbelix.ad.AdStatus
import com.galbelix.commonres.view.ProgressTextView
import com.galbelix.feedlist.common_recycler_layout.CommonRecyclerViewEx
import com.galbelix.feedlist.common_recycler_layout.action.ActionHandler
import com.galbelix.feedlist.common_recycler_layout.action.ViewObjectRegistry
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectCreator
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.google.gson.Gson
import com.norvinor.video.coin.manager.CoinCache
import com.norvinor.video.feed.R
import com.norvinor.video.feed.export.model.Video
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedItemViewsTest {
    /**
     * Built as a field initializer, so JUnit's new instance per test gives each test its own
     * activity.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val actions = ViewObjectRegistry()
    /** The actions raised: (action id, data). */
    private val raised = ArrayList<Pair<Int, Any?>>()

    /**
     * Each handler is registered for Any, so data of any type is recorded under its action id.
     */
    private fun onActions(vararg ids: Int) =
        ids.forEach { id -> actions.registerAction(id, Any::class.java, ActionHandler { _, _, data, _ -> raised.add(id to data) }) }

    private fun video(json: String): Video = Gson().fromJson(json, Video::class.java)

    /** Shows the view object as a row of a list, as the feed pages do, and returns the row. */
    private fun show(viewObject: BaseViewObject<*>): View {
        val list = CommonRecyclerViewEx(activity)
        activity.setContentView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        list.adapter.setData(listOf(viewObject), true)
        // Idling lets the list lay out, so getChildAt(0) returns the bound row.
        shadowOf(Looper.getMainLooper()).idle()
        return list.getChildAt(0)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun videoItemBindsTheVideoAndRaisesItsActions() {
        // supportCount 12345 is expected to show as 1.2w, reviewCount 0 as the comment label, and
        // like true as the highlighted heart.
        val video = video("""{"videoId":"vo-1","supportCount":12345,"reviewCount":0,"shareCount":3,"like":true,"isTube":true,
            "authorInfo":{"userId":"vo-author-1","nickname":"阿青","totalCoinCount":100}}""")
        onActions(R.id.vo_action_video_avatar_click, R.id.vo_action_video_like_click, R.id.vo_action_video_input_comment_click,
            R.id.vo_action_video_share_click, R.id.vo_action_video_episode_click)
        val item = VideoViewObject(activity, video, actions, ViewObjectCreator())
        val row = show(item)

        assertEquals("阿青", row.text(R.id.tv_author_name))
        assertEquals("100金币", row.text(R.id.tv_author_coin))
        assertEquals(listOf("1.2w", "评论", "3"), listOf(row.text(R.id.tv_like), row.text(R.id.tv_comment), row.text(R.id.tv_share)))
        assertEquals(R.drawable.ic_like_highlight, shadowOf(row.findViewById<ImageView>(R.id.iv_heart)!!.drawable).createdFromResId)
        // A series' episode button shows once the page says it has played far enough.
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.tv_follow_episode)!!.visibility)
        // Called on the item directly, as the page would do after enough playback.
        item.showFollowEpisodeView()
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tv_follow_episode)!!.visibility)

        // Clicks go in the same order as the expected action list, since raised keeps order.
        listOf(R.id.info_view, R.id.cl_like, R.id.tv_comment, R.id.tv_share, R.id.tv_follow_episode)
            .forEach { row.findViewById<View>(it)!!.performClick() }
        assertEquals(listOf(R.id.vo_action_video_avatar_click, R.id.vo_action_video_like_click, R.id.vo_action_video_input_comment_click,
            R.id.vo_action_video_share_click, R.id.vo_action_video_episode_click), raised.map { it.first })
        // The avatar action carries the bound video as its data.
        assertEquals(video, raised[0].second)
    }

    /** The author's coins known to the app win over those the video carries; a count of 0 shows its label. */
    @Test
    fun videoItemPrefersKnownCoinsAndLabelsEmptyCounts() {
        // CoinCache holds 50 for this author, against the 100 carried in the video's JSON.
        CoinCache.putCoin("vo-author-2", 50)
        val row = show(VideoViewObject(activity, video("""{"videoId":"vo-2","authorInfo":{"userId":"vo-author-2","totalCoinCount":100}}"""),
            actions, ViewObjectCreator()))
        assertEquals("50金币", row.text(R.id.tv_author_coin))
        // With no counts in the JSON, the like and share labels show text instead of 0.
        assertEquals(listOf("点赞", "分享"), listOf(row.text(R.id.tv_like), row.text(R.id.tv_share)))
        assertEquals(R.drawable.ic_like_normal, shadowOf(row.findViewById<ImageView>(R.id.iv_heart)!!.drawable).createdFromResId)
    }

    @Test
    fun episodeItemPlaysFromItsCoverAndPicksFromItsPoster() {
        onActions(R.id.vo_action_video_episode_cover_click, R.id.vo_action_video_episode_click)
        val episode = video("""{"videoId":"vo-e1","episodeName":"第1集","coverUrl":"/img/e1.png"}""")
        // The episode is marked selected before it is bound.
        val item = EpisodeVideoViewObject(activity, episode, actions, ViewObjectCreator()).apply { isSelected = true }
        val row = show(item)
        assertEquals("第1集", row.text(R.id.tv_episode_num))
        // The poster is clicked first and the selected cover second, and only the cover's action
        // is expected in raised.
        row.findViewById<View>(R.id.iv_poster)!!.performClick()
        row.findViewById<View>(R.id.cover_selected)!!.performClick()
        // Clicking the cover flips the item to playing, and the pause icon is shown.
        assertEquals(true, item.isPlaying)
        assertEquals(R.drawable.ic_episode_pause, shadowOf(row.findViewById<ImageView>(R.id.iv_play_or_pause)!!.drawable).createdFromResId)
        // The selected episode is not picked again from its poster.
        assertEquals(listOf(R.id.vo_action_video_episode_cover_click to episode), raised)
    }

    @Test
    fun adItemShowsTheDownloadProgressAndClose() {
        onActions(R.id.vo_action_video_ad_close_click)
        val ad = TestAd()
        // A cached download at 40% for this ad id makes the button show progress from the first
        // bind.
        AdDownloadCache.putDownload(ad.adId, ad.appName, "vo.apk", 40, AdState.ACTIVE)
        val row = show(VideoAdViewObject(activity, Video().apply { adInfo = ad }, actions, ViewObjectCreator()))
        val button = row.findViewById<ProgressTextView>(R.id.progress_text)!!
        assertEquals(listOf("好玩游戏", "一句介绍"), listOf(row.text(R.id.tv_ad_name), row.text(R.id.tv_ad_desc)))
        assertEquals("下载中 40%", button.textView.text.toString())
        assertEquals(40, button.progressBar.progress)

        // Shown, the item hears the download: paused keeps the cached progress.
        ad.listener!!.onDownloadStatusChanged(ad.adId, AdState.PAUSED, null, null)
        assertEquals("继续下载", button.textView.text.toString())
        // Progress 75 updates both the label and the bar.
        ad.listener!!.onDownloadProgress(ad.adId, 75, null, null)
        assertEquals(listOf("下载中 75%", "75"), listOf(button.textView.text.toString(), button.progressBar.progress.toString()))

        row.findViewById<View>(R.id.iv_close)!!.performClick()
        // The close click is the only action recorded.
        assertEquals(R.id.vo_action_video_ad_close_click, raised.single().first)
    }

    /** An app ad with no view of its own. */
    private class TestAd : AdProvider {
        /**
         * Holds the listener the ad item registers, so the test can call it directly.
         */
        var listener: AdDownloadListener? = null
        override val title = "立即下载"
        override val description = "/img/ad_icon.png"
        override val appName = "好玩游戏"
        /**
         * The item shows this value in its description line, as the first ad assertion checks.
         */
        override val filePath = "一句介绍"
        override val adId = "vo-ad-1"
        override val status = AdStatus.APP
        override val source = AdSource("/img/ad_cover.png", 720, 1280)
        override val template = AdPosition.FIRST
        override val view: View? = null
        override fun addListener(listener: AdDownloadListener?) {
            this.listener = listener
        }
        override fun show() {}
        override fun dismiss() {}
    }
}
