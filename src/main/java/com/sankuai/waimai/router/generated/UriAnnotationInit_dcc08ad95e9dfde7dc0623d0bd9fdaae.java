/*
 * Registers /user on the handler passed to init, naming UserActivity by its full class name as a
 * string, with no direct reference to that class.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table (the router's generated form): /user opens UserActivity.
 */
public class UriAnnotationInit_dcc08ad95e9dfde7dc0623d0bd9fdaae implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/user", "com.norvinor.video.user.activity.UserActivity", false);
    }
}
