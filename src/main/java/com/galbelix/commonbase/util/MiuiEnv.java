/*
 * Stores a MIUI environment override in CommonPrefs, where 0 means using system detection.
 */
package com.galbelix.commonbase.util;

import com.galbelix.commonbase.device.CommonPrefs;

public class MiuiEnv {

  public static final String KEY = "miuiEnv";
  public static final int VALUE_DEFAULT = 0;

  public static int getMiuiEnv() {
    return CommonPrefs.getInt(KEY, VALUE_DEFAULT);
  }

  public static void setMiuiEnv(int value) {
    CommonPrefs.putInt(KEY, value);
  }

  public static boolean isMiuiEnvDefault() {
    return getMiuiEnv() == VALUE_DEFAULT;
  }

  /**
   * A stored 1 forces false, and any other nonzero value forces true.
   */
  public static boolean isMiuiOnline() {
    int miuiEnv = getMiuiEnv();
    if (miuiEnv == VALUE_DEFAULT) {
      return DeviceIdUtils.isMiuiSystem();
    } else {
      return miuiEnv != 1;
    }
  }

}
