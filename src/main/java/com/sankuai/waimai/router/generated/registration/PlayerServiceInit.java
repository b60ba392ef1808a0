/*
 * Registers PlayerAppInitializer as an ApplicationInitListener, and PlayerImpl as the
 * PlayerExportService under "/player", both as singletons in the router's ServiceLoader.
 */
package com.sankuai.waimai.router.generated.registration;

import com.norvinor.video.player.PlayerImpl;
import com.norvinor.video.player.export.PlayerExportService;
import com.norvinor.video.player.init.PlayerAppInitializer;
import com.galbelix.commonbase.ad.ApplicationInitListener;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class PlayerServiceInit {
    public static void register() {
        AppMethodBeat.i(22865);
        ServiceLoader.put(ApplicationInitListener.class, "com.norvinor.video.player.service.PlayerInitService", PlayerAppInitializer.class, true);
        // As with "/feed", this key is an exact string, so renaming it breaks any lookup that uses
        // the old value.
        ServiceLoader.put(PlayerExportService.class, "/player", PlayerImpl.class, true);
        AppMethodBeat.o(22865);
    }
}
