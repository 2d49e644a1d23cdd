package com.lenovo.lsf.pay.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * Permission helpers of the pay module.
 */
public class PermissionUtil {

    /**
     * When the permission is denied for good (denied, and no rationale may be shown any more), opens
     * the app's settings page for result requestCode and returns true; otherwise returns false.
     */
    public static boolean showPermissionDenyTips(Activity activity, String permission, int requestCode) {
        // shouldShowRequestPermissionRationale is also false before the first request. A
        // permission never asked for therefore counts as denied for good here.
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
                || activity.shouldShowRequestPermissionRationale(permission)) {
            return false;
        }
        // The result comes back under requestCode when the user returns from settings, so check
        // the permission again there.
        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)), requestCode);
        return true;
    }
}
