// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import java.util.regex.Pattern;

/** Input format checks for the phone login. */
public final class ValidateUtils {
    /** A mainland China mobile number: 11 digits starting 13..19. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** An SMS code: 4 to 6 digits. */
    private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");

    private ValidateUtils() {
    }

    public static boolean isPhoneNumber(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    public static boolean isVerifyCode(String s) {
        return s != null && CODE.matcher(s).matches();
    }
}
