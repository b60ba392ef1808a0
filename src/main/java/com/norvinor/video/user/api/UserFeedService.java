package com.norvinor.video.user.api;

import com.galbelix.commonbase.model.ModelBase;
import com.galbelix.commonbase.network.DefaultRequestConfig;
import com.galbelix.commonbase.network.ServiceFactory;
import com.google.gson.JsonObject;
import com.norvinor.video.user.export.model.UserInfo;
import com.norvinor.video.user.model.CommentLikedPage;
import com.norvinor.video.user.model.MessageLikedRecord;
import com.norvinor.video.user.model.MessageRecord;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The logged-in user's messages and relations. Lists come by cursor (endMark; empty for the
 * first page).
 */
public interface UserFeedService {

  static UserFeedService getInstance() {
    return ServiceFactory.getService(UserFeedService.class, DefaultRequestConfig.class);
  }

  /** Replies to the user's comments and comments on the user's videos, newest first. */
  @GET("/api/v1/message/reply")
  Observable<ModelBase<CommentLikedPage<MessageRecord>>> getReply(@Query("endMark") String endMark);

  /** Likes given to the user's videos, newest first. */
  @GET("/api/v1/message/like")
  Observable<ModelBase<CommentLikedPage<MessageLikedRecord>>> getFavList(@Query("endMark") String endMark);

  /** Replies {"success": true} once the user follows userId. */
  @FormUrlEncoded
  @POST("/api/v1/user/follow")
  Observable<ModelBase<JsonObject>> follow(@Field("userId") String userId);

  @FormUrlEncoded
  @POST("/api/v1/user/unfollow")
  Observable<ModelBase<JsonObject>> unFollow(@Field("userId") String userId);

  /** The users userId follows (type "focus") or its fans (type "fans"). */
  @GET("/api/v1/user/relation")
  Observable<ModelBase<CommentLikedPage<UserInfo>>> getRelationList(@Query("userId") String userId,
      @Query("type") String type, @Query("endMark") String endMark);

  /** The users who liked userId's videos. */
  @GET("/api/v1/user/liked")
  Observable<ModelBase<CommentLikedPage<UserInfo>>> getLikedUsers(@Query("userId") String userId,
      @Query("endMark") String endMark);
}
