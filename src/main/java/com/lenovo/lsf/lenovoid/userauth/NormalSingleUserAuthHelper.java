package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;

import com.lenovo.lsf.lenovoid.authresult.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.authresult.LoginResult;
import com.lenovo.lsf.lenovoid.cache.AccountDataCache;

/**
 * Password login and service tickets for this app's own account store: the TGT of each user is kept
 * under "TgtData", and an ST for a realm is asked for with it. The ST calls answer a ticket or a
 * "USS-..." error code, never null.
 */
public class NormalSingleUserAuthHelper {
	/**
	 * Static, so there is one flag per process, shared by all callers.
	 */
	private static boolean firstLogin = false;

	/** Logs in with the password; on success the TGT is stored for the user when save is set. */
	public static LoginResult loginUser(Context context, String userName, String password, boolean save,
			boolean isFromSSO, String rid) {
		String tgt = LenovoIdServerApi.getTgtData(context, userName, password, isFromSSO);
		if (tgt == null) {
			// A null from the server becomes an ordinary error code, so callers only test the
			// "USS" prefix.
			tgt = "USS-0x0200";
		}
		if (tgt.startsWith("USS")) {
			// The first argument is true for a failure here and false for a success.
			return new LoginResult(true, tgt, userName);
		}
		// Without save, the TGT exists only in the returned result.
		if (save) {
			AccountDataCache.getInstance().storeRecord(context, "TgtData", userName, tgt);
		}
		// Set only by a successful password login.
		firstLogin = true;
		return new LoginResult(false, tgt, userName);
	}

	/** An ST for rid from the user's stored TGT. */
	public static String getStDataLogged(Context context, String rid, String userName, String appName,
			String packageName, String packageSign) {
		String st = LenovoIdServerApi.getStData(context, rid, userName);
		// Callers never see null; a missing ticket becomes "USS-0x0200".
		return st == null ? "USS-0x0200" : st;
	}

	/** Renews the user's TGT, then asks for an ST for rid on behalf of the calling package. */
	public static String getStDataNotLogged(Context context, String rid, String userName, String appName,
			String packageName, String packageSign) {
		String tgt = LenovoIdServerApi.getNewTgtData(context, userName);
		// A failed renewal returns before the store is touched, so the old TGT remains.
		if (tgt == null || tgt.startsWith("USS")) {
			return tgt == null ? "USS-0x0200" : tgt;
		}
		// The renewed TGT replaces the stored one before the ST is asked for, and it stays even if
		// that request fails.
		AccountDataCache.getInstance().storeRecord(context, "TgtData", userName, tgt);
		String st = LenovoIdServerApi.getStCredentialByServer(context, rid, userName, tgt, packageName,
				packageSign, appName);
		return st == null ? "USS-0x0200" : st;
	}

	/** The ST right after a login: the same request as for a remembered account. */
	public static String requestStData(Context context, String rid, String userName, String appName,
			String packageName, String packageSign) {
		// appName, packageName and packageSign are not used on this path.
		return getStDataLogged(context, rid, userName, appName, packageName, packageSign);
	}

	/** The remembered account got its ticket without a password. */
	public static void markLoggedIn(Context context, String userName) {
		// context and userName are not used.
		firstLogin = false;
	}

	/** True after a password login of this run, false for a remembered account. */
	public static boolean isFirstLogin() {
		return firstLogin;
	}

	/** Makes userName, with its TGT, the logged-in account, as a login screen does. */
	static void saveLogin(Context context, String userName, String tgt) {
		AccountDataCache cache = AccountDataCache.getInstance();
		// The ticket is stored first; the name is then marked as the newest login, as a local
		// login, and as the login user.
		cache.storeRecord(context, "TgtData", userName, tgt);
		cache.putString(context, "login_in_new_username", userName);
		cache.putString(context, "login_in_username_from", "login_in_username_from_local");
		cache.saveLoginUser(context, userName);
	}
}
