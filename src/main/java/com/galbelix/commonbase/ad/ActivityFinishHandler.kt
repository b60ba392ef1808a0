/*
 * Router interceptor that copies a URI's query parameters into the request's intent extras, then
 * either lets routing continue or finishes the calling Activity. When action=finish and the
 * context is an Activity, that Activity is finished with those extras as an OK result. intercept
 * gets or creates the bundle, fills it, sets the request code, and only then picks finishing or
 * onNext.
 */
package com.galbelix.commonbase.ad

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest
import com.xiaomi.bn.utils.coreutils.UriParamUtils

class ActivityFinishHandler : UriInterceptor {
    companion object {
        private const val ACTION_FINISH = "finish"
    }

    override fun intercept(request: UriRequest, callback: UriCallback) {
        // Reuses the extras bundle already on the request; if there is none, a new one is stored
        // under the same field so later routing sees the copied parameters.
        val bundle = request.getField(Bundle::class.java,"com.sankuai.waimai.router.activity.intent_extra",null)
            ?: Bundle().apply {
                request.putField("com.sankuai.waimai.router.activity.intent_extra",this)
            }
        val params = UriParamUtils.getQueryParams(request.uri)
        copyParamsToBundle(bundle,params)
        putRequestCode(request,params)
        if(shouldFinishActivity(request,params)){
            finishWithResult(request,bundle,callback)
        }else{
            callback.onNext()
        }
    }

    private fun copyParamsToBundle(bundle: Bundle, params: MutableMap<String, String>) {
        for (entry in params.entries){
            var key = entry.key
            val value = entry.value
            // Every occurrence of _encode is removed, so title_encode=abc is stored as title=abc;
            // the value is put unchanged.
            if(key.endsWith("_encode")){
                key = key.replace("_encode","")
            }
            bundle.putString(key,value)
        }
    }

    private fun putRequestCode(request: UriRequest, params: MutableMap<String, String>) {
        if(params.containsKey("request_code") ){
            val codeStr= params["request_code"]
            try {
                // request_code=3 stores 3 as the request code; a value that does not parse leaves
                // the field unset.
                val code = Integer.parseInt(codeStr!!)
                request.putField("com.sankuai.waimai.router.activity.request_code",code)
            }catch (e:NumberFormatException){

            }
        }

    }

    private fun shouldFinishActivity(request: UriRequest, params: MutableMap<String, String>): Boolean {
        if(ACTION_FINISH == params["action"] ){
            return request.context is Activity
        }
        return false
    }

    private fun finishWithResult(request: UriRequest, bundle: Bundle, callback: UriCallback) {
        try {
            val activity = request.context as Activity
            val resultIntent = Intent()
            resultIntent.putExtras(bundle)
            activity.setResult(Activity.RESULT_OK, resultIntent)
            activity.finish()
            // Completing with 200 ends the chain instead of calling onNext, so no target page is
            // opened after finishing.
            callback.onComplete(200)
        }catch (e:Exception){

        }
    }

}
