/*
 * Classifies the active network from ConnectivityManager into the integer codes that
 * getNetworkType returns. Two predicates build on those codes: isMobileNetwork for the 2G/3G/4G
 * codes and isUnknownNetwork for offline or unclassified codes, so Wi-Fi (code 1) satisfies
 * neither. Every method is static and queries the system afresh on each call, so a result reflects
 * only the network at that moment. Each method first defers to PatchProxy and returns its result
 * when the proxy reports support.
 */
package com.belralin.playersdk.videoplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class NetworkUtils {

    public static ChangeQuickRedirect patchRedirect;

    /**
     * Returns null when there is no active network; callers check for null before using the
     * result.
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        AppMethodBeat.i(25382);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 5320, new Class[]{Context.class}, NetworkInfo.class);
        if (proxy.isSupported) {
            NetworkInfo networkInfo = (NetworkInfo) proxy.result;
            AppMethodBeat.o(25382);
            return networkInfo;
        }
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        AppMethodBeat.o(25382);
        return activeNetworkInfo;
    }

    public static boolean isConnected(Context context) {
        AppMethodBeat.i(25383);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 5321, new Class[]{Context.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            boolean booleanValue = ((Boolean) proxy.result).booleanValue();
            AppMethodBeat.o(25383);
            return booleanValue;
        }
        NetworkInfo networkInfo = getNetworkInfo(context);
        // False both when there is no active network and when a network is present but not
        // connected.
        boolean connected = networkInfo != null && networkInfo.isConnected();
        AppMethodBeat.o(25383);
        return connected;
    }

    // Returns -1 when offline, 1 for Wi-Fi, 2/3/4 for 2G/3G/4G (and 5G, subtype 20) mobile data and 5
    // for anything else.
    public static int getNetworkType(Context context) {
        AppMethodBeat.i(25384);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 5322, new Class[]{Context.class}, Integer.TYPE);
        if (proxy.isSupported) {
            int intValue = ((Integer) proxy.result).intValue();
            AppMethodBeat.o(25384);
            return intValue;
        }
        // -1 stays the result when the active network is missing or not available; that branch
        // falls through to the final return.
        int networkType = -1;
        NetworkInfo networkInfo = getNetworkInfo(context);
        if (networkInfo == null || !networkInfo.isAvailable()) {
            AppMethodBeat.o(25384);
        } else if (networkInfo.getType() == 1) {
            AppMethodBeat.o(25384);
            return 1;
        } else if (networkInfo.getType() != 0) {
            AppMethodBeat.o(25384);
            return 5;
        } else {
            // Subtypes are TelephonyManager network type codes grouped by generation; for example,
            // subtype 3 gives 3 and subtype 13 gives 4.
            switch (networkInfo.getSubtype()) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                case 16:
                    networkType = 2;
                    break;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                case 17:
                    networkType = 3;
                    break;
                case 13:
                case 18:
                case 19:
                case 20:
                    networkType = 4;
                    break;
                default:
                    // Unlisted subtypes fall back to the reported subtype name: the three names
                    // listed, compared ignoring case, give 3, and anything else gives 5, which
                    // isUnknownNetwork treats as unknown.
                    String subtypeName = networkInfo.getSubtypeName();
                    if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
                        networkType = 3;
                        break;
                    } else {
                        networkType = 5;
                        break;
                    }
            }
            AppMethodBeat.o(25384);
        }
        return networkType;
    }

    public static boolean isUnknownNetwork(Context context) {
        AppMethodBeat.i(25385);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 5324, new Class[]{Context.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            boolean booleanValue = ((Boolean) proxy.result).booleanValue();
            AppMethodBeat.o(25385);
            return booleanValue;
        }
        int networkType = getNetworkType(context);
        // Offline (-1) also counts as unknown, so callers that skip unknown networks also skip
        // disconnects.
        if (5 == networkType || -1 == networkType) {
            AppMethodBeat.o(25385);
            return true;
        }
        AppMethodBeat.o(25385);
        return false;
    }

    public static boolean isMobileNetwork(Context context) {
        AppMethodBeat.i(25386);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 5325, new Class[]{Context.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            boolean booleanValue = ((Boolean) proxy.result).booleanValue();
            AppMethodBeat.o(25386);
            return booleanValue;
        }
        int networkType = getNetworkType(context);
        // Only the mobile codes 2, 3 and 4 count; a mobile network with an unrecognised subtype
        // gets code 5 and is not mobile here.
        if (3 == networkType || 2 == networkType || 4 == networkType) {
            AppMethodBeat.o(25386);
            return true;
        }
        AppMethodBeat.o(25386);
        return false;
    }
}
