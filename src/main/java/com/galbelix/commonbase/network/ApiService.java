/*
 * Retrofit interface for the app server's config and tracking endpoints, each returning an RxJava
 * Observable. create() asks ServiceFactory for an instance tied to DefaultRequestConfig, which
 * supplies the base URL, common parameters, headers and the login interceptor.
 */
package com.galbelix.commonbase.network;

import com.galbelix.commonbase.model.ConfigEvent;
import com.galbelix.commonbase.model.ModelBase;
import com.galbelix.commonbase.model.TrackingType;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Response;

public interface ApiService {

    static ApiService create() {
        return ServiceFactory.getService(ApiService.class, DefaultRequestConfig.class);
    }

    @GET("/api/config/android")
    Observable<ModelBase<String>> getAndroidConfig(@Query("key") String key);

    /**
     * Retrofit writes the enum into the query through its string conversion, by default
     * toString().
     */
    @GET("/api/tracking/act")
    Observable<ModelBase<ConfigEvent>> track(@Query("type") TrackingType type, @Query("docId") String docId);

    /**
     * Same endpoint as getAndroidConfig, but wrapped in Response instead of the bare model.
     */
    @GET("/api/config/android")
    Observable<Response<ModelBase<String>>> getPatchInfo(@Query("key") String key);
}
