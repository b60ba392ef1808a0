/*
 * Retrofit interface for tracking requests. create() builds it through ServiceFactory with
 * TrackerParams as the request config. Both calls are GET requests to the same "tracker" path with
 * the given query map.
 */
package com.galbelix.commonbase.statistics.o2o.api;

import com.galbelix.commonbase.network.ServiceFactory;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Description: 埋点上报请求接口
 */

public interface TrackerApi {

    static TrackerApi create() {
        return ServiceFactory.getService(TrackerApi.class, TrackerParams.class);
    }

    /**
     * 事件上报
     */
    @GET("tracker")
    Observable<String> eventTrack(@QueryMap Map<String, String> params);

    /**
     * 曝光上报
     */
    @GET("tracker")
    Observable<String> exposure(@QueryMap Map<String, String> params);
}
