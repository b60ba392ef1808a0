/*
 * Builds device identifiers and a JSON description of the device. Identifier lookups cascade:
 * getDeviceHash calls getDeviceId, which picks a path by API level and READ_PHONE_STATE
 * permission. When that is empty, it falls back to the OAID on API 29+ and then to an MD5 of a
 * fallback ID. In debug builds without the permission, a persisted random UUID replaces the phone
 * ID. Screen metrics are read once and kept in a static field.
 */
package com.galbelix.commonbase.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.ishumei.smantifraud.SmAntiFraud;
import com.xiaomi.bn.utils.crypto.Md5Utils;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.PermissionUtils;
import com.xiaomi.bn.utils.coreutils.SpUtils;
import com.xiaomi.bn.utils.coreutils.SystemPropUtils;

import java.util.UUID;

// DeviceInfo 保存了 DeviceIdUtils 和设备信息.
public class DeviceInfo extends DeviceIdUtils {

    /**
     * Filled lazily by getScreenMetrics from the default display and reused afterwards, so later
     * display changes are not reflected.
     */
    private static DisplayMetrics screenMetrics;

    /**
     * Returns "" without READ_PHONE_STATE. Otherwise, on API 29+ it gives a hashed phone ID only
     * on MIUI, and on older releases it hashes the phone ID.
     */
    public static String getImei() {
        if (!PermissionUtils.isGranted("android.permission.READ_PHONE_STATE")) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getImeiQ();
        } else {
            return getImeiLegacy();
        }
    }

  public static String getDeviceId() {
    // The hashed random UUID is returned only when the permission is missing and the build is in
    // debug mode. A release build without the permission still takes the API-level path.
    if (!PermissionUtils.isGranted("android.permission.READ_PHONE_STATE") && AppInfo.isDebugMode()) {
		return Md5Utils.md5(getRandomUuid());
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        return getImeiQ();
      } else {
        return getImeiLegacy();
      }
    }
  }

  private static String getImeiLegacy() {
    if (!PermissionUtils.isGranted("android.permission.READ_PHONE_STATE") && AppInfo.isDebugMode()) {
        return Md5Utils.md5(getRandomUuid());
    }
    return Md5Utils.md5(DeviceIdUtils.getPhoneDeviceId());
  }

  @TargetApi(Build.VERSION_CODES.Q)
  private static String getImeiQ() {

    String deviceId = "";
    // On API 29+ both the permission and the MIUI check must pass; otherwise "" is returned, which
    // lets getDeviceIdQ move on to the OAID.
    if (PermissionUtils.isGranted("android.permission.READ_PHONE_STATE") && isMiui()) {
        deviceId = Md5Utils.md5(DeviceIdUtils.getPhoneDeviceId());
    }

    if (!TextUtils.isEmpty(deviceId)){
        return deviceId;
    } else {
        return "";
    }
  }

  /**
   * Joins the MIUI version-name property and the build's incremental string with a dot, so name
   * "A" and incremental "B" give "A.B". Without the property, it returns the plain Android release
   * string.
   */
  public static String getMiuiVersion() {
    String version = SystemPropUtils.get("ro.miui.ui.version.name");
    if (TextUtils.isEmpty(version)) {
        return Build.VERSION.RELEASE;
    }
    return version + "." + Build.VERSION.INCREMENTAL;
  }

  // 设备唯一 uuid
  public static String getRandomUuid() {
    // The UUID is generated once and stored under "random_uuid", so later calls return the same
    // value until the app's preferences are cleared.
    String uuid = SpUtils.getString(AppContext.getContext(),"random_uuid", "");
    if (TextUtils.isEmpty(uuid)) {
      uuid = UUID.randomUUID().toString();
      SpUtils.putString(AppContext.getContext(), "random_uuid", uuid);
    }
    return uuid;
  }

  /**
   * Any Throwable while collecting fields is printed and turns the whole result into "". On
   * success the JSON object is returned as a string.
   */
  public static String getDeviceInfoJson() {
    JsonObject json = new JsonObject();
    try {
      json.addProperty("device", Build.DEVICE);
      json.addProperty("model", Build.MODEL);
      json.addProperty("product", Build.PRODUCT);
      json.addProperty("version_release", Build.VERSION.RELEASE);
      json.addProperty("version_incremental", Build.VERSION.INCREMENTAL);
      json.addProperty("os_version", getMiuiVersion());
      json.addProperty("version_name", DeviceIdUtils.getVersionName());
      json.addProperty("version_code", DeviceIdUtils.getVersionCode());
      json.addProperty("package_name", AppContext.getContext().getPackageName());
      json.addProperty("channel", AppInfo.getChannel());
      json.addProperty("screen_width", String.valueOf(getScreenMetrics().widthPixels));
      json.addProperty("screen_height", String.valueOf(getScreenMetrics().heightPixels));
      json.addProperty("screen_density", String.valueOf(getScreenMetrics().densityDpi));
      json.addProperty("operator", DeviceIdUtils.getOperator());
      json.addProperty("device_hash", getDeviceHash());
      // The key is always written: the incremental build string on MIUI, empty otherwise.
      if (isMiui()) {
        json.addProperty("miui_version", Build.VERSION.INCREMENTAL);
      } else {
        json.addProperty("miui_version", "");
      }
      // The nt and snt keys are left out entirely when there is no active network.
      NetworkInfo networkInfo = getActiveNetworkInfo();
      if (networkInfo != null) {
        json.addProperty("nt", networkInfo.getTypeName());
        json.addProperty("snt", networkInfo.getSubtypeName());
      }

      json.addProperty("oaid", DeviceIdUtils.getOaid());
      json.addProperty("shumei_id", SmAntiFraud.getDeviceId());
      return json.toString();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return "";
  }

  private static DisplayMetrics getScreenMetrics() {
    if (screenMetrics == null) {
      screenMetrics = new DisplayMetrics();
      WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(screenMetrics);
    }
    return screenMetrics;
  }

  private static NetworkInfo getActiveNetworkInfo() {
    // Returns null when the service is unavailable or no network is active.
    ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return null;
    } else {
      @SuppressLint({"MissingPermission", "MissingPermission"})
      NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo;
    }
  }

  public static boolean isMiui() {
      return MiuiEnv.isMiuiOnline();
  }

  /**
   * Resolution order is getDeviceId, then the OAID on API 29+ only, then an MD5 of the fallback
   * ID.
   */
  public static String getDeviceHash() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      return getDeviceIdQ();
    } else {
      return getDeviceIdLegacy();
    }
  }
    /**
     * Falls back to the hashed fallback ID only when getDeviceId returns empty.
     */
    private static String getDeviceIdLegacy() {
        String deviceId = getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Md5Utils.md5(DeviceIdUtils.getFallbackDeviceId());
        }
        return deviceId;
    }

    @TargetApi(Build.VERSION_CODES.Q)
private static String getDeviceIdQ() {
    // Unlike the legacy path, the OAID is tried before the fallback ID and is returned unhashed.
    String deviceId = getDeviceId();
    if (!TextUtils.isEmpty(deviceId)) return deviceId;
    deviceId = DeviceIdUtils.getOaid();
    if (TextUtils.isEmpty(deviceId)) deviceId = Md5Utils.md5(DeviceIdUtils.getFallbackDeviceId());
    return deviceId;
}
}
