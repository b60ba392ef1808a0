// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.aop.util;

import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tags inflated views for click tracking. The tag is the view's android:id name from its XML,
 * or its class name when it has none; it is kept beside the view (not in View.setTag).
 */
public final class AopUtil {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final Map<View, String> TAGS = Collections.synchronizedMap(new WeakHashMap<View, String>());

    private AopUtil() {
    }

    public static void injectAopTagToView(View view, AttributeSet attrs) {
        if (view == null) {
            return;
        }
        String tag = view.getClass().getSimpleName();
        if (attrs != null) {
            int id = attrs.getAttributeResourceValue(ANDROID_NS, "id", 0);
            if (id != 0) {
                try {
                    tag = view.getResources().getResourceEntryName(id);
                } catch (Resources.NotFoundException ignored) {
                    // Keep the class name.
                }
            }
        }
        TAGS.put(view, tag);
    }

    /** The tag given at inflation, or null. Read by AopAutoTrackHelper. */
    public static String getAopTag(View view) {
        return view == null ? null : TAGS.get(view);
    }
}
