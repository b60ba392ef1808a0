/*
 * Holds view-statistics settings that Gson maps from short JSON keys, with defaults set in init.
 */
package com.galbelix.commonbase.config

import com.google.gson.annotations.SerializedName
import com.galbelix.commonbase.util.AppInfo

class ViewStats {
    @SerializedName("p")
    val page: Long?

    @SerializedName("click_p")
    val clickCount: Long?

    @SerializedName("screen_p")
    val screenCount: Long?

    @SerializedName("cont_l")
    val contentLength: Int?

    @SerializedName("d_view_data")
    val viewData: List<ViewData?>? = null

    /**
     * Pairs a view id with its own page value.
     */
    inner class ViewData {
        @SerializedName("id")
        val viewId: String? = null

        @SerializedName("p")
        val page: Long? = null
    }

    init {
        // page is 100 in debug mode and 10 otherwise; screenCount copies clickCount, so both start
        // at 100.
        page = if (AppInfo.isDebugMode()) 100L else 10L
        clickCount = 100L
        screenCount = clickCount
        contentLength = 5
    }
}
