package com.lenovo.lsf.lenovoid.userauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.authresult.UserInfo;
import com.lenovo.lsf.lenovoid.cache.AccountDataCache;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import com.lenovo.pop.api.PopWindowApi;

/** Account chores around a login: the user id of a ticket, the switch-account page, wrong-password counts. */
public class UserAuthManager {
	private static UserAuthManager instance;
	/**
	 * One count for the last user counted or cleared, not one per user; the stored counts are kept
	 * per user.
	 */
	private int loginTime;

	/**
	 * Lazy, and synchronized so that two threads cannot create two instances.
	 */
	public static synchronized UserAuthManager getInstance() {
		if (instance == null) {
			instance = new UserAuthManager();
		}
		return instance;
	}

	/**
	 * In the background, looks up the account of st and calls back (true, its user id) or (false, the error).
	 * A found account is handed to the pop module first, which then shows the login pop-ups.
	 */
	public void AsyncGetUserid(final Activity activity, final String st, final String appId,
			final OnAuthenListener callback) {
		new Thread() {
			@Override
			public void run() {
				UserInfo info = LenovoIDApi.getUserId(activity, st, appId);
				if (info.userId != null) {
					// The account is handed to the pop module before the callback runs.
					PopWindowApi.popWindowForGameSDK(activity, info.userId, info.userName, st, null, false);
				}
				if (callback != null) {
					// Called on the background thread, not on the main thread.
					callback.onFinished(info.userId != null, info.userId != null ? info.userId : info.getErrorCode());
				}
			}
		}.start();
	}

	/** Opens the login screen, where another account can log in; its ticket goes to callback. */
	public void showAccountPage(Context context, String rid, OnAuthenListener callback) {
		PsLoginCommonActivity.setCallback(callback);
		Intent intent = new Intent(context, PsLoginCommonActivity.class);
		intent.putExtra("rid", rid);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, or Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** An ST for rid for the logged-in user, or null. */
	public String getStData(Context context, String rid, boolean silently, String packageName, String packageSign) {
		return NormalSingleUserAuth.getStData(context, rid, NormalSingleUserAuth.getUserName(context), null,
				silently, packageName, packageSign);
	}

	/** Counts one more wrong password of userName in a row; getLoginTime then gives the count. */
	public void addLoginFailTime(Context context, String userName) {
		String count = AccountDataCache.getInstance().getValue(context, "LoginFailTime", userName);
		// A missing count starts at 0, so the first failure stores "1".
		loginTime = (count == null ? 0 : Integer.parseInt(count)) + 1;
		AccountDataCache.getInstance().storeRecord(context, "LoginFailTime", userName, String.valueOf(loginTime));
	}

	public int getLoginTime() {
		return loginTime;
	}

	public void clearLoginFailTime(Context context, String userName) {
		loginTime = 0;
		// "0" is stored rather than the record removed, so the next failure counts as 1.
		AccountDataCache.getInstance().storeRecord(context, "LoginFailTime", userName, "0");
	}
}
