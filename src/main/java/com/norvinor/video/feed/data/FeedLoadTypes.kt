/*
 * Holds the RxJava steps of the feed load pipeline. ResponseUrlMapper writes the request URL,
 * minus two query keys, onto a raw recommend response's body. DataToPairMapper then wraps the
 * video list as a Pair tagged 2, keeping only the items. EmptyDataChecker rejects empty pages,
 * InsertVideosCombiner splices ad videos into a page, ConcatPairCombiner joins two pages, and the
 * two filters route load types to local or remote loading.
 */
package com.norvinor.video.feed.data

import android.net.Uri
import androidx.core.util.Pair
import com.norvinor.video.feed.export.model.Recommend
import com.norvinor.video.feed.export.model.Video
import com.galbelix.ad.AdPosition
import com.galbelix.commonbase.exception.LoadException
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.util.BaseTypeUtils
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamContract
import com.galbelix.feedlist.info_stream_architecutre.data.PageData
import com.xiaomi.bn.utils.coreutils.UriUtils
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import retrofit2.Response

class FeedLoadTypes {
    /** How a page of videos joins the list: the first page, the next, or the one before. */
    enum class LoadType {
        REFRESH, LOAD_MORE, LOAD_BEFORE,
        /** A list given to the screen, not loaded. */
        USER
    }

    object ResponseUrlMapper : Function<Response<ModelBase<Recommend>>, ModelBase<Recommend>> {
        @Throws(Exception::class)
        override fun apply(response: Response<ModelBase<Recommend>>): ModelBase<Recommend> =
            stripUrlParams(response)

        /**
         * Removes session_actions and then parameters from the request URL's query, reparsing the
         * string between the two UriUtils calls.
         */
        private fun stripUrlParams(response: Response<ModelBase<Recommend>>): ModelBase<Recommend> {
            val originUrl = response.raw().request().url().toString()
            val strippedStringValue = UriUtils.removeQueryByKey(Uri.parse(originUrl), "session_actions").toString()
                .let { UriUtils.removeQueryByKey(Uri.parse(it), "parameters").toString() }
            // body() is null for an unsuccessful HTTP response, so !! throws there; otherwise the
            // body is changed in place and returned.
            return response.body()!!.apply { url = strippedStringValue }
        }
    }

    object EmptyDataChecker : Consumer<Pair<Int, PageData>> {
        @Throws(Exception::class)
        override fun accept(data: Pair<Int, PageData>) {
            checkNotEmpty(data)
        }

        private fun checkNotEmpty(data: Pair<Int, PageData>) {
            // A missing PageData gives null items, which go through the same check; an empty page
            // ends the stream with ErrorCode.FULL.
            if (BaseTypeUtils.isEmpty(data.second?.items)) {
                throw LoadException(LoadException.ErrorCode.FULL, "data is empty")
            }
        }
    }

    object DataToPairMapper : Function<ModelBase<Recommend>, Pair<Int, PageData>> {
        @Throws(Exception::class)
        override fun apply(response: ModelBase<Recommend>): Pair<Int, PageData> = response
            .toPair()

        /**
         * The first value is always 2, and a null videoList goes into PageData as is.
         */
        private fun ModelBase<Recommend>.toPair(): Pair<Int, PageData> =
            Pair.create(2, PageData(data.videoDocuments?.videoList))
    }

    /**
     * Insert indexes are 1-based: firstInsertIndex 3 puts a FIRST ad at list index 2, so it
     * becomes the third item. An index of 0, or one above the list size, skips that ad.
     */
    class InsertVideosCombiner(
        private val firstInsertIndex: Int, private val secondInsertIndex: Int
    ) : BiFunction<Any, Any, Any> {
        override fun apply(originalData: Any, insertData: Any): Any =
            insertVideos(originalData as Pair<Int, PageData>, insertData as List<Video>)

        private fun insertVideos(
            originalData: Pair<Int, PageData>, insertData: List<Video>
        ): Pair<Int, PageData> {
            // If either side is empty, the original Pair is returned untouched; a null PageData
            // throws at !!.
            if (BaseTypeUtils.isEmpty(insertData) || BaseTypeUtils.isEmpty(originalData.second!!.items)) {
                return originalData
            }

            // The page's own items list is changed in place, and every inserted video must carry
            // adInfo or !! throws.
            val dataList = originalData.second!!.items
            for (video in insertData) {
                val adProvider = video.adInfo!!
                // Inserts run in list order and shift later ones. With indexes 2 and 4, a FIRST ad
                // added first at index 1 makes the SECOND ad land at index 3 after it. Templates
                // other than FIRST and SECOND are skipped.
                when (adProvider.template) {
                    AdPosition.FIRST -> if (dataList.size >= firstInsertIndex && firstInsertIndex - 1 >= 0) {
                        dataList.add(firstInsertIndex - 1, video as Any)
                    }
                    AdPosition.SECOND -> if (dataList.size >= secondInsertIndex && secondInsertIndex - 1 >= 0) {
                        dataList.add(secondInsertIndex - 1, video as Any)
                    }
                    else -> {
                    }                    // do nothing
                }
            }
            return originalData
        }
    }

    object ConcatPairCombiner : BiFunction<Any, Any, Any> {
        override fun apply(t1: Any, t2: Any): Any =
            mergePairs(t1 as Pair<Int, PageData>, t2 as Pair<Int, PageData>)

        private fun mergePairs(
            p1: Pair<Int, PageData>,
            p2: Pair<Int, PageData>
        ): Pair<Int, PageData> {
            // Builds a new list of p1's items followed by p2's, treating null items as empty; the
            // first values of both inputs are dropped in favour of 2.
            val mergedData =
                p1.second?.items.orEmpty() + p2.second?.items.orEmpty()
            return Pair.create(2, PageData(mergedData))
        }
    }

    object LocalOrBothFilter : Predicate<InfoStreamContract.LoadType> {
        @Throws(Exception::class)
        override fun test(type: InfoStreamContract.LoadType): Boolean = isLocalOrBoth(type)

        /**
         * TYPE_BOTH passes both this filter and RemoteOrBothFilter, so a both-load takes the local
         * and the remote path.
         */
        private fun isLocalOrBoth(type: InfoStreamContract.LoadType): Boolean =
            type == InfoStreamContract.LoadType.TYPE_LOCAL || type == InfoStreamContract.LoadType.TYPE_BOTH
    }

    object RemoteOrBothFilter : Predicate<InfoStreamContract.LoadType> {
        @Throws(Exception::class)
        override fun test(type: InfoStreamContract.LoadType): Boolean = isRemoteOrBoth(type)

        private fun isRemoteOrBoth(type: InfoStreamContract.LoadType): Boolean =
            type == InfoStreamContract.LoadType.TYPE_REMOTE || type == InfoStreamContract.LoadType.TYPE_BOTH
    }
}
