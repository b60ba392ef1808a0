/*
 * Groups the HTTP, view and exception settings for reporting, each starting as a default instance.
 * okHttp and viewConfig can be replaced or nulled from outside, while catchEx can only be read.
 */
package com.galbelix.commonbase.config

import com.google.gson.annotations.SerializedName
import com.tencent.matrix.trace.core.AppMethodBeat

class ReportConfig {
    init {
        AppMethodBeat.i(17298)
    }

    @SerializedName("okhttp")
    var okHttp: OkHttpConfig? = OkHttpConfig()

    @SerializedName("view")
    var viewConfig: ViewStats? = ViewStats()

    @SerializedName("catchEx")
    var catchEx = CatchExConfig()
        private set

    init {
        AppMethodBeat.o(17298)
    }
}
