package com.lenovo.lsf.lenovoid.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Permission probes; the int results are PackageManager.PERMISSION_GRANTED (0) or a refusal.
 */
public final class PermissionCheckUntil {

    private PermissionCheckUntil() {
    }

    public static int checkSendMsg(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.SEND_SMS);
    }

    /** 0 when the app may draw over other apps. */
    public static int checkSystemAlterWindow(Context context) {
        // From M on, the overlay right is switched on in settings and not at install, so only
        // canDrawOverlays tells.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context) ? PackageManager.PERMISSION_GRANTED
                    : PackageManager.PERMISSION_DENIED;
        }
        // Before M, the manifest permission decides.
        return context.checkCallingOrSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    /** True on a MIUI system, which names its UI version in a system property. */
    public static boolean isMIUI() {
        // SystemProperties is reached by reflection. A failed call gives null, which counts as not
        // MIUI.
        Object version = ReflectUtils.invokeClass("android.os.SystemProperties", "get",
                new Class[] {String.class}, "ro.miui.ui.version.name");
        // The cast of null is allowed and the result is false.
        return !TextUtils.isEmpty((String) version);
    }
}
