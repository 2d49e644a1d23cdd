package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

/**
 * Tickets through the outside account app: it owns the accounts of type com.lenovo.lsf.account and
 * hands out an ST for a realm as their auth token. Blocking; not for the main thread.
 */
public class SSOSingleUserAuth {
	private static final String TAG = "SSOSingleUserAuth";

	/** The ST, or "USS-0x0202" when the app has no account (or is not installed). */
	public static String getStData(Context context, String rid, boolean silently, String userName, Bundle bundle) {
		String st = syncGetStData(context, rid, userName, silently);
		// Every failure, including an account that needs the user, ends as "USS-0x0202". bundle is
		// not used.
		return st == null ? "USS-0x0202" : st;
	}

	/** The ST of userName (any account of the app when null), or null. */
	public static String syncGetStData(Context context, String rid, String userName, boolean silently) {
		try {
			AccountManager manager = AccountManager.get(context);
			for (Account account : manager.getAccountsByType("com.lenovo.lsf.account")) {
				// Only the first match is used; with userName null, that is whichever account the
				// system lists first.
				if (userName == null || userName.equals(account.name)) {
					// Blocks until the account app answers. If the user has to act, the result is
					// null, and unless silently is set the system notifies the user.
					return manager.blockingGetAuthToken(account, rid, !silently);
				}
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "no ticket from the account app", e);
		}
		return null;
	}
}
