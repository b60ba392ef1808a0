package com.norvinor.video.feed.api

import com.norvinor.video.feed.episode.EpisodeVideoResponse
import com.norvinor.video.feed.export.model.Recommend
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.network.NormalServiceInfo
import com.galbelix.commonbase.network.RetrofitAdapter
import io.reactivex.j
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit declarations. In followEpisode, the caller's followOrNot string becomes the last path
 * segment under /api/v1/tube/, so it chooses the endpoint. topicId is sent as a form-encoded
 * field.
 */
interface EpisodeApi {
    /**
     * 推荐短视频列表
     */
    @GET("/api/v1/video/rec")
    fun getRecommendVideoList(): j<Response<ModelBase<Recommend>>>

    /**
     *  查询用户是否已经关注某个Episode
     */
    @GET("/api/v1/tube/checkfollow")
    fun queryEpisodeIsFollowed(@Query("topicId") topicId: String): j<ModelBase<Int>>

    /**
     *  关注/取消关注 Episode
     */
    @POST("/api/v1/tube/{follow}")
    @FormUrlEncoded
    fun followEpisode(
        @Path("follow") followOrNot: String,
        @Field("topicId") topicId: String
    ): j<ModelBase<Any>>

    /**
     *  获取Episode视频列表
     */
    @GET("/api/v1/tube/videolist")
    fun getEpisodeVideoList(
        @Query("actionType") actionType: Int,
        @Query("topicId") topicId: String,
        @Query("authorId") authorId: String,
        @Query("order") order: Int
    ): j<ModelBase<EpisodeVideoResponse>>

    companion object {
        fun getService(): EpisodeApi {
            // This cast is unchecked and throws ClassCastException if the adapter returns anything
            // other than an EpisodeApi.
            return RetrofitAdapter.getService(EpisodeApi::class.java, NormalServiceInfo::class.java) as EpisodeApi
        }
    }
}
