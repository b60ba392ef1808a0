/*
 * Declares the Retrofit endpoints for a user's home page, their videos and their episode list,
 * each returning an RxJava Observable that wraps its model in ModelBase. create builds the
 * implementation through ServiceFactory with DefaultRequestConfig.
 */
package com.norvinor.video.user.api;

import com.norvinor.video.user.model.EpisodeResponse;
import com.norvinor.video.user.model.MyVideo;
import com.norvinor.video.user.model.UserHomePage;
import com.galbelix.commonbase.model.ModelBase;
import com.galbelix.commonbase.network.DefaultRequestConfig;
import com.galbelix.commonbase.network.ServiceFactory;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserApi {

  static UserApi create() {
    return ServiceFactory.getService(UserApi.class, DefaultRequestConfig.class);
  }

  @GET("/api/v1/user/home")
  Observable<ModelBase<UserHomePage>> getUserHomeInfo(@Query("authorId") String authorId);

  @GET("/api/v1/user/myvideo")
  Observable<ModelBase<MyVideo>> getVideo(@Query("type") String type, @Query("authorId") String authorId,
      @Query("after") String after);

  @GET("/api/v1/tube/usertubes")
  Observable<ModelBase<EpisodeResponse>> getEpisode(@Query("authorId") String authorId);
}
