package com.norvinor.video.feed.topic.api

import com.norvinor.video.feed.export.model.FeedItem
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.network.DefaultRequestConfig
import com.galbelix.commonbase.network.ServiceFactory
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The topic endpoints: a topic with a page of its videos, and following it.
 */
interface TopicApiService {

    /**
     * The topic, and the page of its videos that starts at cursor ("" for the first); the reply's
     * cursor is the next page's, empty after the last.
     */
    @GET("/api/v1/topic/detail")
    fun getTopicDetail(@Query("topicId") topicId: String, @Query("cursor") cursor: String): Observable<ModelBase<FeedItem>>

    /**
     * Follows the topic (focus true) or stops following it, for the logged-in user.
     */
    @FormUrlEncoded
    @POST("/api/v1/topic/focus")
    fun focusTopic(@Field("topicId") topicId: String, @Field("focus") focus: Boolean): Observable<ModelBase<Any>>

    companion object {
        fun defaultAdapter(): TopicApiService =
                ServiceFactory.getService(TopicApiService::class.java, DefaultRequestConfig::class.java)
    }
}
