/*
 * Holds a second private preferences file, "lenovoid_secure", separate from the plain cache.
 * Values are read and written by key, and user entries are keyed "type#name". Writes use commit,
 * so each put reports whether it was saved.
 */
package com.lenovo.lsf.lenovoid.cache;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

/** Data kept apart from the plain cache, in a preferences file of its own: keys, and "type#name" entries. */
class SecureStore {
	private static final String DATA = "secure_data";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("lenovoid_secure", Context.MODE_PRIVATE);
	}

	static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	static boolean putString(Context context, String key, String value) {
		// commit writes before returning and gives true only when the value was saved.
		return prefs(context).edit().putString(key, value).commit();
	}

	static boolean isAvailable(Context context) {
		return true;
	}

	static String getUserData(Context context, String type, String name, Account account) {
		return getString(context, type + "#" + name);
	}

	static boolean putUserData(Context context, String type, String key, String value, Account account) {
		// putUserId and putStData write through here as well, so all three setters share the
		// "type#key" layout, and the same type and key overwrite one another.
		return putString(context, type + "#" + key, value);
	}

	static boolean putUserId(Context context, String type, String key, String value, Account account) {
		return putUserData(context, type, key, value, account);
	}

	static boolean putStData(Context context, String type, String key, String value, Account account) {
		return putUserData(context, type, key, value, account);
	}

	static void remove(Context context, String key) {
		prefs(context).edit().remove(key).apply();
	}

	/**
	 * Reads the single entry stored under the key "secure_data".
	 */
	static String getData(Context context) {
		return getString(context, DATA);
	}
}
