package com.galbelix.commonbase.util;

import com.xiaomi.bn.utils.crypto.Md5Utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * The request key web pages send with their calls: the MD5 of the parameters as "k1=v1&k2=v2",
 * in key order (the TreeMap's order).
 */
public class SignUtils {

    public static String sign(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return Md5Utils.md5(sb.toString());
    }
}
