// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Login state, read from the account preferences the app writes: the file "account_pref" with
 * a non-empty "user_id" means signed in (the same rule the app's AccountPrefs uses).
 */
public final class LoginUtils {
    private LoginUtils() {
    }

    public static boolean isLoggedIn() {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        String userId = context.getSharedPreferences("account_pref", Context.MODE_PRIVATE)
                .getString("user_id", "");
        return !TextUtils.isEmpty(userId);
    }
}
