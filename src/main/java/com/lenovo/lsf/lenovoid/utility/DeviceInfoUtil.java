/*
 * Collects device, SIM, network and app facts for the servers, with one static method per value.
 * Telephony and Wi-Fi lookups catch their exceptions and return null, so a missing permission or
 * SIM gives null instead of a crash. getDeviceId and getDeviceidType share the IMEI test, so the
 * id and its type name always agree. getSubscriberId reads SIM slot 0 through SMSUtility. The *UTF
 * variants URL-encode build strings so they can go into a request.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Device and app facts sent to the servers and to analytics. A value the system withholds (no
 * permission, no SIM) is null.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public final class DeviceInfoUtil {

    private static final String TAG = "DeviceInfoUtil";

    private DeviceInfoUtil() {
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    // URL-encodes in UTF-8 and passes null through, so a missing Build value stays null.
    private static String utf8(String value) {
        try {
            return value == null ? null : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java, so this branch only keeps the compiler satisfied
            // and returns the text unencoded.
            return value;
        }
    }

    /** The IMEI, which Android 10 and later keep from ordinary apps. */
    public static String getImeiAddr(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            // getImei exists from Android O; older releases only have getDeviceId. On Android 10
            // and later both throw or return null for ordinary apps, and the catch turns that into
            // null.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
        } catch (Exception e) {
            LogUtil.d(TAG, "no imei: " + e);
            return null;
        }
    }

    /** The IMEI where the system gives it, otherwise the Android id. */
    public static String getDeviceId(Context context) {
        String imei = getImeiAddr(context);
        // An empty IMEI counts the same as null, so a device without telephony falls back to the
        // Android id.
        return TextUtils.isEmpty(imei) ? getAndroidId(context) : imei;
    }

    /** Names the kind of id that getDeviceId returns. */
    public static String getDeviceidType(Context context) {
        // This repeats the IMEI lookup instead of reusing getDeviceId's result, which keeps the
        // two methods independent but queries telephony twice.
        return TextUtils.isEmpty(getImeiAddr(context)) ? "androidid" : "imei";
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMacAddr(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            LogUtil.d(TAG, "no mac: " + e);
            return null;
        }
    }

    public static String getSubscriberId(Context context) {
        // This is the IMSI of the first SIM slot only, and it is null when that slot is empty or
        // withheld.
        return SMSUtility.getIMSI(context, 0);
    }

    public static String getSimOperator(Context context) {
        return telephony(context).getSimOperator();
    }

    public static String getSimOperatorName(Context context) {
        return telephony(context).getSimOperatorName();
    }

    /** "WIFI", "MOBILE" and so on, or "none" without a connection. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not connected also reports "none", so callers can test for
        // that one value.
        return info != null && info.isConnected() ? info.getTypeName() : "none";
    }

    public static String getDeviceVendor(Context context) {
        return Build.MANUFACTURER;
    }

    public static String getDeviceFamily(Context context) {
        return Build.BRAND;
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    public static String getDeviceBrandUTF(Context context) {
        return utf8(Build.BRAND);
    }

    public static String getDeviceModelUTF(Context context) {
        return utf8(Build.MODEL);
    }

    public static String getDeviceCategory(Context context) {
        return Utility.isPhoneDevice(context) ? "phone" : "pad";
    }

    public static String getOsName(Context context) {
        return "Android";
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // For a zh_CN locale this gives "zh-CN"; for a bare "en" locale with no country it gives
        // just "en".
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage()
                : locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /** The calling app: its package name. */
    public static String getSource(Context context) {
        return context.getPackageName();
    }

    /** The calling app with its version, as the newer server calls take it. */
    public static String getNewSource(Context context) {
        // When getAppVersion returns null, Java's concatenation yields "com.example:null" rather
        // than failing.
        return getSource(context) + ":" + getAppVersion(context);
    }

    public static String getUserAgent(Context context) {
        // This is the VM's default HTTP user agent property, and it can be null when the runtime
        // does not set it.
        return System.getProperty("http.agent");
    }

    @SuppressWarnings("deprecation")
    public static String getSnAddr() {
        return Build.SERIAL;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }
}
