/*
 * Registers AccountServiceImpl as the AccountService implementation with the router's
 * ServiceLoader, under the key "Account".
 */
package com.sankuai.waimai.router.generated.registration;

import com.galbelix.account.export.service.AccountService;
import com.galbelix.account.impl.AccountServiceImpl;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class AccountServiceInit {
    public static void register() {
        AppMethodBeat.i(22872);
        // The final true is the router's singleton flag, so lookups of this key share one
        // instance.
        ServiceLoader.put(AccountService.class, "Account", AccountServiceImpl.class, true);
        AppMethodBeat.o(22872);
    }
}
