/*
 * One call in init maps the path /video_list to VideoListActivity on the supplied handler, using
 * the class name as a string instead of a class literal.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table (the router's generated form): /video_list opens VideoListActivity.
 */
public class UriAnnotationInit_c59410abae0b38baffd3b743aca847b8 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/video_list", "com.norvinor.video.feed.VideoListActivity", false);
    }
}
