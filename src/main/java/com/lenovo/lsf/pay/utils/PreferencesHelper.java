/*
 * Wraps one private SharedPreferences file for string reads and writes; the kept context is also
 * used by StringUtil.getUnit to look up resources.
 */
package com.lenovo.lsf.pay.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pay module's shared preferences.
 */
public class PreferencesHelper {
    private static final String NAME = "com_lenovo_lsf_pay";
    final Context context;
    private final SharedPreferences prefs;

    public PreferencesHelper(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() stores in the background, so getString sees the new value at once, but the write
        // to disk may not have finished.
        prefs.edit().putString(key, value).apply();
    }
}
