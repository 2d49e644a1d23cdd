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

	static String a(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	static boolean a(Context context, String key, String value) {
		return prefs(context).edit().putString(key, value).commit();
	}

	static boolean a(Context context) {
		return true;
	}

	static String a(Context context, String type, String name, Account account) {
		return a(context, type + "#" + name);
	}

	static boolean a(Context context, String type, String key, String value, Account account) {
		return a(context, type + "#" + key, value);
	}

	static boolean b(Context context, String type, String key, String value, Account account) {
		return a(context, type, key, value, account);
	}

	static boolean c(Context context, String type, String key, String value, Account account) {
		return a(context, type, key, value, account);
	}

	static void b(Context context, String key) {
		prefs(context).edit().remove(key).apply();
	}

	static String b(Context context) {
		return a(context, DATA);
	}
}
