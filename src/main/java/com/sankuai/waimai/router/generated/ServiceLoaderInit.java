/*
 * Fills the router's registries by calling each registration class once, in a fixed order: seven
 * module services, eight route tables, then the feed and user services. The calls run one after
 * another on the caller's thread, and an exception from one skips all the later ones.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.generated.registration.AccountServiceInit;
import com.sankuai.waimai.router.generated.registration.AdServiceInit;
import com.sankuai.waimai.router.generated.registration.CoinServiceInit;
import com.sankuai.waimai.router.generated.registration.LauncherServiceInit;
import com.sankuai.waimai.router.generated.registration.TaskServiceInit;
import com.sankuai.waimai.router.generated.registration.UriRouteInit1;
import com.sankuai.waimai.router.generated.registration.UriRouteInit2;
import com.sankuai.waimai.router.generated.registration.UriRouteInit3;
import com.sankuai.waimai.router.generated.registration.UriRouteInit4;
import com.sankuai.waimai.router.generated.registration.UriRouteInit5;
import com.sankuai.waimai.router.generated.registration.UriRouteInit6;
import com.sankuai.waimai.router.generated.registration.UriRouteInit7;
import com.sankuai.waimai.router.generated.registration.UriRouteInit8;
import com.sankuai.waimai.router.generated.registration.PlayerServiceInit;
import com.sankuai.waimai.router.generated.registration.PushServiceInit;
import com.sankuai.waimai.router.generated.registration.FeedServiceInit;
import com.sankuai.waimai.router.generated.registration.UserServiceInit;

/**
 * The router's loader: registers every module's services and route tables. The router calls
 * init() before its first lookup.
 */
public class ServiceLoaderInit {
    /**
     * Nothing here stops a second call; each call runs all 17 registrations again.
     */
    public static void init() {
        LauncherServiceInit.register();
        AdServiceInit.register();
        CoinServiceInit.register();
        TaskServiceInit.register();
        PlayerServiceInit.register();
        AccountServiceInit.register();
        PushServiceInit.register();
        // The route tables are split over eight classes, registered from 1 to 8.
        UriRouteInit1.register();
        UriRouteInit2.register();
        UriRouteInit3.register();
        UriRouteInit4.register();
        UriRouteInit5.register();
        UriRouteInit6.register();
        UriRouteInit7.register();
        UriRouteInit8.register();
        // The feed and user services are registered after all route tables.
        FeedServiceInit.register();
        UserServiceInit.register();
    }
}
