package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-account data of the accounts of type com.lenovo.lsf.account. The accounts themselves belong to
 * the outside account app; this app keeps its copy of their data in a preferences file.
 */
public class UserAuthStore {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("lenovoid_accounts", Context.MODE_PRIVATE);
	}

	public static Account getAccount(Context context, String userName) {
		// Built locally; the account is not looked up in AccountManager.
		return new Account(userName, "com.lenovo.lsf.account");
	}

	/** The record key of a user name. */
	public static String getRecordKey(Context context, String userName) {
		// The key is the name itself; context is not used.
		return userName;
	}

	public static String getUserData(Context context, String key, Account account) {
		// Data is kept under "key#name", for example "TgtData#a" for user "a". A null account
		// gives null.
		return account == null ? null : prefs(context).getString(key + "#" + account.name, null);
	}

	public static void setUserData(Context context, String key, String value, Account account) {
		if (account != null) {
			// apply writes in the background. A null account writes nothing.
			prefs(context).edit().putString(key + "#" + account.name, value).apply();
		}
	}
}
