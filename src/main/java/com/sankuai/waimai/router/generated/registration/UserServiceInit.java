/*
 * Registers UserServiceImpl as the UserModuleApi implementation under the key "User", held as a
 * singleton by the router's ServiceLoader.
 */
package com.sankuai.waimai.router.generated.registration;

import com.norvinor.video.user.export.router.UserModuleApi;
import com.norvinor.video.user.service.UserServiceImpl;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class UserServiceInit {
    public static void register() {
        AppMethodBeat.i(22862);
        // The key "User" must match exactly in lookups.
        ServiceLoader.put(UserModuleApi.class, "User", UserServiceImpl.class, true);
        AppMethodBeat.o(22862);
    }
}
