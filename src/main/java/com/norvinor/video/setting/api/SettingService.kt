package com.norvinor.video.setting.api

import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.network.DefaultRequestConfig
import com.galbelix.commonbase.network.ServiceFactory
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Profile edits of the logged-in user. Callers await the calls (retrofit2.await).
 */
interface SettingService {

    @FormUrlEncoded
    @POST("/api/user/update/nickname")
    fun updateNickname(@Field("nickName") nickName: String): Call<ModelBase<String>>

    /**
     * Empty fields are left as they are on the server.
     */
    @FormUrlEncoded
    @POST("/api/user/update/info")
    fun postUserInfo(@Field("gender") gender: Int,
                     @Field("birthday") birthday: String,
                     @Field("summary") summary: String,
                     @Field("luckyNumber") luckyNumber: String,
                     @Field("constellation") constellation: String): Call<ModelBase<String>>

    @FormUrlEncoded
    @POST("/api/user/update/location")
    fun updateLocation(@Field("province") province: String,
                       @Field("city") city: String): Call<ModelBase<String>>

    /**
     * The picture's bytes as ByteEncoder text; the reply's data is the new avatar's URL.
     */
    @FormUrlEncoded
    @POST("/api/user/update/avatar")
    fun uploadImage(@Field("image") image: String): Call<ModelBase<String>>

    companion object {
        @JvmStatic
        fun getInstance(): SettingService = ServiceFactory.getService(SettingService::class.java, DefaultRequestConfig::class.java)
    }
}
