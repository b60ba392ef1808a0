package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.generated.registration.AccountServiceInit;
import com.sankuai.waimai.router.generated.registration.AdServiceInit;
import com.sankuai.waimai.router.generated.registration.LauncherServiceInit;
import com.sankuai.waimai.router.generated.registration.PushServiceInit;

/**
 * The router's loader: registers every module's services and route tables. The router calls
 * init() before its first lookup.
 */
public class ServiceLoaderInit {
    public static void init() {
        LauncherServiceInit.register();
        AdServiceInit.register();
        AccountServiceInit.register();
        PushServiceInit.register();
    }
}
