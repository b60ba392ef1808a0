/*
 * Fetches the "android_global" config from ApiService, keeps only successful responses, parses
 * their data string into a JsonObject and writes selected keys into CommonPrefs. refresh starts
 * the request. The RxJava chain runs the network call on the io scheduler and hands filtering,
 * parsing and storing to the main thread through the private StatusOkPredicate, ToJsonMapper,
 * ConfigConsumer and ConfigErrorConsumer objects. After a successful apply, each
 * ConfigUpdateListener in updateListeners is called once and then removed. Every method first
 * checks PatchProxy.proxy and skips its own body when isSupported is true, and every exit path
 * pairs AppMethodBeat.i with AppMethodBeat.o.
 */
package com.galbelix.commonbase.activity

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.galbelix.commonbase.device.CommonPrefs
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.network.ApiService
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.GsonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

object ConfigManager {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    private const val VIDEO_HOST = "video.example"

    /**
     * Kotlin runs object initializers in text order, so this block runs before updateListeners and
     * configLoaded are set and the block below runs after them, bracketing the field setup with
     * the i/o pair.
     */
    init {
        AppMethodBeat.i(17615)
    }

    private val updateListeners: ArrayList<ConfigUpdateListener> = ArrayList<ConfigUpdateListener>()
    private var configLoaded = false

    init {
        AppMethodBeat.o(17615)
    }

    /**
     * Holds no state of its own and only forwards to requestConfig, so each call that is not
     * redirected sends a new request.
     */
    fun refresh() {
        AppMethodBeat.i(17611)
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 2690, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(17611)
            return
        }
        requestConfig()
        AppMethodBeat.o(17611)
    }

    private fun requestConfig() {
        AppMethodBeat.i(17612)
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 2691, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(17612)
            return
        }

        // Because observeOn comes before filter and map, only the network call runs on the io
        // scheduler; the status check, JSON parsing and applyConfigData all run on the main
        // thread, and a network or mapping failure ends in ConfigErrorConsumer instead of
        // ConfigConsumer.
        ApiService.create().getAndroidConfig("android_global")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter(StatusOkPredicate)
            .map(ToJsonMapper)
            .subscribe(ConfigConsumer, ConfigErrorConsumer);
        AppMethodBeat.o(17612)
    }

    /**
     * Each key is optional, and a missing key leaves its stored value unchanged. The numeric keys
     * are read with asInt, so a value that is not a number throws, which stops the remaining keys
     * and skips notifyUpdateListeners.
     */
    private fun applyConfigData(configData: JsonObject) {
        AppMethodBeat.i(17613)
        if (PatchProxy.proxy(arrayOf(configData), this, changeQuickRedirect, false, 2692, arrayOf<Class<*>>(JsonObject::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(17613)
            return
        }
        if (configData.has("aop")) {
            val urlConfig: JsonElement = configData.get("aop");
            // The value is stored as its JSON text, so an object such as {"k":1} is saved as the
            // string {"k":1} rather than being read as a number.
            CommonPrefs.setAopConf(urlConfig.toString())
        }
        if (configData.has("methodTracePercent")) {
            val urlConfig: JsonElement = configData.get("methodTracePercent");
            CommonPrefs.setMethodTraceeConfig(urlConfig.asInt)
        }
        if (configData.has("ioCanaryPercent")) {
            val urlConfig: JsonElement = configData.get("ioCanaryPercent");
            CommonPrefs.setIoCanaryConfig(urlConfig.asInt)
        }
        if (configData.has("anrTracePercent")) {
            val urlConfig: JsonElement = configData.get("anrTracePercent");
            CommonPrefs.setAnrTracePercent(urlConfig.asInt)
        }
        if (configData.has("startUpPercent")) {
            val urlConfig: JsonElement = configData.get("startUpPercent");
            CommonPrefs.setStartUpConfig(urlConfig.asInt)
        }

        // ttad open
        if (configData.has("ttad_open")) {
            val urlConfig: JsonElement = configData.get("ttad_open");
            CommonPrefs.setTtadOpen(urlConfig.asInt)
        }
        if (configData.has("ttad_insert_first_position")) {
            val urlConfig: JsonElement = configData.get("ttad_insert_first_position");
            CommonPrefs.setTtadInsertFirstPosition(urlConfig.asInt)
        }
        if (configData.has("ttad_insert_second_position")) {
            val urlConfig: JsonElement = configData.get("ttad_insert_second_position");
            CommonPrefs.setTtadInsertSecondPosition(urlConfig.asInt)
        }

        // The lottery values go through the generic putInt, which reuses the JSON key as the
        // preference key.
        if (configData.has("lottery_begin_time")) {
            var value: JsonElement = configData.get("lottery_begin_time");
            CommonPrefs.putInt("lottery_begin_time", value.asInt)
        }
        if (configData.has("lottery_reward_end_time")) {
            val urlConfig: JsonElement = configData.get("lottery_reward_end_time");
            CommonPrefs.putInt("lottery_reward_end_time", urlConfig.asInt)
        }
        // Listeners run only after every present key has been stored, so they read the new values.
        notifyUpdateListeners();
        AppMethodBeat.o(17613)
    }

    /**
     * Synchronized on ConfigManager, so two completions cannot iterate over updateListeners and
     * remove from it at the same time.
     */
    @Synchronized
    private fun notifyUpdateListeners() {
        AppMethodBeat.i(17614)
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 2694, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(17614)
            return
        }
        // Each listener is called once and then removed through the iterator, so after this loop
        // the list is empty and a later refresh does not call it again; an exception from one
        // listener leaves it and the ones after it in the list.
        configLoaded = true
        val iterator: MutableIterator<ConfigUpdateListener?> = updateListeners.iterator()
        while (iterator.hasNext()) {
            val listener: ConfigUpdateListener = iterator.next()!!
            listener.onConfigUpdated()
            iterator.remove()
        }
        AppMethodBeat.o(17614)
    }


    fun interface ConfigUpdateListener {
        fun onConfigUpdated()
    }

    /**
     * Drops any response whose status is not 200, so such a response reaches neither ToJsonMapper
     * nor the listeners and raises no error either.
     */
    private object StatusOkPredicate : Predicate<ModelBase<String?>?> {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        init {
            AppMethodBeat.i(17619)
            AppMethodBeat.o(17619)
        }

        override fun test(response: ModelBase<String?>?): Boolean {
            AppMethodBeat.i(17617)
            val statusOk = isStatusOk(response)
            AppMethodBeat.o(17617)
            return statusOk
        }

        private fun isStatusOk(response: ModelBase<String?>?): Boolean {
            AppMethodBeat.i(17618)
            val patchRedirectResult: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any?>(
                    response
                ), StatusOkPredicate, changeQuickRedirect, false, 2695, arrayOf<Class<*>?>(
                    ModelBase::class.java
                ), Boolean::class.javaPrimitiveType
            )
            if (patchRedirectResult.isSupported) {
                val patched = patchRedirectResult.result as Boolean
                AppMethodBeat.o(17618)
                return patched
            }
            // For example, status 200 passes and 404 gives false, which ends the chain without
            // calling either consumer.
            val statusOk = response!!.status == 200
            AppMethodBeat.o(17618)
            return statusOk
        }
    }

    /**
     * Turns the response's data string into a JsonObject with GsonUtils for ConfigConsumer.
     */
    private object ToJsonMapper : Function<ModelBase<String?>?, JsonObject?> {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        init {
            AppMethodBeat.i(17622)
            AppMethodBeat.o(17622)
        }

        override fun apply(t: ModelBase<String?>?): JsonObject {
            AppMethodBeat.i(17620)
            val jsonObject = toJsonObject(t)
            AppMethodBeat.o(17620)
            return jsonObject
        }

        private fun toJsonObject(t: ModelBase<String?>?): JsonObject {
            AppMethodBeat.i(17621)
            val patchRedirectResult: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any?>(
                    t
                ), ToJsonMapper, changeQuickRedirect, false, 2696, arrayOf<Class<*>?>(
                    ModelBase::class.java
                ), JsonObject::class.java
            )
            if (patchRedirectResult.isSupported) {
                val patched = patchRedirectResult.result as JsonObject
                AppMethodBeat.o(17621)
                return patched
            }
            // Only responses that passed StatusOkPredicate reach here; their data holds the config
            // itself as JSON text, parsed into the object that applyConfigData reads its keys
            // from.
            val jsonObject = GsonUtils.fromJson(t!!.data, JsonObject::class.java)
            AppMethodBeat.o(17621)
            return jsonObject
        }
    }

    /**
     * Final success step, which passes the parsed object to ConfigManager.applyConfigData on the
     * main thread.
     */
    private object ConfigConsumer : Consumer<JsonObject?> {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        init {
            AppMethodBeat.i(17625)
            AppMethodBeat.o(17625)
        }

        override fun accept(value: JsonObject?) {
            AppMethodBeat.i(17623)
            handleConfig(value)
            AppMethodBeat.o(17623)
        }

        private fun handleConfig(value: JsonObject?) {
            AppMethodBeat.i(17624)
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 2697, arrayOf<Class<*>>(JsonObject::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(17624)
                return
            }
            ConfigManager.applyConfigData(value!!)
            AppMethodBeat.o(17624)
        }


    }

    /**
     * Receives errors raised by the request or by the filter and map steps. It only prints the
     * stack trace, so the stored prefs keep their earlier values and no listener is called.
     */
    private object ConfigErrorConsumer : Consumer<Throwable?> {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        init {
            AppMethodBeat.i(17628)
            AppMethodBeat.o(17628)
        }

        override fun accept(error: Throwable?) {
            AppMethodBeat.i(17626)
            printError(error)
            AppMethodBeat.o(17626)
        }

        private fun printError(error: Throwable?) {
            AppMethodBeat.i(17627)
            if (PatchProxy.proxy(arrayOf(error), this, changeQuickRedirect, false, 2698, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(17627)
                return
            }
            error!!.printStackTrace()
            AppMethodBeat.o(17627)
        }

    }

}
