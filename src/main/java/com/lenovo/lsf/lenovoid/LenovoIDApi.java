package com.lenovo.lsf.lenovoid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.authresult.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.authresult.UserInfo;
import com.lenovo.lsf.lenovoid.cache.AccountDataCache;
import com.lenovo.lsf.lenovoid.ui.KeyLoginActivity;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.pop.api.PopWindowApi;

/** The account module's calls for the game and the other modules. */
public class LenovoIDApi {
	private static final String TAG = "LenovoIDApi";
	private static String appRid;
	private static OnAuthenListener loginListener;

	/** Remembers the app's realm and starts the module; with a listener it also logs in and calls it back. */
	public static void init(Activity activity, String rid, OnAuthenListener listener) {
		// Kept for userLogin, which takes no realm of its own.
		appRid = rid;
		AnalyticsDataHelper.initAnalyticsTracker(activity);
		FloatWindowController.getInstance().init(activity, rid);
		// Without a listener, init starts no login.
		if (listener != null) {
			getStDataByQuickLogin(activity, rid, listener, true, null);
		}
	}

	public static LOGIN_STATUS getStatus(Context context) {
		return NormalSingleUserAuth.getStatus(context) == 2 ? LOGIN_STATUS.ONLINE : LOGIN_STATUS.OFFLINE;
	}

	public static String getUserName(Context context) {
		return NormalSingleUserAuth.getUserName(context);
	}

	/**
	 * A remembered account gets the "welcome back" banner, which fetches its ticket; otherwise the login
	 * screen opens.
	 */
	public static void getStDataByQuickLogin(Activity activity, String rid, OnAuthenListener listener,
			boolean silently, Bundle bundle) {
		// Wrapped before branching, so the banner path and the plain path both count a successful
		// login.
		OnAuthenListener callback = loggedIn(activity, rid, listener);
		String userName = NormalSingleUserAuth.getUserName(activity);
		// With no remembered account, the plain ST path runs instead of the banner.
		if (userName == null) {
			NormalSingleUserAuth.getStData(activity, rid, callback, silently, bundle);
			return;
		}
		KeyLoginActivity.setLisener(callback);
		KeyLoginActivity.setCallback(callback);
		Intent intent = new Intent(activity, KeyLoginActivity.class);
		intent.putExtra("uname", userName);
		intent.putExtra("rid", rid);
		activity.startActivity(intent);
	}

	/** An ST for rid in the background, or the login screen when no one is logged in. */
	public static void getStData(Context context, String rid, OnAuthenListener listener) {
		NormalSingleUserAuth.getStData(context, rid, loggedIn(context, rid, listener));
	}

	/** An ST for rid for the logged-in account, or null. Blocking. */
	public static String getStData(Context context, String rid, boolean silently) {
		return NormalSingleUserAuth.getStData(context, rid, silently);
	}

	/** The account of st; its id is kept as that user's "Userid". Blocking; never null. */
	public static UserInfo getUserId(Context context, String st, String rid) {
		UserInfo info = LenovoIdServerApi.getUserInfoByToken(context, st, rid);
		// The cache is written only when both id and name came back. An error reply leaves it
		// untouched.
		if (info.userId != null && info.userName != null) {
			AccountDataCache.getInstance().storeRecord(context, "Userid", info.userName, info.userId);
		}
		return info;
	}

	/** Opens the login screen for the app's realm (from a screen that found no valid ticket). */
	public static void userLogin(Context context) {
		// loginListener is the one from the last successful login. Before that it is null, and the
		// wrapper just skips calling it.
		UserAuthManager.getInstance().showAccountPage(context, appRid, loggedIn(context, appRid, loginListener));
	}

	/** The exit dialog; its quit button calls back (true, ...). */
	public static void quit(Activity activity, OnAuthenListener listener) {
		PopWindowApi.quit(activity, listener, true);
	}

	/** Asks the pay server whether the user of st is real-name verified: (true, reply) when verified. */
	public static void doCheckRealAuth(final Activity activity, final String st, final String rid,
			final OnAuthenListener listener) {
		// The request blocks, so it runs on its own thread. The listener is called back on that
		// thread, not the main one.
		new Thread() {
			@Override
			public void run() {
				String[] result = LenovoIdServerApi.checkRealAuthBySDK(activity, st, rid);
				// Only status "1" is true. "0" and "3" (no answer) are false, and data is the
				// body, or "" for no answer.
				listener.onFinished("1".equals(result[0]), result[1]);
			}
		}.start();
	}

	/** Fetches the real-name settings of userId from the pay server: (true, reply) when it answered. */
	public static void doRegistRealAuth(final Activity activity, final String userId, String rid, boolean isRealm,
			final OnAuthenListener listener) {
		new Thread() {
			@Override
			public void run() {
				String[] result = LenovoIdServerApi.requestRealAuthInfo(activity, userId);
				listener.onFinished("1".equals(result[0]), result[1]);
			}
		}.start();
	}

	/**
	 * Wraps a login callback: after a successful login (data: the ST for rid) the analytics count it, and
	 * the floating toolbar gets the listener (for a change of account) and fetches its links.
	 */
	private static OnAuthenListener loggedIn(final Context context, final String rid, final OnAuthenListener listener) {
		return new OnAuthenListener() {
			@Override
			public void onFinished(boolean ret, String data) {
				LogUtil.d(TAG, "login finished: " + ret);
				if (ret) {
					AnalyticsDataHelper.event_LoginSUCCESS(context, data, rid);
					// Each successful login replaces the listener that userLogin and the toolbar
					// use.
					loginListener = listener;
					// The toolbar gets this wrapper, so a login started from it is counted and
					// forwarded the same way.
					FloatWindowController.getInstance().attach(context, this);
					FloatWindowController.getInstance().fetchStData();
				}
				// The listener is called on failure too. A null listener is allowed.
				if (listener != null) {
					listener.onFinished(ret, data);
				}
			}
		};
	}
}
