package com.norvinor.video.feed.export

import com.galbelix.commonbase.base.BaseFragment2

/**
 * FeedServiceLocator looks this up through the router under the "/feed" key.
 */
interface FeedService {

    /**
     * 获取 Feed Fragment: Recommend Fragment
     */
    fun getFeedFragment(): Class<out BaseFragment2>
}
