/*
 * Declares the Retrofit endpoints for recommended videos and for following and listing an Episode,
 * each returning an RxJava Observable. followEpisode puts the followOrNot string into the URL
 * path, so that value picks which tube endpoint is posted to, with topicId sent form-encoded. Only
 * getRecommendVideoList wraps its body in a Response, which keeps the raw request URL readable for
 * callers.
 */
package com.norvinor.video.feed.api

import com.norvinor.video.feed.episode.EpisodeVideoResponse
import com.norvinor.video.feed.export.model.Recommend
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.network.DefaultRequestConfig
import com.galbelix.commonbase.network.ServiceFactory
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface EpisodeApi {
    /**
     * 推荐短视频列表
     */
    @GET("/api/v1/video/rec")
    fun getRecommendVideoList(): Observable<Response<ModelBase<Recommend>>>

    /**
     *  查询用户是否已经关注某个Episode
     */
    @GET("/api/v1/tube/checkfollow")
    fun queryEpisodeIsFollowed(@Query("topicId") topicId: String): Observable<ModelBase<Int>>

    /**
     *  关注/取消关注 Episode
     */
    @POST("/api/v1/tube/{follow}")
    @FormUrlEncoded
    fun followEpisode(
        @Path("follow") followOrNot: String,
        @Field("topicId") topicId: String
    ): Observable<ModelBase<Any>>

    /**
     *  获取Episode视频列表
     */
    @GET("/api/v1/tube/videolist")
    fun getEpisodeVideoList(
        @Query("actionType") actionType: Int,
        @Query("topicId") topicId: String,
        @Query("authorId") authorId: String,
        @Query("order") order: Int
    ): Observable<ModelBase<EpisodeVideoResponse>>

    companion object {
        // Instances come from ServiceFactory, with DefaultRequestConfig supplying the request
        // setup.
        fun getService(): EpisodeApi {
            return ServiceFactory.getService(EpisodeApi::class.java, DefaultRequestConfig::class.java)
        }
    }
}
