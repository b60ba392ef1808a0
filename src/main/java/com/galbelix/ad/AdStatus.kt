package com.galbelix.ad

/**
 * What a click on the ad does: download an app, open a web page, or not known.
 */
enum class AdStatus {
    APP,
    WEB,
    UNKNOWN
}
