/*
 * Fetches the FeedService registered at "/feed" from the router on every access.
 */
package com.norvinor.video.feed.export

import com.sankuai.waimai.router.Router

object FeedServiceLocator {

    val feedService: FeedService? get() = Router.getService(FeedService::class.java, "/feed")
}
