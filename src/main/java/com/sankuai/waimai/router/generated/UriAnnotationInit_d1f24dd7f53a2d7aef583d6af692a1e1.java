/*
 * On init, adds the route /topic_detail to the received handler, pointing it at
 * TopicDetailActivity's fully qualified name in string form, so this class never refers to the
 * activity type.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table (the router's generated form): /topic_detail opens TopicDetailActivity.
 */
public class UriAnnotationInit_d1f24dd7f53a2d7aef583d6af692a1e1 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/topic_detail", "com.norvinor.video.feed.topic.TopicDetailActivity", false);
    }
}
