/*
 * Registers two implementations with the router's ServiceLoader: RewardVideoAdImpl as an
 * AdController under "service_award_ad", and AdSdkInitializer as an ApplicationInitListener keyed
 * by a fixed class-name string.
 */
package com.sankuai.waimai.router.generated.registration;

import com.galbelix.ad.reward.AdSdkInitializer;
import com.galbelix.ad.reward.RewardVideoAdImpl;
import com.galbelix.commonbase.ad.AdController;
import com.galbelix.commonbase.ad.ApplicationInitListener;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class AdServiceInit {
    public static void register() {
        AppMethodBeat.i(22861);
        // The singleton flag is false here, unlike the init listener below, so this entry is not
        // held as one shared instance.
        ServiceLoader.put(AdController.class, "service_award_ad", RewardVideoAdImpl.class, false);
        ServiceLoader.put(ApplicationInitListener.class, "com.galbelix.ad.native_ad.NativeAdvertiseInitService", AdSdkInitializer.class, true);
        AppMethodBeat.o(22861);
    }
}
