/*
 * Declares the account HTTP endpoints as a Retrofit interface: sending a phone code, two login
 * variants, fetching bind info and logout. Each call returns an RxJava Observable of a ModelBase
 * wrapper, and create() obtains an implementation from ServiceFactory with DefaultRequestConfig.
 */
package com.galbelix.account.api;

import com.galbelix.account.export.model.BindItemInfo;
import com.galbelix.account.model.LoginInfo;
import com.galbelix.commonbase.model.ModelBase;
import com.galbelix.commonbase.network.DefaultRequestConfig;
import com.galbelix.commonbase.network.ServiceFactory;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginApi {
    /**
     * Each call asks ServiceFactory for a service, passing DefaultRequestConfig.class alongside
     * the interface type.
     */
    static LoginApi create() {
        return ServiceFactory.getService(LoginApi.class, DefaultRequestConfig.class);
    }

    /**
     * Every argument is sent as a URL query parameter although the method is POST, and no body
     * parameter is declared.
     */
    @POST(value = "/api/user/message")
    Observable<ModelBase<String>> getPhoneCode(@Query(value = "phoneNumber") String phoneNumber,
                                      @Query(value = "clientId") String clientId,
                                      @Query(value = "eventId") String eventId,
                                      @Query(value = "flag") String flag);
    /**
     * Shares its name with the two-argument overload below; the parameter count picks the path,
     * /api/oauth here and /api/oauth/login there.
     */
    @POST(value = "/api/oauth")
    Observable<ModelBase<LoginInfo>> getLoginInfo(@Query("code") String code,
                                         @Query(value = "deviceId") String deviceId,
                                         @Query(value = "type") String type,
                                         @Query(value = "phoneNumber") String phoneNumber,
                                         @Query(value = "phoneKey") String phoneKey);
    @POST(value = "/api/oauth/login")
    Observable<ModelBase<LoginInfo>> getLoginInfo(@Query("code") String code, @Query("type") String type);

    /**
     * The user id goes in the query string and the payload is a list of bind entries.
     */
    @GET(value = "/api/oauth/bindinfo")
    Observable<ModelBase<List<BindItemInfo>>> getBindInfo(@Query("userId") String userId);

    /**
     * Takes no parameters, and the payload is typed as Object.
     */
    @GET("/api/oauth/logout")
    Observable<ModelBase<Object>> logout();
}
