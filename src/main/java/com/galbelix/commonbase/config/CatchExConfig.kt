/*
 * Holds one setting, the period under key "p", defaulting to 50 in debug mode and 1 otherwise
 * unless the JSON supplies it. The init blocks bracket that initializer, since Kotlin runs them in
 * declaration order.
 */
package com.galbelix.commonbase.config

import com.google.gson.annotations.SerializedName
import com.galbelix.commonbase.util.AppInfo
import com.tencent.matrix.trace.core.AppMethodBeat

class CatchExConfig {
    init {
        AppMethodBeat.i(17299)
    }

    @SerializedName("p")
    var period: Long? = when (AppInfo.isDebugMode()) {
        true -> 50L
        false -> 1L
    }
        private set

    init {
        AppMethodBeat.o(17299)
    }
}
