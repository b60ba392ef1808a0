package com.norvinor.video.publish.api

import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.network.DefaultRequestConfig
import com.galbelix.commonbase.network.ServiceFactory
import com.norvinor.video.publish.model.Topic2
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/** The app server's publish endpoints. */
interface PublishApi {

    /** The topics a post can join. */
    @GET("/api/v1/topic/list")
    fun getTopicList(): Observable<ModelBase<List<Topic2>>>

    /**
     * Uploads a video post of the logged-in user: the video file, its cover, its text, the topic
     * (may be absent) and the trim points the user kept.
     */
    @Multipart
    @POST("/api/v1/video/publish")
    fun publishVideo(
        @Part video: MultipartBody.Part,
        @Part cover: MultipartBody.Part?,
        @Part("text") text: String,
        @Part("topicId") topicId: String?,
        @Part("trimIn") trimIn: Long,
        @Part("trimOut") trimOut: Long
    ): Observable<ModelBase<Any>>

    companion object {
        fun create(): PublishApi =
            ServiceFactory.getService(PublishApi::class.java, DefaultRequestConfig::class.java)
    }
}
