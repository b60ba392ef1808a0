/*
 * Request config for tracking calls: it supplies the base URL and the query parameters shared by
 * every request. The shared map is assembled anew on each call, so the timestamp, session id,
 * network and user values reflect that moment.
 */
package com.galbelix.commonbase.statistics.o2o.api;

import android.os.Build;

import com.galbelix.commonbase.device.AccountPrefs;
import com.galbelix.commonbase.device.CommonPrefs;
import com.galbelix.commonbase.network.BaseRequestConfig;
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker;
import com.galbelix.commonbase.util.AppInfo;
import com.galbelix.commonbase.util.DeviceInfo;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.DensityUtil;
import com.xiaomi.bn.utils.coreutils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class TrackerParams extends BaseRequestConfig {

    @Override
    public String getBaseUrl() {
        return "https://o2o.api.example/";
    }

    @Override
    public Map<String, String> getCommonParams() {
        // A fresh HashMap per call, so callers may change it without affecting later requests.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", "YOUR_APP_ID");
        params.put("token_auth", "YOUR_TOKEN_AUTH");
        params.put("did", DeviceInfo.getDeviceHash());
        params.put("model", Build.MODEL);
        params.put("os_version", DeviceInfo.getMiuiVersion());
        params.put("_id", O2OEventTracker.getSessionId());
        // Wall-clock milliseconds at the time the map is built, unlike the elapsedRealtime timing
        // used for durations.
        params.put("cdt", String.valueOf(System.currentTimeMillis()));
        // Screen size as "width*height", for example 1080*2400.
        params.put("res", DensityUtil.getScreenWidth() + "*"
                + DensityUtil.getScreenHeight());
        params.put("cv", "1.0.80");
        // Sends the remapped code from getNetworkType, not the raw value from NetworkUtils.
        params.put("network", String.valueOf(TrackerParams.getNetworkType()));
        params.put("channel", AppInfo.getChannel());
        params.put("uid", TrackerParams.getUid());

        params.put("eid" , CommonPrefs.getEidFromServer());
        params.put("oaid",com.miui.oaid.OaidUtils.getOaid(AppContext.getContext()));

        return params;
    }


    public static String getUid(){
        return AccountPrefs.getUserId();
    }
    /**
     * 0是没有网络，1是WiFi，2是移动网络
     */
    public static int getNetworkType() {
        // Raw values 1 to 4 all map to 2 and raw 0 maps to 1; anything else, such as -1, maps to
        // 0.
        int type = NetworkUtils.getNetworkType();
        if (type == 1 || 2 == type || 3 == type || 4 == type) {
            return 2;
        } else if (type == 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
