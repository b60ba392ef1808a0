/*
 * Registers CoinAppInitializer as an ApplicationInitListener under a fixed class-name key, and
 * WatchAwardService as the AdRewardService under "service_coin", both as singletons in the
 * router's ServiceLoader.
 */
package com.sankuai.waimai.router.generated.registration;

import com.norvinor.video.coin.CoinAppInitializer;
import com.norvinor.video.coin.WatchAwardService;
import com.galbelix.commonbase.ad.AdRewardService;
import com.galbelix.commonbase.ad.ApplicationInitListener;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class CoinServiceInit {
    public static void register() {
        AppMethodBeat.i(22868);
        ServiceLoader.put(ApplicationInitListener.class, "com.norvinor.video.coin.CoinInitService", CoinAppInitializer.class, true);
        // The two puts use different interfaces, so their order does not matter and their keys
        // cannot collide.
        ServiceLoader.put(AdRewardService.class, "service_coin", WatchAwardService.class, true);
        AppMethodBeat.o(22868);
    }
}
