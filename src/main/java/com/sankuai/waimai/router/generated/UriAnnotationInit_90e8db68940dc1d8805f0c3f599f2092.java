/*
 * Puts a single route into the given UriAnnotationHandler: /about paired with AboutActivity's full
 * class name as text, so the activity class is named but never loaded here.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table (the router's generated form): /about opens AboutActivity.
 */
public class UriAnnotationInit_90e8db68940dc1d8805f0c3f599f2092 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/about", "com.norvinor.video.setting.activity.AboutActivity", false);
    }
}
