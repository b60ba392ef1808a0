/*
 * Process-wide map from string keys to coin counts, holding at most 1024 entries; null or missing
 * keys read as -1.
 */
package com.norvinor.video.coin.manager

import android.util.LruCache

object CoinCache {
    private val cache = LruCache<String, Int>(1024)

    fun putCoin(key: String?, values: Int) {
        if (key != null) {
            cache.put(key, values)
        }
    }

    fun getCoin(key: String?): Int {
        if (key != null) {
            return cache.get(key) ?: -1
        }
        return -1
    }
}
