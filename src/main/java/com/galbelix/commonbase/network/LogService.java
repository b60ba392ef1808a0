/*
 * Declares the Retrofit endpoints that post logging and diagnostic data to the backend: stay time,
 * user actions, exceptions, API logs, APM data and a zipped dump upload. Each call returns an
 * RxJava Observable of the raw response text. The proxy comes from ServiceFactory paired with
 * LogRequestConfig, which supplies the base URL and the client's default parameters and
 * interceptors.
 */
package com.galbelix.commonbase.network;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * 向后台上报相关日志
 */
public interface LogService {
    /**
     * Repeated calls return the same cached proxy, because ServiceFactory keys services by this
     * interface and only builds one on the first call; it can return null if building the config
     * or the service failed.
     */
    static LogService create() {
        return ServiceFactory.getService(LogService.class, LogRequestConfig.class);
    }

    /**
     * 向BE上传停留时长数据
     */
    @POST("/stayTime/record")
    @FormUrlEncoded
    Observable<String> record(
            @Field("append") String append
    );

    /**
     * 向BE上传动作数据
     */
    @POST("/log/uploadAppUserAction")
    @FormUrlEncoded
    Observable<String> recordAction(@FieldMap Map<String, String> params);


    /**
     * 上传异常信息
     */
    @POST("/log/uploadmobilexception")
    @FormUrlEncoded
    Observable<String> uploadException(@FieldMap Map<String, String> params);

    /**
     * 上传接口日志
     */
    @POST("/log/uploadApiLog")
    @FormUrlEncoded
    Observable<String> recordEnd2End(@FieldMap Map<String, String> params);


    /**
     * 上报APM数据
     */
    @POST("/log/uploadApmData")
    @FormUrlEncoded
    Observable<String> uploadStartUpData(@FieldMap Map<String, Object> fieldMap, @QueryMap Map<String, Object> queryMap);

    /**
     * app dump上传接口
     */
    @Multipart
    @POST("/log/uploadAppDump")
    Observable<String> uploadAppDump(
            @Part("file\";filename=\"belralinLog.zip") RequestBody file,
            @Part("appVersion") String appVersion,
            @Part("ts") long timeStamp,
            @Part("hash") String hash,
            @Part("device") String device,
            @Part("imei") String imei,
            @Part("uid") String uid,
            @Part("module") String module
    );

}
