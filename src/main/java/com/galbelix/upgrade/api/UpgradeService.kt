/*
 * Retrofit interface for checking for an upgrade and downloading files, with results returned as
 * RxJava Observables. The download call takes its full address at call time and is marked
 * @Streaming, so the body can be read as it arrives rather than loaded in full.
 */
package com.galbelix.upgrade.api

import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.network.DefaultRequestConfig
import com.galbelix.commonbase.network.ServiceFactory
import com.galbelix.upgrade.model.UpdateModel
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * 版本更新相关接口
 */
interface UpgradeService {

    companion object {

        /** 获取接口实现类 */
        @JvmStatic
        fun getService(): UpgradeService {
            // ServiceFactory builds the implementation from this interface and
            // DefaultRequestConfig.
            return ServiceFactory.getService(UpgradeService::class.java, DefaultRequestConfig::class.java)
        }
    }

    /**
     * 检测升级
     */
    @GET("/api/v1/ota/package")
    fun updateApk(): Observable<ModelBase<UpdateModel>>

    /**
     * 按动态地址下载文件
     */
    @GET
    @Streaming
    fun downloadFileWithDynamicUrl(@Url url: String): Observable<ResponseBody>
}
