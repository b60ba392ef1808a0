package com.galbelix.upgrade.model

/**
 * The newest app package, as `GET /api/v1/ota/package` describes it.
 */
class UpdateModel {
    var versionCode: Long = 0
    var versionName: String? = null
    /** What the new version brings, shown in the update dialog. */
    var message: String? = null
    /** Where the APK is downloaded from. */
    var url: String? = null
    /** The APK's size in bytes. */
    var pkgSize: Long = 0
    /** The app may not be used until it is updated. */
    var forceUpdate: Boolean = false
}
