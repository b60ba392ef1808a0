/*
 * Loads feed ads from two positions in parallel and wraps each ad in a Video for the feed list.
 * Each source is built to emit exactly one list and then complete, whether the ads load, the
 * service reports an error, a call throws or two seconds pass. Zip then pairs the two lists and
 * merges them with the first position before the second. An empty result therefore still arrives,
 * instead of an error or a hang.
 */
package com.norvinor.video.feed

import android.content.Context
import com.norvinor.video.feed.export.model.Video
import com.galbelix.ad.AdPosition
import com.galbelix.ad.AdProvider
import com.galbelix.ad.draw.DrawFeedAdProvider
import com.galbelix.ad.reward.AdServiceFactory
import com.galbelix.commonbase.util.BaseTypeUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.functions.BiFunction
import java.util.Collections
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * 广告数据仓库
 */
object FeedAdRepository {

    fun loadFeedAds(context: Context): Observable<List<Video>> {
        // 合并两个广告源的数据
        return Observable.zip(
            loadAdsFromSource(context, AdPosition.FIRST),
            loadAdsFromSource(context, AdPosition.SECOND),
            AdListMerger
        )
    }

    /**
     * 合并两个广告列表的合并器
     */
    object AdListMerger : BiFunction<List<AdProvider>, List<AdProvider>, List<Video>> {
        override fun apply(list1: List<AdProvider>, list2: List<AdProvider>): List<Video> {
            return mergeAdLists(list1, list2)
        }

        fun mergeAdLists(
            list1: List<AdProvider>,
            list2: List<AdProvider>
        ): List<Video> {
            if (BaseTypeUtils.isEmpty(list1) && BaseTypeUtils.isEmpty(list2)) {
                return Collections.emptyList()
            }

            val mergedAdList = mutableListOf<AdProvider>()
            if (!BaseTypeUtils.isEmpty(list1)) {
                mergedAdList.addAll(list1)
            }
            if (!BaseTypeUtils.isEmpty(list2)) {
                mergedAdList.addAll(list2)
            }

            val videoList = mutableListOf<Video>()
            // Each ad becomes its own Video with a fresh random UUID as its videoId, so identical
            // ads still get distinct ids. For example, 2 ads from the first source and 3 from the
            // second give 5 Videos in that order.
            for (ad in mergedAdList) {
                val video = Video()
                video.videoId = UUID.randomUUID().toString()
                video.adInfo = ad
                videoList.add(video)
            }
            return videoList
        }
    }

    private fun loadAdsFromSource(
        context: Context,
        position: AdPosition
    ): Observable<List<AdProvider>> {
        // 超时后返回空列表
        return Observable.create(AdListSubscriber(context, position))
            .timeout(2, TimeUnit.SECONDS, EmptyAdListSource)
    }

    /**
     * 广告加载源
     */
    class AdListSubscriber(
        private val context: Context,
        private val position: AdPosition
    ) : ObservableOnSubscribe<List<AdProvider>> {
        override fun subscribe(emitter: ObservableEmitter<List<AdProvider>>) {
            try {
                AdServiceFactory.getService(context, DrawFeedAdProvider::class.java).loadAds(position,
                    AdListSuccessConsumer(emitter), AdListErrorConsumer(emitter)
                )
            } catch (e: Exception) {
                // A synchronous failure from getService or loadAds becomes an empty list, so zip
                // still receives a value for this position.
                emitter.onNext(Collections.emptyList())
                emitter.onComplete()
                e.printStackTrace()
            }
        }

        class AdListSuccessConsumer(private val emitter: ObservableEmitter<List<AdProvider>>) :
            io.reactivex.functions.Consumer<List<AdProvider>> {
            override fun accept(t: List<AdProvider>) {
                onAdsLoaded(t)
            }

            fun onAdsLoaded(t: List<AdProvider>) {
                emitter.onNext(t)
                emitter.onComplete()
            }
        }

        class AdListErrorConsumer(private val emitter: ObservableEmitter<List<AdProvider>>) :
            io.reactivex.functions.Consumer<Throwable> {
            override fun accept(t: Throwable) {
                onAdsError(t)
            }

            /**
             * The throwable is not forwarded. Emitting an empty list instead lets the zip with the
             * other position still complete.
             */
            fun onAdsError(t: Throwable) {
                emitter.onNext(Collections.emptyList())
                emitter.onComplete()
            }
        }
    }

    /**
     * Serves as the timeout fallback and emits one empty list synchronously on subscribe.
     */
    object EmptyAdListSource : ObservableSource<List<AdProvider>> {
        override fun subscribe(observer: io.reactivex.Observer<in List<AdProvider>>) {
            observer.onNext(Collections.emptyList())
            observer.onComplete()
        }
    }
}
