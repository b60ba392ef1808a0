/*
 * Adds one entry to the handler passed to init: the path /main, mapped to the MainActivity class
 * by its full name given as a string, so this class never refers to the activity type itself.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table (the router's generated form): /main opens MainActivity.
 */
public class UriAnnotationInit_1dc6dc75e353293b806b9e337b4af567 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/main", "com.norvinor.video.home.activity.MainActivity", false);
    }
}
