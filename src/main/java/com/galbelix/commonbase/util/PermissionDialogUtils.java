/*
 * Shows a two-button dialog on the given activity when a permission has been refused. The positive
 * button opens this app's page in the system settings, and the negative one only closes the
 * dialog.
 */
package com.galbelix.commonbase.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.galbelix.commonbase.R;

/**
 * Tells the user a permission was refused and offers the app's system settings page to grant it.
 */
public class PermissionDialogUtils {

    public static void showPermissionDeniedDialog(Activity activity) {
        // A finishing activity has no usable window for a dialog, so nothing is shown then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.permission_denied_message)
                .setNegativeButton(R.string.permission_denied_cancel, null)
                .setPositiveButton(R.string.permission_denied_settings, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .show();
    }
}
