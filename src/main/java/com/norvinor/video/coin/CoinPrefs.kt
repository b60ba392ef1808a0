/*
 * Stores a handful of coin-related values in the "coin_pref" preference file through
 * SharePrefUtils, using the context from AppContext.getContext(). Each setter writes one key, and
 * its matching getter reads that key back with a fixed default. A value read before any write is
 * therefore that default: 400 for remain_circle_times, an empty string for config_hash and
 * batter_config, 0 for batter_cost and 10 for login_award. No method checks ranges or formats;
 * values are stored and returned as given. Each method first offers its call to PatchProxy and,
 * when the result reports isSupported, skips its own storage access.
 */
package com.norvinor.video.coin

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.AppContext
import com.xiaomi.bn.utils.coreutils.SharePrefUtils

object CoinPrefs {
    /**
     * Patch hook consulted by each accessor below; it starts as null.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun setRemainCircleTimes(remainCircleTimes: Int) {
        AppMethodBeat.i(14746)
        if (PatchProxy.proxy(arrayOf<Any>(remainCircleTimes), this, changeQuickRedirect, false, 31,
                arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
            AppMethodBeat.o(14746)
            return
        }

        // Any Int is written unchanged, including zero or negative values, and
        // getRemainCircleTimes reads it back under the same key.
        SharePrefUtils.putInt(AppContext.getContext(), "coin_pref", "remain_circle_times", remainCircleTimes)
        
        AppMethodBeat.o(14746)
    }

    fun getRemainCircleTimes(): Int {
        AppMethodBeat.i(14747)
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 32,
            arrayOf<Class<*>>(), Integer.TYPE)
        if (result.isSupported) {
            // The patch result is unboxed to Int, so a patch must return an Int.
            val patched = result.result as Int
            AppMethodBeat.o(14747)
            return patched
        }
        
        // 400 is returned only when the key has never been written; a stored value, even 0, takes
        // its place.
        val remainCircleTimes = SharePrefUtils.getInt(AppContext.getContext(), "coin_pref", "remain_circle_times", 400)
        
        AppMethodBeat.o(14747)
        return remainCircleTimes
    }

    fun getConfigHash(): String {
        AppMethodBeat.i(14748)
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 33,
            arrayOf<Class<*>>(), String::class.java)
        if (result.isSupported) {
            // The patch result is cast to String, so a patch must return a non-null String.
            val patched = result.result as String
            AppMethodBeat.o(14748)
            return patched
        }
        
        // An empty string comes back both when no hash was stored and when an empty hash was
        // stored, so callers cannot tell those cases apart.
        val configHash = SharePrefUtils.getString(AppContext.getContext(), "coin_pref", "config_hash", "")
        
        AppMethodBeat.o(14748)
        return configHash
    }

    fun setConfigHash(configHash: String) {
        AppMethodBeat.i(14749)
        if (PatchProxy.proxy(arrayOf<Any>(configHash), this, changeQuickRedirect, false, 34,
                arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(14749)
            return
        }

        // Overwrites any earlier hash; getConfigHash reads the same key.
        SharePrefUtils.putString(AppContext.getContext(), "coin_pref", "config_hash", configHash)
        
        AppMethodBeat.o(14749)
    }

    fun getBatterConfig(): String {
        AppMethodBeat.i(14750)
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 35,
            arrayOf<Class<*>>(), String::class.java)
        if (result.isSupported) {
            val patched = result.result as String
            AppMethodBeat.o(14750)
            return patched
        }
        
        // Returned as the raw stored string with no parsing here; it stays empty until
        // setBatterConfig has run.
        val batterConfig = SharePrefUtils.getString(AppContext.getContext(), "coin_pref", "batter_config", "")
        
        AppMethodBeat.o(14750)
        return batterConfig
    }

    fun setBatterConfig(batterConfig: String) {
        AppMethodBeat.i(14751)
        if (PatchProxy.proxy(arrayOf<Any>(batterConfig), this, changeQuickRedirect, false, 36,
                arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(14751)
            return
        }
        
        // The whole config string is replaced; nothing is merged with the old value.
        SharePrefUtils.putString(AppContext.getContext(), "coin_pref", "batter_config", batterConfig)
        
        AppMethodBeat.o(14751)
    }

    fun setBatterCost(batterCost: Int) {
        AppMethodBeat.i(14752)
        if (PatchProxy.proxy(arrayOf<Any>(batterCost), this, changeQuickRedirect, false, 39,
                arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
            AppMethodBeat.o(14752)
            return
        }
        
        // Written as given; getBatterCost reads the same key.
        SharePrefUtils.putInt(AppContext.getContext(), "coin_pref", "batter_cost", batterCost)
        
        AppMethodBeat.o(14752)
    }

    fun getBatterCost(): Int {
        AppMethodBeat.i(14753)
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 40,
            arrayOf<Class<*>>(), Integer.TYPE)
        if (result.isSupported) {
            val patched = result.result as Int
            AppMethodBeat.o(14753)
            return patched
        }
        
        // Defaults to 0, so an unset cost and a stored cost of 0 read the same.
        val batterCost = SharePrefUtils.getInt(AppContext.getContext(), "coin_pref", "batter_cost", 0)
        
        AppMethodBeat.o(14753)
        return batterCost
    }

    fun setLoginAward(loginAward: Int) {
        AppMethodBeat.i(14754)
        if (PatchProxy.proxy(arrayOf<Any>(loginAward), this, changeQuickRedirect, false, 41,
                arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
            AppMethodBeat.o(14754)
            return
        }
        
        // Written as given; getLoginAward returns 10 until this has been called.
        SharePrefUtils.putInt(AppContext.getContext(), "coin_pref", "login_award", loginAward)
        
        AppMethodBeat.o(14754)
    }

    fun getLoginAward(): Int {
        AppMethodBeat.i(14755)
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 42,
            arrayOf<Class<*>>(), Integer.TYPE)
        if (result.isSupported) {
            val patched = result.result as Int
            AppMethodBeat.o(14755)
            return patched
        }
        
        // 10 applies only while nothing is stored; a stored 0 is returned as 0.
        val loginAward = SharePrefUtils.getInt(AppContext.getContext(), "coin_pref", "login_award", 10)
        
        AppMethodBeat.o(14755)
        return loginAward
    }
}
