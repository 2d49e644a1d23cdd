/*
 * Reports who the signed-in user is and obtains st tokens for a rid. Identity comes from CloudAuth
 * while a cloud session is active and logged in, and from AccountDataCache otherwise. The
 * synchronous getStData overload asks NormalSingleUserAuthHelper for an st and treats results
 * starting with "USS" as error codes recorded through ErrorManager. The callback overloads either
 * start a background task for the known user or open a login activity, handing the callback over
 * through that activity's static setter first.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.cache.AccountDataCache;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import com.lenovo.lsf.lenovoid.ui.StartLoginingGameActivity;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.MD5PasswordEncoder;
import com.lenovo.lsf.lenovoid.utility.SMSUtility;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class NormalSingleUserAuth {
	private static final String TAG = "NormalSingleUserAuth";
	/**
	 * Returns 1 when no user name is known and 2 otherwise.
	 */
	public static int getStatus(Context context) {
		if (getUserName(context) == null) {
			LogUtil.d(TAG, "getStatus offline");
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Cloud identity is used only while both CloudAuth.isCloud and CloudAuth.isLogin() are true.
	 * An empty cached name becomes null, so callers test only for null.
	 */
	public static String getUserName(Context context) {
		String name = null;
		if(CloudAuth.isCloud && CloudAuth.isLogin()){
			name = CloudAuth.getInstance().getUserName();
		}else{
			name = AccountDataCache.getInstance().getValue(context,
						"login_in_new_username");
			if (name == null || "".equalsIgnoreCase(name)) {
				name = null;
			}
		}
		return name;
	}

	/**
	 * With no user name this returns the fixed string "USS-0x0202" rather than null; otherwise the
	 * cached id is looked up under the user name.
	 */
	public static String getUserId(Context context) {
		String id = null;
		if(CloudAuth.isCloud && CloudAuth.isLogin()){
			id = CloudAuth.getInstance().getUserId();
		}else{
			String lastUsername = getUserName(context);
			LogUtil.d("AccountLogin", "--setup--NormalSingleUserAuth.getUserId--getUserName:"+lastUsername);
			if (lastUsername == null) {
				id = "USS-0x0202";
			} else {
				id = AccountDataCache.getInstance().getValue(context,
						"Userid", lastUsername);
			}
		}
		return id;
	}

	/**
	 * Unlike getUserId, this reads "Userid" through getValueFromDatabase without using the user
	 * name as a key.
	 */
	public static String getUserIdFromDatabase(Context context) {
		String userName = getUserName(context);
		String userId = "USS-0x0202";
		if (userName == null) {
			userId = "USS-0x0202";
			return userId;
		}
		userId = AccountDataCache.getInstance().getValueFromDatabase(context,
				"Userid");
		return userId;
	}

	/**
	 * Hashes the user name, cached password and rid joined with no separator: "a", "b" and "c"
	 * give encode("abc"). StringBuffer appends a null password as the text "null". Returns null
	 * when no user is known or when any step throws.
	 */
	public static String getMD5AuthToken(Context context, String rid) {
		String authEncode = null;
		try {
			String userName = getUserName(context);
			if (userName == null || userName.equalsIgnoreCase("")) {
				authEncode = null;
				return authEncode;
			}
			String password = AccountDataCache.getInstance().getValue(context,
					"Password", userName);

			StringBuffer authTokenBuffer = new StringBuffer();
			authTokenBuffer.append(userName);
			authTokenBuffer.append(password);
			authTokenBuffer.append(rid);
			String auth = authTokenBuffer.toString();
			authEncode = MD5PasswordEncoder.instance().encode(auth);
		} catch (Exception e) {

		}
		return authEncode;
	}

	public static String getStData(Context context, String rid, boolean silently) {
		return getStData(context, rid, getUserName(context), null, silently,
				null, null);
	}

	public static String getTgtData(Context context) {
		String userName = getUserName(context);
		String tgtData = AccountDataCache.getInstance().getValue(context,
				"TgtData", userName);
		if (tgtData == null) {
			return null;
		}
		return tgtData;
	}

	/**
	 * Expects the helper to return a non-null string of at least three characters. A result
	 * starting with "USS" is tracked as a failure. Unless it starts with "USS-0701", the text from
	 * index five is recorded and null is returned; for example, "USS-0123" records "123". A
	 * "USS-0701" result is returned unchanged. A real st clears the recorded error with an empty
	 * code.
	 */
	public static String getStData(Context context, String rid,
			String userName, String appName, boolean silently,
			String packageName, String packageSign) {
		LogUtil.d("fastonekey", "---NormalSingleUserAuth----get getStData userName="
				+ userName);
		String st = null;
		if (userName == null) {
			AnalyticsDataHelper.trackEventFail(
					"lenovoid_getst",
					"lenovoid_getst_normal_f",
					"userName == null");
			return st;
		}
		if (silently) {
			st = NormalSingleUserAuthHelper.getStDataLogged(context, rid,
					userName, appName, packageName, packageSign);
		} else {
			st = NormalSingleUserAuthHelper.getStDataNotLogged(context, rid,
					userName, appName, packageName, packageSign);
		}
		LogUtil.d("get GetLoggedStTask userName=" + userName);
		if (st.substring(0, 3).equalsIgnoreCase("USS")) {
			AnalyticsDataHelper.trackEventFail(
					"lenovoid_getst",
					"lenovoid_getst_normal_f", st);
			if (!st.startsWith("USS-0701")) {
				String errorCode = st.substring(5);
				ErrorManager.getInstance().addError(errorCode, context);
				st = null;
			}
		} else {
			ErrorManager.getInstance().addError("", context);
		}
		return st;
	}

	/**
	 * Defaults to a non-silent request with no extra bundle.
	 */
	public static void getStData(Context context, String rid,
			OnAuthenListener callback) {
		getStData(context, rid, callback, false);
	}

	public static void getStData(Context context, String rid,
			OnAuthenListener callback, boolean silently) {
		getStData(context, rid, callback, silently, null);
	}

	static boolean isNoUi = false;
	/**
	 * A cached "login_in_username_from" equal to "login_in_username_from_apk" forces the login
	 * screen even when a user name is known. Otherwise StDataTask is given the callback and
	 * started on its own thread.
	 */
	public static void getStData(Context context, String rid,
			OnAuthenListener callback, boolean silently, Bundle bundle) {
		LogUtil.i("fastonekey", "--NormalSingleUserAuth-getStData-rid :"+rid);
		boolean bShowLogin = false;
		String showLogin = AccountDataCache.getInstance().getValue(context,
				"login_in_username_from");
		if (showLogin != null
				&& showLogin
						.equalsIgnoreCase("login_in_username_from_apk")) {
			bShowLogin = true;
		}
		String username = getUserName(context);
		if (username == null || bShowLogin) {
			showLoginRegisterDialog(context, rid, callback, bundle);
		} else {
			new StDataTask(silently, context, rid, username, callback).start();
		}
	}

	/**
	 * Uses the same gate as getStData, but sends a known user to StartLoginingGameActivity with
	 * rid, username and startgametype 4 instead of starting a background task.
	 */
	public static void getStDataEx(Context context, String rid,
			OnAuthenListener callback, boolean silently, Bundle bundle) {
		LogUtil.i("fastonekey", "--NormalSingleUserAuth  getStDataEx----");
		boolean bShowLogin = false;
		String showLogin = AccountDataCache.getInstance().getValue(context,
				"login_in_username_from");
		if (showLogin != null
				&& showLogin
						.equalsIgnoreCase("login_in_username_from_apk")) {
			bShowLogin = true;
		}
		String username = getUserName(context);
		LogUtil.d("AccountLogin", "--setup--getStDataEx--username："+username);
		if (username != null && !bShowLogin) {
			LogUtil.i("fastonekey",
					"--NormalSingleUserAuth getStDataEx to StartLoginingGameActivity----username :"
							+ username + "  bShowLogin:" + bShowLogin);
			// The callback is stored statically before the activity starts, because an Intent
			// cannot carry it.
			StartLoginingGameActivity.setCallback(callback);
			Intent i = new Intent(context, StartLoginingGameActivity.class);
			i.putExtra("rid", rid);
			i.putExtra("username", username);
			Bundle mBundle = new Bundle();
			mBundle.putInt("startgametype", 4);
			i.putExtras(mBundle);
			context.startActivity(i);
		} else {
			LogUtil.i("fastonekey",
					"--NormalSingleUserAuth getStDataEx showLoginRegisterDialog----");
			showLoginRegisterDialog(context, rid, callback, bundle);
		}
	}

	public static boolean isFirstLogin(Context context) {
		return getUserName(context) == null;
	}

	/**
	 * This method and the getTgtData overload below start their tasks with execute() and return
	 * before any result.
	 */
	public static void addAccountByToken(Context context, String tgtData,
			String userName, OnAuthenListener callback) {
		new AddAccountTask(context, tgtData, userName, callback).execute();
	}

	public static void getTgtData(Context context, String stdata,
			String stUsername, String appId, String userInfo,
			OnAuthenListener callback) {
		new TgtDataTask(context, stdata, stUsername, appId, userInfo, callback)
				.execute();
	}

	/**
	 * When both the device SDK and the app's target SDK are at least M (23), the common login
	 * activity is used. Otherwise a ready SIM selects PsLoginActivity. For example, device 23 with
	 * target 22 and a ready SIM gives PsLoginActivity, while device 23 with target 23 gives
	 * PsLoginCommonActivity whatever the SIM state.
	 */
	private static void showLoginRegisterDialog(Context context, String rid,
			OnAuthenListener callback, Bundle bundle) {
		boolean POPUP_GETST_DIALOG = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& Utility.getTargetSdk(context) >= Build.VERSION_CODES.M) {
			LogUtil.d(TAG, "START_GAME_ONE_KEY_APK Build.VERSION.SDK_INT ="
					+ Build.VERSION.SDK_INT);
			LogUtil.d(TAG, "START_GAME_ONE_KEY_APK getTargetSdk ="
					+ Utility.getTargetSdk(context));
			POPUP_GETST_DIALOG = true;
		}
		if (SMSUtility.isSimReady(context) && !POPUP_GETST_DIALOG) {
			PsLoginActivity.setCallback(callback);
			Intent psSMSLogin = new Intent(context, PsLoginActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets a non-activity context launch this screen.
			psSMSLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Bundle msg = new Bundle();
			msg.putString("rid", rid);
			msg.putString("source",
					DeviceInfoUtil.getSource(context));
			psSMSLogin.putExtras(msg);
			context.startActivity(psSMSLogin);
		} else {
			PsLoginCommonActivity.setCallback(callback);
			Intent psCommonLogin = new Intent(context,
					PsLoginCommonActivity.class);
			psCommonLogin.putExtra("rid", rid);
			context.startActivity(psCommonLogin);
		}

	}

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private NormalSingleUserAuth() {

	}
}
