/*
 * Sends analytics events to the Reaper AnalyticsTracker singleton, adding app, channel and device
 * fields to each event's parameter map. initAnalyticsTracker must run first: it starts the tracker
 * once and fills the static appID, childChannel and mContext that every tracking method reads.
 * After a login, event_LoginSUCCESS resolves the user id on a new thread and reports success or
 * failure from the token's form. The trackEvent, trackEvent_IDUSER and trackEventFail methods each
 * add the same fixed SPECIAL_* fields, while trackEventCommon adds device details and timestamps
 * instead.
 */
package com.lenovo.lsf.lenovoid.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.pop.user.UserInfoManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AnalyticsDataHelper {

	/**
	 * Preferred manifest meta-data key for the app id; OLD_REALMID is read only when this one is
	 * empty.
	 */
	private static final String GAME_APPID = "lenovo.open.appid";
	private static final String OLD_REALMID = "lenovoid:realm";
	/**
	 * Stays the empty string until initAnalyticsTracker succeeds, so events sent earlier carry an
	 * empty channel id.
	 */
	private static String appID = "";
	private static String childChannel;
	private static Context mContext = null;

	/**
	 * The user login successed
	 * 
	 * @param st
	 * @param rid
	 */
	public static void event_LoginSUCCESS(final Context context, final String st,
			final String rid) {
		if (st == null) {
			return;
		}
		// The user id lookup and every tracking call below run on this new thread, off the
		// caller's thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String userId = LenovoIDApi.getUserId(context, st, rid)
						.getUserId();
				LogUtil.i("debug_userid", "UserID is :" + userId);
				if (userId != null) {
					AnalyticsTracker.getInstance().setUserId(userId);
				}
				// A token starting with "USS-" or "uss-", or equal to "cancel" in any case, counts
				// as a failure, so "USS-abc" logs get_st_r_f. Any other token logs get_st_r_s.
				if (st.startsWith("USS-") || st.startsWith("uss-")
						|| "cancel".equalsIgnoreCase(st)) {
					AnalyticsDataHelper.trackEvent("lenovoid_getst",
							"get_st_r_f", rid, 0,
							new ParamMap());

				} else {
					AnalyticsDataHelper.trackEvent("lenovoid_getst",
							"get_st_r_s",
							rid, 0, new ParamMap());

					if (userId != null) {
						LogUtil.i("debug_userid",
								"UserID is :" + userId
										+ " and trackEvent_IDUSER");
						try {
							AnalyticsDataHelper.trackEvent_IDUSER(
									"__IDUSER__",
									userId, rid, 0,
									LenovoIDApi.getUserName(context));
						} catch (Exception e) {
							LogUtil.i("debug_userid",
									"getUserName exception = " + e.toString());
						}
					}
				}
				// The sdk_login event is sent after either branch, whatever the token looked like.
				AnalyticsDataHelper.trackEventCommon("lenovosdk",
						"sdk_login");
			}
		}).start();
	}

	public static void initAnalyticsTracker(Context context) {
		// The tracker is set up only once, but the static fields below are refreshed on every
		// call.
		if (!AnalyticsTracker.getInstance().isTrackerInitialized()) {
			AnalyticsTracker.getInstance().showLog(true);
			AnalyticsTracker.getInstance().initialize(context);
		}
		// getAppID can throw here. The tracker may then already be initialized while childChannel
		// and mContext keep their earlier values.
		appID = getAppID(context);
		childChannel = Utility.getChannelString(context);
		mContext = context;
	}

	private static String getAppID(Context con) {
		String realmID = Utility.getLenovoMetaData(GAME_APPID, con);
		// Both keys are tried in turn, and a RuntimeException is thrown only when both are empty.
		if (TextUtils.isEmpty(realmID)) {
			realmID = Utility.getLenovoMetaData(OLD_REALMID, con);
			if (!TextUtils.isEmpty(realmID)) {
				return realmID;
			}
			throw new RuntimeException("cannot get appid in LenovoGameApi!");
		} else {
			return realmID;
		}
	}

	/**
	 * Push the log to the Reaper tracker
	 * 
	 * @param category
	 * @param action
	 */
	public static void trackEvent(String category, String action) {
		trackEvent(category, action, null, 0, new ParamMap());
	}

	/**
	 * Push the log to the Reaper tracker
	 * 
	 * @param category
	 * @param action
	 * @param label
	 * @param value
	 * @param map
	 */
	public static void trackEvent(String category, String action,
			String label, int value, ParamMap map) {
		// With a null map the event goes out through the tracker overload without parameters, so
		// none of the extras are added. A non-null map is changed in place.
		if (map != null) {
			map.putExtra("SPECIAL_TOKEN",
					"YOUR_SPECIAL_TOKEN");
			map.putExtra("SPECIAL_V_NAME", "SDK.V2.6.1");
			map.putExtra("SPECIAL_V_CODE", "20151224");
			map.putExtra("SPECIAL_CHANNEL", appID);
			map.putExtra("childChannel", childChannel != null ? childChannel
					: "");
			LogUtil.i("test", "childChannel = " + childChannel);
			AnalyticsTracker.getInstance().trackEvent(category, action, label,
					value, map);
		} else {
			AnalyticsTracker.getInstance().trackEvent(category, action, label,
					value);
		}
	}

	public static void trackEventCommon(String category, String action) {
		// trackEventCommon uses no label, value 0 and a fresh map.
		trackEventCommon(category, action, null, 0,
				new ParamMap());
	}
	
	public static void trackEventCommon(String category, String action,
			String label, int value, ParamMap map) {
		
		// A null map is replaced rather than skipped, so common fields are always attached.
		if (null == map) {
			map = new ParamMap();
		}

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		// A single Date is used for both Time and OPTime, so the two fields are always identical.
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间 

		map.putExtra("LenovoID", UserInfoManager.getInstance().getUserID());
		map.putExtra("GameID", appID != null ? appID : "");
		map.putExtra("ChannelID", childChannel != null ? childChannel : "");
		// mContext is dereferenced here, so initAnalyticsTracker must have run before this call.
		map.putExtra("IMEI", DeviceInfoUtil.getImeiAddr(mContext));
		map.putExtra("MODEL", DeviceInfoUtil.getDeviceModelUTF(mContext));
		map.putExtra("OS", DeviceInfoUtil.getOsVersion(mContext));
		map.putExtra("SDKVersion", "SDK.V2.6.1");

		map.putExtra("Position", "");
		map.putExtra("IP", DeviceInfoUtil.getMacAddr(mContext));
		map.putExtra("NetType", DeviceInfoUtil.getNetworkType(mContext));
		map.putExtra("Signal", DeviceInfoUtil.getSimOperatorName(mContext));
		map.putExtra("Display", mContext.getResources().getDisplayMetrics().widthPixels
				+ "x" + mContext.getResources().getDisplayMetrics().heightPixels);
		map.putExtra("Time", formatter.format(curDate));
		map.putExtra("OPTime", formatter.format(curDate));
		
		AnalyticsTracker.getInstance().trackEvent(category, action, label,
				value, map);
	}
	
	public static void trackEvent_IDUSER(String category, String action,
			String label, int value, String userName) {
		// Without a user name, the event is sent with no parameter map and no extras.
		if (userName != null) {
			ParamMap map = new ParamMap();
			map.putExtra("SPECIAL_TOKEN",
					"YOUR_SPECIAL_TOKEN");
			map.putExtra("SPECIAL_V_NAME", "SDK.V2.6.1");
			map.putExtra("SPECIAL_V_CODE", "20151224");
			map.putExtra("SPECIAL_CHANNEL", appID);
			map.putExtra("name", userName);
			map.putExtra("childChannel", childChannel != null ? childChannel
					: "");
			LogUtil.i("test", "childChannel = " + childChannel);
			// This overload takes an extra 0 argument after value. trackEventFail uses it too.
			AnalyticsTracker.getInstance().trackEvent(category, action, label,
					value, 0, map);
		} else {
			AnalyticsTracker.getInstance().trackEvent(category, action, label,
					value);
		}
	}
	
	/**
	 * Push the log to the Reaper tracker
	 * 
	 * @param category
	 * @param action
	 * @param label
	 * @param value
	 * @param map
	 */
	public static void trackEventFail(String category, String action,
			String label, int value, ParamMap map) {
		if (map != null) {
			map.putExtra("SPECIAL_TOKEN",
					"YOUR_SPECIAL_TOKEN");
			map.putExtra("SPECIAL_V_NAME", "SDK.V2.6.1");
			map.putExtra("SPECIAL_V_CODE", "20151224");
			map.putExtra("SPECIAL_CHANNEL", appID);
			// The label is also stored under fail_result in slot 1, so the failure reason is sent
			// as a parameter as well as the label.
			map.put(1, "fail_result", label);
			map.putExtra("childChannel", childChannel != null ? childChannel
					: "");
			LogUtil.i("test", "childChannel = " + childChannel);
			AnalyticsTracker.getInstance().trackEvent(category, action, label,
					value, 0, map);
		} else {
			AnalyticsTracker.getInstance().trackEvent(category, action, label,
					value);
		}
	}

	/**
	 * Push the log to the Reaper tracker
	 * 
	 * @param category
	 * @param action
	 * @param label
	 */
	public static void trackEventFail(String category, String action,
			String label) {
		// The short form uses value 1 and a fresh map, so the extras are always attached.
		trackEventFail(category, action, label, 1, new ParamMap());
	}

}
