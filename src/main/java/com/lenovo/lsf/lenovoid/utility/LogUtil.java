/*
 * Thin wrappers over android.util.Log at debug, info and error levels. The one-argument forms use
 * the tag "LenovoSDK", and the others take the caller's tag.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.util.Log;

/**
 * The SDK's log helper over android.util.Log; the one-argument forms log under the SDK's own tag.
 */
public final class LogUtil {

    private static final String TAG = "LenovoSDK";

    private LogUtil() {
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null", so Log never receives a null
        // message.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
