// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Mobile carrier information. */
public final class CarrierUtils {
    private CarrierUtils() {
    }

    /** The SIM operator's name, else the registered network's name, else "". */
    public static String getCarrierName() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String name = tm.getSimOperatorName();
            if (name == null || name.isEmpty()) {
                name = tm.getNetworkOperatorName();
            }
            return name == null ? "" : name;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
