// Stand-in for Xiaomi MiStat's MiStatParams; no registry serves the MiStat SDK.
package com.xiaomi.stat;

import java.util.LinkedHashMap;
import java.util.Map;

/** Parameters attached to a statistics event, kept in insertion order. */
public class MiStatParams {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        if (key == null) {
            return;
        }
        values.put(key, value == null ? "" : value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
