/*
 * Describes HTTP reporting rules: two lists of host, path and period entries under d_data and
 * w_data, plus a cache period defaulting to 30. Every setter is private, so outside code can only
 * read these values.
 */
package com.galbelix.commonbase.config

import com.google.gson.annotations.SerializedName
import com.tencent.matrix.trace.core.AppMethodBeat

class OkHttpConfig {
    init {
        AppMethodBeat.i(17300)
    }

    @SerializedName("d_data")
    var dataRules: List<HostPathRule>? = null
        private set

    inner class HostPathRule {
        @SerializedName("host")
        var hostRaw: String? = null
            private set
        @SerializedName("path")
        var pathRaw: String? = null
            private set
        @SerializedName("p")
        var period: Long? = null
            private set
    }

    @SerializedName("w_data")
    var wifiRules: List<HostPathRule>? = null
        private set

    @SerializedName("e_p")
    var cachePeriod: Long? = 30
        private set

    init {
        AppMethodBeat.o(17300)
    }
}
