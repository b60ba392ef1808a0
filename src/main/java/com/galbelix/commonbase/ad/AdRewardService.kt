/*
 * Declares posting a video-watch reward for an ad's random value and type.
 */
package com.galbelix.commonbase.ad

import io.reactivex.Observable

interface AdRewardService {

    // 广告随机数 广告类型
    fun postWatchVideoAward(adRandom: String, adType: String): Observable<Boolean>

}
