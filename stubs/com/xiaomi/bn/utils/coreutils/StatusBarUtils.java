// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Status bar colour, icon tone and layout.
 *
 * <ul>
 * <li>Colour: {@code setStatusBarColor(a, color)} only colours the bar. The (color, int alpha)
 *     forms ({@code setStatusBarColor}, {@code setColor}, {@code fitStatusBar(Activity,..)},
 *     {@code applyPadding}) and the (color, boolean immersive) forms ({@code setStatusBarColor},
 *     {@code setTranslucent}, {@code hideStatusBar}) also let the content draw beneath the bar
 *     (always for the alpha forms, when immersive is true for the boolean forms). "alpha" is the
 *     opacity (0..255) of a black layer over the colour; 0 leaves the colour as it is.</li>
 * <li>Icon tone: {@code setLightMode}, {@code setStatusBarLightMode}, {@code setLightStatusBar},
 *     {@code setFontStyle} and {@code setDarkMode} all take "true = light bar, dark icons" and
 *     "false = light icons".</li>
 * <li>Views under a see-through bar: {@code fitStatusBar(View)} adds the bar height to the
 *     view's top padding (and to a fixed height), {@code fitStatusBarHeight(View)} to its top
 *     padding, {@code addMarginTopForStatusBar(View)} to its top margin; each applies once per
 *     view.</li>
 * </ul>
 * Needs API 21 for colours and API 23 for icon tone; below that the calls do nothing.
 */
public final class StatusBarUtils {
    private static final Set<View> PADDED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    private static final Set<View> MARGINED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private StatusBarUtils() {
    }

    public static int getStatusBarHeight() {
        Context context = AppContext.getContext();
        android.content.res.Resources res = context != null
                ? context.getResources() : android.content.res.Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        apply(activity, color, false);
    }

    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        apply(activity, overlay(color, alpha), true);
    }

    public static void setStatusBarColor(Activity activity, int color, boolean immersive) {
        apply(activity, color, immersive);
    }

    public static void setColor(Activity activity, int color, int alpha) {
        apply(activity, overlay(color, alpha), true);
    }

    public static void setTranslucent(Activity activity, int color, boolean immersive) {
        apply(activity, color, immersive);
    }

    /** Hides the bar's background: the colour (0 = see-through) drawn over the content when immersive. */
    public static void hideStatusBar(Activity activity, int color, boolean immersive) {
        apply(activity, color, immersive);
    }

    /** Colours the bar and lets the content draw beneath it, like {@link #setColor}. */
    public static void fitStatusBar(Activity activity, int color, int alpha) {
        apply(activity, overlay(color, alpha), true);
    }

    /** Colours the bar, lets the window draw beneath it, and pads the content view by the bar height. */
    public static void applyPadding(Activity activity, int color, int alpha) {
        apply(activity, overlay(color, alpha), true);
        if (activity != null) {
            View content = activity.findViewById(android.R.id.content);
            if (content != null) {
                fitStatusBarHeight(content);
            }
        }
    }

    /** Colours the status bar like the top bar's plain-colour background, if it has one. */
    public static void setTopBarStyle(View topBar) {
        if (topBar == null) {
            return;
        }
        Drawable bg = topBar.getBackground();
        Activity activity = activityOf(topBar.getContext());
        if (activity != null && bg instanceof ColorDrawable) {
            int color = ((ColorDrawable) bg).getColor();
            Window window = activity.getWindow();
            if (Build.VERSION.SDK_INT >= 21 && window != null) {
                window.setStatusBarColor(color);
            }
        }
    }

    public static void setLightMode(Activity activity, boolean light) {
        applyIconTone(activity, light);
    }

    public static void setStatusBarLightMode(Activity activity, boolean light) {
        applyIconTone(activity, light);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        applyIconTone(activity, light);
    }

    public static void setFontStyle(Activity activity, boolean light) {
        applyIconTone(activity, light);
    }

    /** true: dark icons and text on the bar. */
    public static void setDarkMode(Activity activity, boolean dark) {
        applyIconTone(activity, dark);
    }

    public static void fitStatusBar(View view) {
        if (view == null || !PADDED.add(view)) {
            return;
        }
        int h = getStatusBarHeight();
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + h,
                view.getPaddingRight(), view.getPaddingBottom());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += h;
            view.setLayoutParams(lp);
        }
    }

    public static void fitStatusBarHeight(View view) {
        if (view == null || !PADDED.add(view)) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void addMarginTopForStatusBar(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams && MARGINED.add(view)) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin += getStatusBarHeight();
            view.setLayoutParams(lp);
        }
    }

    private static void apply(Activity activity, int color, boolean immersive) {
        if (activity == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (immersive) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decor.setSystemUiVisibility(flags);
    }

    private static void applyIconTone(Activity activity, boolean darkIcons) {
        if (activity == null || Build.VERSION.SDK_INT < 23 || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Composites a black layer of the given opacity (0..255) over the colour. */
    static int overlay(int color, int alpha) {
        float o = Math.max(0, Math.min(255, alpha)) / 255f;
        if (o == 0f) {
            return color;
        }
        float c = Color.alpha(color) / 255f;
        float outA = o + c * (1 - o);
        float k = c * (1 - o) / outA;
        return Color.argb(Math.round(outA * 255), Math.round(Color.red(color) * k),
                Math.round(Color.green(color) * k), Math.round(Color.blue(color) * k));
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
