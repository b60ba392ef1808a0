// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Runtime permission requests.
 *
 * <pre>PermissionUtils.permission(p...).rationale(r).callback(c).request()</pre>
 *
 * <p>Permissions already held are not asked again. The rest are requested through the current
 * activity (from {@link AppContext}) by a headless fragment that receives the system result;
 * for a FragmentActivity an AndroidX fragment, for any other activity a framework fragment.
 * Callbacks run on the main thread, once per request:
 * <ul>
 * <li>all granted: {@code Callback.onGranted(list)} and {@code Callback.onGranted()},
 *     {@code PermissionCallback.onGranted(list)};</li>
 * <li>some denied: {@code onDenied(deniedForever, denied, granted)} on both callback types, and
 *     {@code Callback.onDeniedForever()} when any denial is permanent, else
 *     {@code Callback.onDenied()}. "denied" lists every denied permission, "deniedForever" the
 *     ones the system will no longer ask for;</li>
 * <li>no result (no activity to ask from, the rationale answered false, or the system
 *     interrupted the request): {@code Callback.onCanceled()}, {@code PermissionCallback.onFailed()}.</li>
 * </ul>
 *
 * <p>A rationale listener is asked only when the system says a rationale should be shown for
 * one of the missing permissions; it answers through {@code again(boolean)} or
 * {@code proceed(boolean)}.
 */
public final class PermissionUtils {
    private static final String TAG = "PermissionUtils";
    private static final String FRAGMENT_TAG = "com.xiaomi.bn.utils.coreutils.PermissionUtils";
    private static final int REQUEST_CODE = 0x2B1;

    /** Asked before the request when the system recommends showing a rationale. */
    public interface OnRationaleListener {
        void rationale(ShouldRequest shouldRequest);

        /** The answer to a rationale: true asks the system, false cancels the request. */
        interface ShouldRequest {
            void again(boolean again);

            /** Same as {@link #again(boolean)}. */
            default void proceed(boolean proceed) {
                again(proceed);
            }
        }
    }

    /** The same hook under another name; it receives a {@link Request}. */
    public interface RationaleListener extends OnRationaleListener {
        void rationale(Request request);

        @Override
        default void rationale(OnRationaleListener.ShouldRequest shouldRequest) {
            if (shouldRequest instanceof Request) {
                rationale((Request) shouldRequest);
            } else {
                rationale((Request) shouldRequest::again);
            }
        }

        /** The answer to a rationale: proceed(true) asks the system, proceed(false) cancels. */
        interface Request extends OnRationaleListener.ShouldRequest {
        }
    }

    /**
     * Result callback. Every method has an empty default, so an implementation overrides the
     * shape it uses: the list-based trio (onGranted(list), onDenied(3 lists), onCanceled) or the
     * plain one (onGranted(), onDenied(), onDeniedForever()). Both are called.
     */
    public interface Callback {
        default void onGranted(List<String> permissionsGranted) {
        }

        default void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied,
                              List<String> permissionsGranted) {
        }

        default void onCanceled() {
        }

        default void onGranted() {
        }

        default void onDenied() {
        }

        default void onDeniedForever() {
        }
    }

    /** Result callback with a failure path instead of a cancel path. */
    public interface PermissionCallback {
        void onGranted(List<String> granted);

        void onDenied(List<String> deniedForever, List<String> denied, List<String> granted);

        void onFailed();
    }

    private final List<String> permissions;
    private OnRationaleListener rationaleListener;
    private Callback callback;
    private PermissionCallback permissionCallback;
    private final List<String> alreadyGranted = new ArrayList<>();
    private final List<String> missing = new ArrayList<>();
    private boolean delivered;

    private PermissionUtils(String... permissions) {
        this.permissions = permissions == null
                ? new ArrayList<String>()
                : new ArrayList<>(new LinkedHashSet<>(Arrays.asList(permissions)));
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    /** True when every given permission is held by the app. */
    public static boolean isGranted(String... permissions) {
        Context context = AppContext.getContext();
        if (context == null || permissions == null) {
            return false;
        }
        for (String p : permissions) {
            if (p == null || ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        this.rationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionUtils callback(PermissionCallback callback) {
        this.permissionCallback = callback;
        return this;
    }

    /** Starts the request; from another thread it moves to the main thread first. */
    public void request() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::request);
            return;
        }
        alreadyGranted.clear();
        missing.clear();
        for (String p : permissions) {
            (isGranted(p) ? alreadyGranted : missing).add(p);
        }
        if (missing.isEmpty()) {
            deliverGranted(new ArrayList<>(alreadyGranted));
            return;
        }
        final Activity activity = AppContext.currentActivity();
        if (activity == null) {
            Log.w(TAG, "no activity to request " + missing + " from");
            deliverCanceled();
            return;
        }
        if (rationaleListener != null && needsRationale(activity)) {
            rationaleListener.rationale(new PendingRequest(activity));
            return;
        }
        launch(activity);
    }

    private boolean needsRationale(Activity activity) {
        for (String p : missing) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                return true;
            }
        }
        return false;
    }

    /** Answer object handed to the rationale listener; only its first answer counts. */
    private final class PendingRequest implements RationaleListener.Request {
        private final Activity activity;
        private boolean answered;

        PendingRequest(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void again(boolean again) {
            if (answered) {
                return;
            }
            answered = true;
            if (again && !activity.isFinishing()) {
                launch(activity);
            } else {
                deliverCanceled();
            }
        }
    }

    private void launch(Activity activity) {
        String[] asked = missing.toArray(new String[0]);
        if (Build.VERSION.SDK_INT < 23) {
            // Before runtime permissions, what is not held now cannot be granted by asking.
            int[] results = new int[asked.length];
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            onResult(activity, asked, results);
            return;
        }
        try {
            if (activity instanceof FragmentActivity) {
                FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                HostFragment fragment = new HostFragment();
                fragment.owner = this;
                fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
                fragment.requestPermissions(asked, REQUEST_CODE);
            } else {
                android.app.FragmentManager fm = activity.getFragmentManager();
                FrameworkHostFragment fragment = new FrameworkHostFragment();
                fragment.owner = this;
                fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
                fm.executePendingTransactions();
                fragment.requestPermissions(asked, REQUEST_CODE);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot request " + missing, e);
            deliverCanceled();
        }
    }

    /** Sorts the system's answer into granted / denied / denied forever and reports it. */
    void onResult(Activity activity, String[] asked, int[] results) {
        if (asked == null || results == null || asked.length == 0 || results.length == 0) {
            deliverCanceled();
            return;
        }
        List<String> granted = new ArrayList<>(alreadyGranted);
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (String p : missing) {
            int index = Arrays.asList(asked).indexOf(p);
            boolean ok = (index >= 0 && index < results.length && results[index] == PackageManager.PERMISSION_GRANTED)
                    || isGranted(p);
            if (ok) {
                granted.add(p);
            } else {
                denied.add(p);
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                    deniedForever.add(p);
                }
            }
        }
        if (denied.isEmpty()) {
            deliverGranted(granted);
        } else {
            deliverDenied(deniedForever, denied, granted);
        }
    }

    private void deliverGranted(List<String> granted) {
        if (markDelivered()) {
            if (callback != null) {
                callback.onGranted(granted);
                callback.onGranted();
            }
            if (permissionCallback != null) {
                permissionCallback.onGranted(granted);
            }
        }
    }

    private void deliverDenied(List<String> deniedForever, List<String> denied, List<String> granted) {
        if (markDelivered()) {
            if (callback != null) {
                callback.onDenied(deniedForever, denied, granted);
                if (deniedForever.isEmpty()) {
                    callback.onDenied();
                } else {
                    callback.onDeniedForever();
                }
            }
            if (permissionCallback != null) {
                permissionCallback.onDenied(deniedForever, denied, granted);
            }
        }
    }

    void deliverCanceled() {
        if (markDelivered()) {
            if (callback != null) {
                callback.onCanceled();
            }
            if (permissionCallback != null) {
                permissionCallback.onFailed();
            }
        }
    }

    private boolean markDelivered() {
        if (delivered) {
            return false;
        }
        delivered = true;
        return true;
    }

    /** Headless AndroidX fragment that receives the system result; kept across configuration changes. */
    public static final class HostFragment extends androidx.fragment.app.Fragment {
        PermissionUtils owner;

        public HostFragment() {
            setRetainInstance(true);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) {
                // Recreated after process death: nobody waits for this result any more.
                removeSelf();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            PermissionUtils o = owner;
            owner = null;
            Activity activity = getActivity();
            removeSelf();
            if (o != null) {
                o.onResult(activity, asked, results);
            }
        }

        private void removeSelf() {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    /** Headless framework fragment for activities that are not FragmentActivity. */
    public static final class FrameworkHostFragment extends android.app.Fragment {
        PermissionUtils owner;

        public FrameworkHostFragment() {
            setRetainInstance(true);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) {
                removeSelf();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            PermissionUtils o = owner;
            owner = null;
            Activity activity = getActivity();
            removeSelf();
            if (o != null) {
                o.onResult(activity, asked, results);
            }
        }

        private void removeSelf() {
            android.app.FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
