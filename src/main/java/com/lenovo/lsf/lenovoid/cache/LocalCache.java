/*
 * Keeps this app's account data in one private preferences file named "lenovoid_cache". Every
 * reader and writer goes through prefs, and every value is stored as a string. Compound keys are
 * built by joining parts with "#", and the list of logged-in names is one newline-separated string
 * under NAMES.
 */
package com.lenovo.lsf.lenovoid.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The account cache of this app, in its own preferences file. Plain keys, records under
 * "type#key#extra", per-user values under "key#user", and the names of the accounts that logged in.
 */
class LocalCache {
	private static final String NAMES = "login_user_names";

	/**
	 * Each call fetches the same named file, so all methods of this class share one store.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("lenovoid_cache", Context.MODE_PRIVATE);
	}

	static void putString(Context context, String key, String value) {
		// apply writes in the background and returns nothing, so callers cannot learn whether the
		// write succeeded.
		prefs(context).edit().putString(key, value).apply();
	}

	static String getString(Context context, String key) {
		// A missing key gives null, not an empty string.
		return prefs(context).getString(key, null);
	}

	static String getLocalValue(Context context, String key) {
		return getString(context, key);
	}

	static void store(Context context, String key, String value) {
		putString(context, key, value);
	}

	static boolean contains(Context context, String key) {
		return prefs(context).contains(key);
	}

	static boolean putRecord(Context context, String type, String key, String extra, String value, String option) {
		// For example, type "TgtData", key "bob" and extra "x" are stored under "TgtData#bob#x";
		// getRecord must be given the same three parts to read the value back.
		putString(context, type + "#" + key + "#" + extra, value);
		return true;
	}

	static String getRecord(Context context, String type, String key, String extra) {
		return getString(context, type + "#" + key + "#" + extra);
	}

	static String getStoredRecord(Context context, String type, String key, String extra) {
		return getRecord(context, type, key, extra);
	}

	static void putFlag(Context context, String key, boolean flag) {
		// The flag is stored as the text "true" or "false", so it is read back with getString, not
		// as a boolean.
		putString(context, key, String.valueOf(flag));
	}

	static String[] getNames(Context context) {
		List<String> names = getNameList(context);
		return names.toArray(new String[names.size()]);
	}

	/** The value of key for one user, e.g. ("TgtData", name). */
	static void putUserValue(Context context, String key, String user, String value) {
		// For example, key "TgtData" and user "bob" give the preferences key "TgtData#bob".
		putString(context, key + "#" + user, value);
	}

	static String getUserValue(Context context, String key, String user) {
		return getString(context, key + "#" + user);
	}

	static void saveSecure(Context context, String key, String value) {
		putString(context, key, value);
	}

	static String getSecure(Context context, String key) {
		return getString(context, key);
	}

	static void remove(Context context, String key) {
		prefs(context).edit().remove(key).apply();
	}

	static List<String> getNameList(Context context) {
		// When the key is missing or its value is empty, the list comes back empty rather than
		// holding one empty name.
		String names = getString(context, NAMES);
		List<String> list = new ArrayList<String>();
		if (names != null && names.length() > 0) {
			list.addAll(Arrays.asList(names.split("\n")));
		}
		return list;
	}

	static void addName(Context context, String name) {
		List<String> names = getNameList(context);
		// Removing the name first keeps each name only once; for example, with the list "a\nb",
		// adding "b" stores "b\na", so the latest login comes first.
		names.remove(name);
		names.add(0, name);
		putString(context, NAMES, TextUtils.join("\n", names));
	}
}
