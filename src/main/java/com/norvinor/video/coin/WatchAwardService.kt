/*
 * Turns a watch-video reward request into a success flag. postWatchVideoAward sends random and
 * type through CoinApi and subscribes on the RxJava io scheduler. It then maps the response
 * through StatusChecker, which yields true only for a ModelBase whose status is exactly 200.
 * postWatchVideoAward and isSuccessStatus both defer to PatchProxy when it reports a supported
 * result.
 */
package com.norvinor.video.coin

import com.norvinor.video.coin.api.CoinApi
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.commonbase.ad.AdRewardService
import com.galbelix.commonbase.model.ModelBase
import com.tencent.matrix.trace.core.AppMethodBeat
import io.reactivex.functions.Function
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class WatchAwardService : AdRewardService {

    @Suppress("UNCHECKED_CAST")
    override fun postWatchVideoAward(random: String, type: String): Observable<Boolean> {
        AppMethodBeat.i(14757)
        val result = PatchProxy.proxy(arrayOf<Any>(random, type), this, changeQuickRedirect, false, 43,
            arrayOf<Class<*>>(String::class.java, String::class.java), Observable::class.java)
        if (result.isSupported) {
            val patched = result.result as Observable<Boolean>
            AppMethodBeat.o(14757)
            return patched
        }
        
        // No observeOn is applied here, so the caller chooses the thread that results are observed
        // on.
        val observable = CoinApi.getApi()
            .postWatchVideoAward(random, type)
            .subscribeOn(Schedulers.io())
            .map(StatusChecker)
        
        AppMethodBeat.o(14757)
        return observable
    }

    /**
     * One shared mapper is reused for every request.
     */
    private object StatusChecker : Function<Any?, Boolean> {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @Suppress("UNCHECKED_CAST")
        override fun apply(modelBase: Any?): Boolean {
            AppMethodBeat.i(14758)
            
            // A response that is not a ModelBase makes the cast throw, and the map operator passes
            // that on as onError rather than a false result.
            val result = isSuccessStatus(modelBase as ModelBase<Any>)
            
            AppMethodBeat.o(14758)
            return result
        }

        fun isSuccessStatus(modelBase: ModelBase<Any>): Boolean {
            AppMethodBeat.i(14759)
            val proxyResult = PatchProxy.proxy(arrayOf<Any>(modelBase), this, changeQuickRedirect, false, 44,
                arrayOf<Class<*>>(ModelBase::class.java), java.lang.Boolean.TYPE)
            if (proxyResult.isSupported) {
                val patched = proxyResult.result as Boolean
                AppMethodBeat.o(14759)
                return patched
            }
            
            // Only 200 counts: status 200 gives true, while 201 or 500 give false.
            val result = modelBase.status == 200
            
            AppMethodBeat.o(14759)
            return result
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
