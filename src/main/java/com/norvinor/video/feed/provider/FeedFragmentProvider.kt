package com.norvinor.video.feed.provider

import com.norvinor.video.feed.RecommendFragment
import com.norvinor.video.feed.export.FeedService
import com.galbelix.commonbase.base.BaseFragment2

class FeedFragmentProvider : FeedService {
    /**
     * Returns the class rather than an instance, so callers create the fragment.
     */
    override fun getFeedFragment(): Class<out BaseFragment2> = RecommendFragment::class.java
}
