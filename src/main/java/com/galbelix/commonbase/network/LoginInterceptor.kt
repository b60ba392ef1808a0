/*
 * OkHttp interceptor that passes each request on unchanged and, on an HTTP 401 response, posts an
 * empty string to the login_invalid event channel before returning the response.
 */
package com.galbelix.commonbase.network

import com.jeremyliao.liveeventbus.LiveEventBus

import okhttp3.Interceptor
import okhttp3.Response

class LoginInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val originalResponse = chain.proceed(request)
        if (originalResponse.code() == 401) {
            // 登录失效，通知相关页面
            LiveEventBus.get<String>("login_invalid").post("")
        }

        return originalResponse
    }
}
