package com.norvinor.video.feed.data

import android.content.Context
import androidx.core.util.Pair
import com.norvinor.video.feed.FeedAdRepository
import com.norvinor.video.feed.api.EpisodeApi
import com.norvinor.video.feed.export.model.Video
import com.galbelix.commonbase.device.CommonPrefs
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamContract
import com.galbelix.feedlist.info_stream_architecutre.data.FeedRepository
import com.galbelix.feedlist.info_stream_architecutre.data.PageData
import com.galbelix.feedlist.info_stream_architecutre.state.PageState
import io.reactivex.Observable

/**
 * The pages of a video feed: the recommend feed with draw-feed ads put in, or the episodes of a
 * series around the order it opens at. A subclass serves the videos it was given (USER).
 */
open class VideoFeedDataSource(private val context: Context) : FeedRepository {

    enum class SourceType { RECOMMEND, FOCUS, USER, EPISODE }

    private var sourceType = SourceType.RECOMMEND
    private var loadType = FeedLoadTypes.LoadType.REFRESH
    private var userId: String? = null
    private var videoUser = ""
    private var episodeId = ""
    private var order = 0
    private var after: String? = null
    private var videoType: String? = null
    private var lastLoadTime = 0L
    private var isLoadingMore = false
    // The orders of the first and last episodes loaded, where the pages before and after start.
    private var firstOrder = 0
    private var lastOrder = 0

    fun setSourceType(type: SourceType) {
        sourceType = type
    }

    fun getLoadType() = loadType

    /** USER: the videos come with the screen, so there are no more pages. */
    fun setLoadType(type: FeedLoadTypes.LoadType) {
        loadType = type
    }

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    fun setVideoUser(userId: String) {
        videoUser = userId
    }

    fun setEpisodeId(episodeId: String) {
        this.episodeId = episodeId
    }

    fun setOrder(order: Int) {
        this.order = order
    }

    fun setAfter(after: String?) {
        this.after = after
    }

    fun setVideoType(videoType: String?) {
        this.videoType = videoType
    }

    override fun getLastLoadTime() = lastLoadTime

    /** There is no local copy: a local load gives nothing, the others ask the server. */
    override fun load(params: Any?, loadType: InfoStreamContract.LoadType): Observable<Pair<Int, PageData>> =
        Observable.just(loadType).filter(FeedLoadTypes.RemoteOrBothFilter).flatMap {
            isLoadingMore = false
            loadData()
        }.doOnNext { lastLoadTime = System.currentTimeMillis() }

    override fun loadMore(params: Any?): Observable<Pair<Int, PageData>> = Observable.defer {
        isLoadingMore = true
        if (loadType == FeedLoadTypes.LoadType.USER || sourceType == SourceType.USER) {
            Observable.just(Pair(PageState.CODE_REMOTE, PageData(emptyList<Any>())))
        } else {
            loadData()
        }
    }

    /** The first page, or the next one when loading more. FOCUS has no endpoint: no videos. */
    open fun loadData(): Observable<Pair<Int, PageData>> = when (sourceType) {
        SourceType.RECOMMEND -> Observable.zip(
            EpisodeApi.getService().getRecommendVideoList()
                .map(FeedLoadTypes.ResponseUrlMapper)
                .map(FeedLoadTypes.DataToPairMapper)
                .doOnNext(FeedLoadTypes.EmptyDataChecker),
            if (CommonPrefs.isTtadOpen()) FeedAdRepository.loadFeedAds(context) else Observable.just(emptyList<Video>()),
            FeedLoadTypes.InsertVideosCombiner(CommonPrefs.getTtadInsertFirstPosition(), CommonPrefs.getTtadInsertSecondPosition())
        ).map { it as Pair<Int, PageData> }
        SourceType.EPISODE -> if (isLoadingMore) episodePage(ACTION_AFTER, lastOrder) else episodePage(ACTION_FROM, order)
        else -> Observable.just(Pair(PageState.CODE_REMOTE, PageData(emptyList<Any>())))
    }

    /** The episodes before the first one loaded. */
    fun loadEpisodes(): Observable<Pair<Int, PageData>> = episodePage(ACTION_BEFORE, firstOrder)

    private fun episodePage(actionType: Int, order: Int): Observable<Pair<Int, PageData>> =
        EpisodeApi.getService().getEpisodeVideoList(actionType, episodeId, videoUser, order).map { response ->
            val videos: List<Video> = response.data?.episodeVideoList?.videoList.orEmpty()
            if (videos.isNotEmpty()) {
                if (actionType != ACTION_AFTER) firstOrder = videos.first().order
                if (actionType != ACTION_BEFORE) lastOrder = videos.last().order
            }
            Pair(PageState.CODE_REMOTE, PageData(ArrayList<Any>(videos)))
        }

    companion object {
        // actionType of the episode list: the page from an order on, after it, or before it.
        const val ACTION_FROM = 0
        const val ACTION_AFTER = 1
        const val ACTION_BEFORE = 2
    }
}
