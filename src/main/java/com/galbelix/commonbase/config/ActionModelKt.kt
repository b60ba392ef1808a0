/*
 * Turns an ActionModel into a flat string map for reporting, after folding the OS version and
 * device model into its element_ex JSON. toMap calls appendDeviceInfo first, because the map is
 * built from the model's current Gson form.
 */
package com.galbelix.commonbase.config

import android.os.Build
import android.util.ArrayMap
import com.google.gson.reflect.TypeToken
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.GsonUtils
import org.json.JSONException
import org.json.JSONObject

private var quickRedirect: ChangeQuickRedirect? = null

internal fun ActionModel.toMap(): Map<String, String> {
    AppMethodBeat.i(17269)
    val proxy = PatchProxy.proxy(arrayOf(this), null, quickRedirect, true, 2240,
            arrayOf(ActionModel::class.java), Map::class.java)
    if (proxy.isSupported) {
        var map = proxy.result as Map<String, String>
        AppMethodBeat.o(17269)
        return map
    }
    // Mutates this model; a second call parses the enriched JSON again and overwrites the same two
    // keys.
    appendDeviceInfo()
    // Round-trips through JSON, so the keys are the @SerializedName names and every value is a
    // string, since all fields are strings.
    val json: Map<String, String> = GsonUtils.toJson(this).run { GsonUtils.fromJson(this, object : TypeToken<ArrayMap<String, String>>() {}.type) }
    AppMethodBeat.o(17269)
    return json
}

private fun ActionModel.appendDeviceInfo() {
    AppMethodBeat.i(17270)
    val proxy = PatchProxy.proxy(arrayOf(this), null, quickRedirect, true, 2241,
            arrayOf(ActionModel::class.java), Void.TYPE)
    if (proxy.isSupported) {
        AppMethodBeat.o(17270)
        return
    }
    // 合并默认信息到ex中
    val ex = try {
        // A value that is not a JSON object is kept under "oriEx": elementEx "abc" becomes
        // {"oriEx":"abc","os_version":...,"model":...}.
        if (this.elementEx != "un") JSONObject(elementEx) else JSONObject()
    } catch (e: JSONException) {
        JSONObject().put("oriEx", this.elementEx)
    }
    try {
        ex.put("os_version", Build.VERSION.SDK_INT.toString())
        ex.put("model", Build.MODEL)
        // If a put throws, the catch leaves elementEx as it was.
        this.elementEx = ex.toString()
    } catch (e: JSONException) {
        // do nothing
    }
    AppMethodBeat.o(17270)

}
