/*
 * Mutable download record; AdDownloadCache updates progress and status in place.
 */
package com.galbelix.ad

class AdDownloadTask(
    val appName: String,
    val filePath: String,
    var progress: Int,
    var status: AdState
)
