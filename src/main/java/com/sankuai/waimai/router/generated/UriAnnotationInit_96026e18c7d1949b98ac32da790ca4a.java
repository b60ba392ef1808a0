/*
 * Its only work is one register call on the handler it receives, mapping /user_info to
 * UserInfoActivity by fully qualified name held in a string.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table (the router's generated form): /user_info opens UserInfoActivity.
 */
public class UriAnnotationInit_96026e18c7d1949b98ac32da790ca4a implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/user_info", "com.norvinor.video.setting.activity.UserInfoActivity", false);
    }
}
