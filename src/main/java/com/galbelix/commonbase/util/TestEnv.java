/*
 * Reads and writes a test-environment mode and a free-text input in CommonPrefs. The mode defaults
 * to 0 (off) when unset.
 */
package com.galbelix.commonbase.util;

import com.galbelix.commonbase.device.CommonPrefs;

import java.io.File;

public class TestEnv {

  public static final String TEST_ENV_INPUT = "test_env_input";
  public static final String TEST_ENV_KEY = "test";

  public static final int TEST_ENV_OFF = 0;
  public static final int TEST_ENV_ON = 1;
  public static final int TEST_ENV_THREE = 3;
  public static final int TEST_ENV_FOUR = 4;

  /**
   * 0 means the preview file has not been checked yet, 1 that it exists, and 2 that it does not.
   * The result lasts for the life of the process.
   */
  private static int cachedNetPreview = 0;

  /**
   * A stored nonzero mode decides alone and gives true only for 1. With mode 0, the existence of
   * the preview file decides, checked only once.
   */
  public static boolean isNetPreviewEnabled() {
    int testEnv = CommonPrefs.getInt(TEST_ENV_KEY, TEST_ENV_OFF);
    if (testEnv != TEST_ENV_OFF) {
      return testEnv == TEST_ENV_ON;
    } else {
      if (cachedNetPreview == 0) {
        cachedNetPreview = (new File(MARS_NET_PREVIEW_FILE).exists() ? 1 : 2);
      }
      return cachedNetPreview == 1;
    }
  }

  private static final String MARS_NET_PREVIEW_FILE = "/data/system/mars_net_preview";

  /**
   * Reads the stored mode directly, so it agrees with getTestEnv() == 3.
   */
  public static boolean isTestEnvThree() {
    return CommonPrefs.getInt(TEST_ENV_KEY, TEST_ENV_OFF) == TEST_ENV_THREE;
  }

  public static boolean isTestEnvFour() {
    return getTestEnv() == TEST_ENV_FOUR;
  }

  public static void setTestEnv(int testEnv) {
    CommonPrefs.putInt(TEST_ENV_KEY, testEnv);
  }

  public static int getTestEnv() {
    int testEnv = CommonPrefs.getInt(TEST_ENV_KEY, TEST_ENV_OFF);
    return testEnv;
  }

  public static boolean isTestEnvOff() {
    return CommonPrefs.getInt(TEST_ENV_KEY, TEST_ENV_OFF) == TEST_ENV_OFF;
  }

  public static void setTestEnvInput(String testEnvInput) {
    CommonPrefs.putString(TEST_ENV_INPUT, testEnvInput);
  }

  public static String getTestEnvInput() {
    return CommonPrefs.getString(TEST_ENV_INPUT, "");
  }
}
