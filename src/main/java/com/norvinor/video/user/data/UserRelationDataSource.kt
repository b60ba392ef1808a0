/*
 * Feeds the follow or fans list of one user to the feed list framework through getRelationList.
 * load clears the cursor and fetches the first page. loadMore sends the cursor that the previous
 * page returned, or fails with FULL once the server reports no more. Each successful page updates
 * the cursor, the more flag and the load time.
 */
package com.norvinor.video.user.data

import androidx.core.util.Pair
import com.galbelix.commonbase.exception.LoadException
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamContract
import com.galbelix.feedlist.info_stream_architecutre.data.FeedRepository
import com.galbelix.feedlist.info_stream_architecutre.data.PageData
import com.galbelix.feedlist.info_stream_architecutre.state.PageState
import com.norvinor.video.user.api.UserFeedService
import io.reactivex.Observable

/**
 * The users userId follows, or its fans, page by page from the server (nothing is cached).
 */
class UserRelationDataSource(private val isFans: Boolean, private val userId: String) : FeedRepository {
    private var endMark = ""
    private var hasMore = true
    private var lastLoadTime = 0L

    override fun getLastLoadTime(): Long = lastLoadTime

    override fun load(params: Any?, loadType: InfoStreamContract.LoadType): Observable<Pair<Int, PageData>> {
        // defer runs the reset when the Observable is subscribed, so each subscriber starts again
        // from the first page.
        return Observable.defer {
            endMark = ""
            hasMore = true
            page()
        }
    }

    override fun loadMore(params: Any?): Observable<Pair<Int, PageData>> {
        return Observable.defer {
            if (hasMore) page() else Observable.error(LoadException(LoadException.ErrorCode.FULL, "no more users"))
        }
    }

    private fun page(): Observable<Pair<Int, PageData>> {
        return UserFeedService.getInstance().getRelationList(userId, if (isFans) "fans" else "focus", endMark)
            .map { model ->
                if (model.status != 200) {
                    // The exception is thrown inside map, so the subscriber gets an error and the
                    // cursor stays as it was.
                    throw LoadException(LoadException.ErrorCode.STATUS, "request status error status=" + model.status)
                }
                endMark = model.data.getNextEndMark().orEmpty()
                hasMore = model.data.isHasMore
                lastLoadTime = System.currentTimeMillis()
                Pair(PageState.CODE_REMOTE, PageData(model.data.list))
            }
    }
}
