/*
 * Declares the Retrofit endpoints for the comment feature: listing a video's comments, posting a
 * comment or reply, liking or unliking a comment, and listing the replies under one comment. Each
 * call returns an RxJava Observable of a ModelBase wrapper, and the companion's api property
 * builds the implementation through ServiceFactory with DefaultRequestConfig.
 */
package com.norvinor.video.feed.comment

import com.norvinor.video.feed.comment.model.CommentResponse
import com.norvinor.video.feed.comment.model.PostCommentResult
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.network.DefaultRequestConfig
import com.galbelix.commonbase.network.ServiceFactory
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CommentApi {

  companion object {

    /**
     * This is a getter with no backing field, so every read calls ServiceFactory.getService again.
     */
    val api: CommentApi
      get() = ServiceFactory.getService(CommentApi::class.java, DefaultRequestConfig::class.java)

  }

  /**
   * All three query values are non-null Strings, so even a first page must pass some value for
   * after and hotIds, and several hot ids have to be combined into one string.
   */
  @GET("/api/v1/comment/list")
  fun getCommentList(@Query("videoId") videoId: String,
                     @Query("after") lastLoadedCommentId: String,
                     @Query("hotIds") hotIds: String): Observable<ModelBase<CommentResponse>>

  @FormUrlEncoded
  @POST("/api/v1/comment/add")
  fun postComment(@Field("videoId") videoId: String?,
                  @Field("commentId") commentId: String?,
                  @Field("text") commentText: String): Observable<ModelBase<PostCommentResult>>

  /**
   * The result payload is typed Any, so no response shape is declared for this call.
   */
  @FormUrlEncoded
  @POST("/api/v1/comment/support")
  fun favoriteComment(@Field("authorId") authorId: String?,
                      @Field("videoId") videoId: String?,
                      @Field("commentId") commentId: String?,
                      @Field("support") support: Boolean): Observable<ModelBase<Any>>

  /**
   * Unlike getCommentList, this call sends the pinned ids under topIds rather than hotIds.
   */
  @GET("/api/v1/comment/reply/list")
  fun getReplyList(@Query("videoId") videoId: String,
                   @Query("commentId") commentId: String,
                   @Query("after") lastLoadedCommentId: String,
                   @Query("topIds") topIds: String): Observable<ModelBase<CommentResponse>>

}
