/*
 * Declares the coin and reward HTTP endpoints as a Retrofit interface, and each call returns an
 * RxJava Observable of a ModelBase that wraps the response model. GET methods put their arguments
 * in the URL query. Methods marked FormUrlEncoded send theirs as form fields in a POST body, which
 * Retrofit requires for any Field parameter. Callers get an implementation from getApi, which asks
 * ServiceFactory for one built with DefaultRequestConfig. Retrofit sends no request until the
 * returned Observable is subscribed.
 */
package com.norvinor.video.coin.api

import com.norvinor.video.coin.model.AwardType
import com.norvinor.video.coin.model.CarouselListModel
import com.norvinor.video.coin.model.CoinAwardModel
import com.norvinor.video.coin.model.CommentAwardModel
import com.norvinor.video.coin.model.GuideAwardModel
import com.norvinor.video.coin.model.GuideConfigModel
import com.norvinor.video.coin.model.LotteryModel
import com.norvinor.video.coin.model.RewardConfigModel
import com.norvinor.video.coin.model.RewardModel
import com.norvinor.video.coin.model.TimeAwardModel
import com.norvinor.video.coin.model.TotalAwardModel
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.network.DefaultRequestConfig
import com.galbelix.commonbase.network.ServiceFactory
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CoinApi {

    /**
     * 获得通用激励视频广告奖励
     */
    @FormUrlEncoded
    @POST("/api/v1/inspire/view-ads/award")
    fun postWatchVideoAward(@Field("random") random: String,
                            @Field("type") type: String): Observable<ModelBase<Any>>


    /**
     * 查询用户领取评论激励视频标识
     */
    @GET("/api/v1/inspire/view-ads/info")
    fun getCommentAwardCoin(@Query("type") type: String): Observable<ModelBase<CommentAwardModel>>

    /**
     * 查询用户是否领取了拆箱次数
     */
    @GET("/api/v1/lottery/detail")
    fun getLotteryDetail(@Query("tag") tag: String): Observable<ModelBase<LotteryModel>>

    /**
     * Both values go out as query strings, and CarouselListModel returns its own endMark and
     * hasMore fields alongside the message list.
     */
    @GET("/api/v1/inspire/carousel")
    fun getRewardCarouselList(@Query("docId") docId: String,
                              @Query("endMark") endMark: String): Observable<ModelBase<CarouselListModel>>

    @GET("/api/v1/inspire/award/multiply/status")
    fun getMultiAwardStatus(): Observable<ModelBase<RewardModel>>

    @GET("/api/config/inspire")
    fun getRewardConfig(): Observable<ModelBase<RewardConfigModel>>

    /**
     * Sends nine form fields, including two flags and two counts, and its response is a
     * RewardModel, the same type that getMultiAwardStatus returns.
     */
    @FormUrlEncoded
    @POST("/api/v1/inspire/reward")
    fun postReward(@Field("authorId") authorId: String,
                   @Field("docId") docId: String,
                   @Field("count") count: Int,
                   @Field("batter") batter: Boolean,
                   @Field("lucky") lucky: Boolean,
                   @Field("configHash") configHash: String,
                   @Field("authorTag") authorTag: String,
                   @Field("noviceToken") noviceToken: String,
                   @Field("authorCoin") authorCoin: Int): Observable<ModelBase<RewardModel>>

    @FormUrlEncoded
    @POST("/api/v1/inspire/award/multiply")
    fun postMultiAward(@Field("authorId") authorId: String,
                       @Field("docId") docId: String,
                       @Field("count") count: Int
    ): Observable<ModelBase<CoinAwardModel>>

    @FormUrlEncoded
    @POST("/api/v1/inspire/award/browse-time")
    fun postTimeAward(@Field("docId") docId: String,
                      @Field("count") count: Int): Observable<ModelBase<TimeAwardModel>>

    /**
     * Takes the same authorId, docId and count trio as postMultiAward but expects no typed body,
     * so its ModelBase payload is Any.
     */
    @FormUrlEncoded
    @POST("/api/v1/inspire/reward/commit")
    fun postCommitReward(@Field("authorId") authorId: String,
                         @Field("docId") docId: String,
                         @Field("count") count: Int): Observable<ModelBase<Any>>


    @FormUrlEncoded
    @POST("/api/v1/favorite/add")
    fun postFavorite(@Field("docId") docId: String): Observable<ModelBase<Any>>


    @GET("/api/v1/task/share/finish")
    fun getShareFinish(): Observable<ModelBase<CoinAwardModel>>

    /**
     * Unlike the other award calls this one is a GET, so the AwardType value travels in the URL
     * query rather than in a form body.
     */
    @GET("/api/v1/inspire/award/guide")
    fun getGuideAward(@Query("authorId") authorId: String,
                      @Query("docId") docId: String,
                      @Query("count") count: Int,
                      @Query("type") type: AwardType,
                      @Query("authorTag") authorTag: String): Observable<ModelBase<GuideAwardModel>>

    @GET("/api/config/award/guide")
    fun getGuideAwardConfig(): Observable<ModelBase<GuideConfigModel>>

    @GET("/api/v1/inspire/total-award/info")
    fun getTotalAwardCoinAfterAppStart(@Query("timeDelta") timeDelta: Long): Observable<ModelBase<TotalAwardModel>>

    companion object {
        // JvmStatic exposes getApi as a static method, so Java callers can write CoinApi.getApi()
        // without going through Companion.
        @JvmStatic
        fun getApi(): CoinApi = ServiceFactory.getService(CoinApi::class.java, DefaultRequestConfig::class.java)
    }
}
