/*
 * When init is called, it registers the path /setting against SettingActivity's fully qualified
 * class name, passed as a plain string rather than a class reference.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table (the router's generated form): /setting opens SettingActivity.
 */
public class UriAnnotationInit_8bc39a1c14322719a4bc36554b730496 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/setting", "com.norvinor.video.setting.activity.SettingActivity", false);
    }
}
