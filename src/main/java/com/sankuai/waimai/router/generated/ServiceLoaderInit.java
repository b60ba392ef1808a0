package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.generated.registration.AccountServiceInit;
import com.sankuai.waimai.router.generated.registration.AdServiceInit;
import com.sankuai.waimai.router.generated.registration.CoinServiceInit;
import com.sankuai.waimai.router.generated.registration.LauncherServiceInit;
import com.sankuai.waimai.router.generated.registration.TaskServiceInit;
import com.sankuai.waimai.router.generated.registration.PlayerServiceInit;
import com.sankuai.waimai.router.generated.registration.PushServiceInit;
import com.sankuai.waimai.router.generated.registration.UserServiceInit;

/**
 * The router's loader: registers every module's services and route tables. The router calls
 * init() before its first lookup.
 */
public class ServiceLoaderInit {
    public static void init() {
        LauncherServiceInit.register();
        AdServiceInit.register();
        CoinServiceInit.register();
        TaskServiceInit.register();
        PlayerServiceInit.register();
        AccountServiceInit.register();
        PushServiceInit.register();
        UserServiceInit.register();
    }
}
