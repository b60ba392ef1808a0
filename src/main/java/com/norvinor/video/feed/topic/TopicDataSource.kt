/*
 * Serves a topic's videos to the info-stream list in pages. load returns the videos TopicStore
 * already keeps for the topic as a local page, and goes to the server's first page only when none
 * are kept. loadMore asks for the page after the cursor. Each server page is merged into
 * TopicStore and moves the cursor on, so the store and this source stay at the same position. An
 * empty cursor ends paging.
 */
package com.norvinor.video.feed.topic

import androidx.core.util.Pair
import com.norvinor.video.feed.export.model.Topic
import com.norvinor.video.feed.topic.api.TopicApiService
import com.galbelix.commonbase.exception.ApiException
import com.galbelix.commonbase.exception.LoadException
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamContract
import com.galbelix.feedlist.info_stream_architecutre.data.FeedRepository
import com.galbelix.feedlist.info_stream_architecutre.data.PageData
import com.galbelix.feedlist.info_stream_architecutre.state.PageState
import io.reactivex.Observable

/**
 * The videos of a topic for the player over them: first those its topic page has loaded
 * (TopicStore), then the next pages from the server from after, the cursor that page had reached.
 */
class TopicDataSource(private val topic: Topic?, after: String) : FeedRepository {

    /**
     * Starts at the cursor the kept videos had reached, so the first loadMore after a local page
     * continues where the topic page stopped; "" means the last page has been read.
     */
    private var cursor = after
    private var lastLoadTime = 0L

    override fun getLastLoadTime(): Long = lastLoadTime

    override fun load(params: Any?, loadType: InfoStreamContract.LoadType): Observable<Pair<Int, PageData>> {
        val kept = topic?.let { TopicStore.getTopicFeed(it) }
        // A kept list that is missing or empty falls through to a fresh server load, and the
        // cursor is left untouched on the local path.
        if (kept != null && kept.videos.isNotEmpty()) {
            return Observable.just(Pair(PageState.CODE_LOCAL, PageData(kept.videos)))
        }
        // Nothing is kept, so paging restarts from the first page, whatever cursor was passed in.
        cursor = ""
        return loadPage()
    }

    override fun loadMore(params: Any?): Observable<Pair<Int, PageData>> {
        // The FULL error tells the list there is nothing more, instead of asking the server again.
        if (cursor.isEmpty()) {
            return Observable.error(LoadException(LoadException.ErrorCode.FULL, "topic has no more videos"))
        }
        return loadPage()
    }

    private fun loadPage(): Observable<Pair<Int, PageData>> =
            TopicApiService.defaultAdapter().getTopicDetail(topic?.topicId ?: "", cursor).map { base ->
                if (base.status != 200) {
                    // A non-200 status becomes a stream error thrown before the store, cursor and
                    // load time change.
                    throw ApiException(base.status, base.msg)
                }
                val item = base.data
                // The reply's topic is preferred over the one given, and a missing reply cursor is
                // stored as "" like the last page.
                TopicStore.saveTopic(item.topic ?: topic, item.cursor ?: "", item.videos)
                cursor = item.cursor ?: ""
                // Only a successful server page updates the load time; local pages leave it as it
                // was.
                lastLoadTime = System.currentTimeMillis()
                Pair(PageState.CODE_REMOTE, PageData(item.videos))
            }
}
