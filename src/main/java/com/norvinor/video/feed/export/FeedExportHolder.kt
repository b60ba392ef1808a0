package com.norvinor.video.feed.export

/**
 * The feed's service for other modules ("/feed" through the router); null while none is
 * registered.
 */
object FeedExportHolder {
    fun getService(): FeedService? = FeedServiceLocator.feedService
}
