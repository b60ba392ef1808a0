// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.aop.attr;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import com.xiaomi.bn.aop.util.AopUtil;

/**
 * Creates views the default inflation path left out and tags them for tracking. A bare name
 * (for example "TextView") is tried under android.widget., android.view. and android.webkit.;
 * a dotted name is loaded as is. Returns null when the view cannot be created.
 */
public class AopAttrInflaterFactory implements LayoutInflater.Factory2 {
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (name == null || context == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
        try {
            if (name.indexOf('.') >= 0) {
                view = create(inflater, context, name, null, attrs);
            } else {
                for (String prefix : PREFIXES) {
                    try {
                        view = create(inflater, context, name, prefix, attrs);
                    } catch (ClassNotFoundException ignored) {
                        // Try the next package.
                    }
                    if (view != null) {
                        break;
                    }
                }
            }
        } catch (ClassNotFoundException | InflateException e) {
            Log.w("AopAttrInflater", "cannot create " + name, e);
            return null;
        }
        if (view != null) {
            AopUtil.injectAopTagToView(view, attrs);
        }
        return view;
    }

    private static View create(LayoutInflater inflater, Context context, String name, String prefix,
                               AttributeSet attrs) throws ClassNotFoundException {
        if (Build.VERSION.SDK_INT >= 29) {
            return inflater.createView(context, name, prefix, attrs);
        }
        return inflater.createView(name, prefix, attrs);
    }
}
