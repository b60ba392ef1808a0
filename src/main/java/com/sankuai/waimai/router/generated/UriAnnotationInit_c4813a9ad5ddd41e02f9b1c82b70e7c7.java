/*
 * Registers /commonWebView with the handler given to init, naming CommonWebViewActivity by its
 * fully qualified class name as a string, which is the only reference to that activity type.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table (the router's generated form): /commonWebView opens CommonWebViewActivity.
 */
public class UriAnnotationInit_c4813a9ad5ddd41e02f9b1c82b70e7c7 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/commonWebView", "com.galbelix.webview.activity.CommonWebViewActivity", false);
    }
}
