/*
 * Gathers device, app and network facts for pay requests. Most values come from the account
 * module, ClockUtil or Android system services, and several missing values are turned into "". The
 * server address and environment are constants, whatever context is passed.
 */
package com.lenovo.lsf.pay.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.pop.advertise.ClockUtil;

/**
 * Device, app and network helpers of the pay module.
 */
public class ToolUtils {
    private static final String PAY_SERVER = "http://pay.example/";
    private static final String YILIAN_ENV = "01";

    public static String getPayServerAddress(Context context) {
        return PAY_SERVER;
    }

    public static String getYiLianEnv(Context context) {
        return YILIAN_ENV;
    }

    public static boolean isApkInstall(Context context, String pkg) {
        // A package counts as installed only when its version name is non-empty, so an installed
        // package whose versionName is null is reported as not installed.
        return !getWeiXinVersion(context, pkg).isEmpty();
    }

    /** The versionName of an installed package, or "" when it is not installed. */
    public static String getWeiXinVersion(Context context, String pkg) {
        try {
            String name = context.getPackageManager().getPackageInfo(pkg, 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getTimeStamp() {
        // Milliseconds since the epoch, written as decimal text.
        return String.valueOf(System.currentTimeMillis());
    }

    public static String md5UTF8(String text) {
        // Delegates to ClockUtil.hash, which returns the MD5 as lower-case hex.
        return ClockUtil.hash(text);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.hasNetwork(context);
    }

    public static String getTerminalId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The IMEI, or "" where the system withholds it. */
    public static String getImei(Context context) {
        String imei = DeviceInfoUtil.getImeiAddr(context);
        return imei == null ? "" : imei;
    }

    public static String getImsi(Context context) {
        try {
            // Any exception here, for instance a SecurityException when phone-state permission is
            // missing, gives "" instead of failing the caller.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    /** The MAC address, or "" where the system withholds it. */
    public static String getMacAddress(Context context) {
        String mac = DeviceInfoUtil.getMacAddr(context);
        return mac == null ? "" : mac;
    }
}
