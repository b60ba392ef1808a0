/*
 * Holds one user-action event with Gson field names for reporting, and offers a factory that turns
 * nullable inputs into a complete model. Every text field falls back to "un" when not given.
 * category, imei and version carry their own defaults, which the factory never overrides. The
 * model is flattened into a string map by toMap in ActionModelKt.
 */
package com.galbelix.commonbase.config

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.commonbase.util.DeviceInfo
import com.tencent.matrix.trace.core.AppMethodBeat

/**
 * elementEx is the only public property, which lets the extension in ActionModelKt rewrite it;
 * imei calls DeviceInfo.getDeviceId each time a model is built with the default.
 */
data class ActionModel(
        @SerializedName("element_id") private var elementId: String = "un",
        @SerializedName("element_name") private var elementName: String = "un",
        @SerializedName("element_type") private var elementType: String = "un",
        @SerializedName("element_content") private var elementContent: String = "un",
        @SerializedName("element_position") private var elementPosition: String = "un",
        @SerializedName("element_checked") private var elementChecked: String = "un",
        @SerializedName("element_ex") var elementEx: String = "un",
        @SerializedName("title") private var title: String = "un",
        @SerializedName("screen_name") private var screenName: String = "un",
        @SerializedName("operation") private var operation: String = "un",
        @SerializedName("category") private var category: String = "mobile-lianji",
        @SerializedName("imei") private var imei: String = DeviceInfo.getDeviceId(),
        @SerializedName("version") private var version: String = "1.0.80"
) {

    companion object ActionModelFactory {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
        /**
         * Arguments go to the constructor positionally, so reordering its parameters would
         * silently shift values between fields. Example: create("btn1", null, ...) yields
         * elementId "btn1" and elementName "un", while category, imei and version keep their
         * defaults because only ten arguments are passed.
         */
        @JvmStatic
        fun create(elementId: String?, elementName: String?, elementType: String?,
                   elementContent: String?, elementPosition: String?, elementChecked: String?,
                   elementEx: String?, title: String?,
                   screenName: String?, operation: String?
        ): ActionModel {
            AppMethodBeat.i(17268)
            // When the proxy reports isSupported, its result is returned as the model and no new
            // instance is built.
            val proxy = PatchProxy.proxy(arrayOf(elementId, elementName, elementType,
                    elementContent, elementPosition, elementChecked, elementEx, title,
                    screenName, operation), this,
                    quickRedirect, false, 2239,
                    arrayOf(String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java),
                    ActionModel::class.java)
            if (proxy.isSupported) {
                val actionModel = proxy.result as ActionModel
                AppMethodBeat.o(17268)
                return actionModel
            }
            val actionModel = ActionModel(
                    elementId ?: "un", elementName ?: "un", elementType
                    ?: "un", elementContent
                    ?: "un", elementPosition ?: "un", elementChecked
                    ?: "un", elementEx ?: "un",
                    title ?: "un", screenName ?: "un", operation ?: "un"
            )
            AppMethodBeat.o(17268)
            return actionModel
        }
    }
}
