package com.lenovo.lsf.lenovoid.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The account cache of this app, in its own preferences file. Plain keys, records under
 * "type#key#extra", per-user values under "key#user", and the names of the accounts that logged in.
 */
class LocalCache {
	private static final String NAMES = "login_user_names";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("lenovoid_cache", Context.MODE_PRIVATE);
	}

	static void a(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	static String a(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	static String d(Context context, String key) {
		return a(context, key);
	}

	static void b(Context context, String key, String value) {
		a(context, key, value);
	}

	static boolean b(Context context, String key) {
		return prefs(context).contains(key);
	}

	static boolean a(Context context, String type, String key, String extra, String value, String option) {
		a(context, type + "#" + key + "#" + extra, value);
		return true;
	}

	static String a(Context context, String type, String key, String extra) {
		return a(context, type + "#" + key + "#" + extra);
	}

	static String b(Context context, String type, String key, String extra) {
		return a(context, type, key, extra);
	}

	static void a(Context context, String key, boolean flag) {
		a(context, key, String.valueOf(flag));
	}

	static String[] a(Context context) {
		List<String> names = b(context);
		return names.toArray(new String[names.size()]);
	}

	/** The value of key for one user, e.g. ("TgtData", name). */
	static void c(Context context, String key, String user, String value) {
		a(context, key + "#" + user, value);
	}

	static String c(Context context, String key, String user) {
		return a(context, key + "#" + user);
	}

	static void d(Context context, String key, String value) {
		a(context, key, value);
	}

	static String c(Context context, String key) {
		return a(context, key);
	}

	static void e(Context context, String key) {
		prefs(context).edit().remove(key).apply();
	}

	static List<String> b(Context context) {
		String names = a(context, NAMES);
		List<String> list = new ArrayList<String>();
		if (names != null && names.length() > 0) {
			list.addAll(Arrays.asList(names.split("\n")));
		}
		return list;
	}

	static void addName(Context context, String name) {
		List<String> names = b(context);
		names.remove(name);
		names.add(0, name);
		a(context, NAMES, android.text.TextUtils.join("\n", names));
	}
}
