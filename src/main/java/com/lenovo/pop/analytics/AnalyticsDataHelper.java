/*
 * Wraps the shared AnalyticsTracker singleton so that each event carries extra parameters.
 * initAnalyticsTracker must run first. It starts the tracker once and stores the app ID from
 * manifest metadata, the channel string and the Context in static fields that every send method
 * reads. trackEvent, trackEvent_IDUSER and trackEventFail add fixed token, version and channel
 * entries when they have a ParamMap, and otherwise send the bare event. trackEventCommon always
 * adds user, device and time fields and reads mContext, which stays null until initialization.
 */
package com.lenovo.pop.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.pop.user.UserInfoManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AnalyticsDataHelper {
    /**
     * Starts empty and is set only by initAnalyticsTracker; it is written as SPECIAL_CHANNEL
     * without the empty check the other fields get.
     */
    private static String appID = "";
    /**
     * Held statically so trackEventCommon can query device data without a Context argument; it is
     * null before the first initAnalyticsTracker call.
     */
    private static Context mContext = null;
    /**
     * Null until initialization; each send method turns null or empty into "" before putting it in
     * the map.
     */
    private static String childChannel;
    private static final String GAME_APPID = "lenovo.open.appid";
    //保留旧的AppId
    private static final String OLD_REALMID = "lenovoid:realm";

    /**
     * Safe to call more than once: the tracker is initialized only the first time, but the app ID,
     * channel and Context are refreshed on every call. If getAppID throws, childChannel and
     * mContext keep their old values, because that assignment runs before them.
     */
    public static void initAnalyticsTracker(Context context) {

        if (!AnalyticsTracker.getInstance().isTrackerInitialized()) {

            // Logging is switched on before initialize, so output from initialization itself is
            // also shown.
            AnalyticsTracker.getInstance().showLog(true);
            AnalyticsTracker.getInstance().initialize(context);
        }
        appID = getAppID(context);
        childChannel = Utility.getChannelString(context);
        mContext = context;
    }

    /*
     * 获取应用ID
     */
    private static String getAppID(Context context) {
        // Tries the current metadata key, then the older realm key. TextUtils.isEmpty treats null
        // and "" alike, so a missing key and a blank value both fall through; if both keys are
        // blank, startup fails with a RuntimeException.
        String id = com.lenovo.pop.utility.Utility.getLenovoMetaData(GAME_APPID, context);
        if (TextUtils.isEmpty(id)) {
            id = com.lenovo.pop.utility.Utility.getLenovoMetaData(OLD_REALMID, context);
            if (TextUtils.isEmpty(id)) {
                throw new RuntimeException(
                        "cannot get appid in LenovoGameApi!");
            }
        }
        return id;
    }


    /**
     * 上报事件，附带标准参数
     */

    public static void trackEvent(String category, String action) {

        // Passes a fresh ParamMap, so the standard-parameter branch below is always taken, with
        // null label and value 0.
        trackEvent(category, action, null, 0, new ParamMap());
    }

    /**
     * A non-null extra is filled in place, so the caller's map keeps the added entries after the
     * call. A null extra sends the event through the four-argument overload with none of them.
     */
    public static void trackEvent(String category, String action, String label, int value, ParamMap extra) {
        if (extra != null) {
            // The same four fixed entries are written by trackEvent_IDUSER and trackEventFail; a
            // change here should be made in all three.
            extra.putExtra("SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
            extra.putExtra("SPECIAL_V_NAME", "SDK.V2.6.1");
            extra.putExtra("SPECIAL_V_CODE", "20151224");
            extra.putExtra("SPECIAL_CHANNEL", appID);

            extra.putExtra("childChannel", TextUtils.isEmpty(childChannel) ? "" : childChannel);
            LogUtil.i("test", "childChannel = " + childChannel);
            AnalyticsTracker.getInstance().trackEvent(category, action, label, value, extra);
        } else {
            AnalyticsTracker.getInstance().trackEvent(category, action, label, value);
        }
    }

    /**
     * 上报事件，附带公共参数
     */
    public static void trackEventCommon(String category, String action) {

        trackEventCommon(category, action, null, 0, new ParamMap());
    }

    /**
     * Unlike trackEvent, a null extra is replaced with a new map, so the common fields are always
     * sent.
     */
    public static void trackEventCommon(String category, String action, String label, int value, ParamMap extra) {
        if (extra == null) {
            extra = new ParamMap();
        }
        // A new formatter is built on each call, so no formatter instance is shared between
        // threads. It uses the default locale and time zone, with literal Chinese year, month and
        // day characters between the numbers.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        // One Date feeds both Time and OPTime below, so the two values are always identical.
        Date mDate = new Date(System.currentTimeMillis());
        extra.putExtra("LenovoID", UserInfoManager.getInstance().getUserID());
        extra.putExtra("GameID", TextUtils.isEmpty(appID) ? "" : appID);
        extra.putExtra("ChannelID", TextUtils.isEmpty(childChannel) ? "" : childChannel);
        extra.putExtra("IMEI", DeviceInfoUtil.getImeiAddr(mContext));
        extra.putExtra("MODEL", DeviceInfoUtil.getDeviceModelUTF(mContext));
        extra.putExtra("OS", DeviceInfoUtil.getOsVersion(mContext));
        extra.putExtra("SDKVersion", "SDK.V2.6.1");
        extra.putExtra("Position", "");
        extra.putExtra("IP", DeviceInfoUtil.getMacAddr(mContext));
        extra.putExtra("NetType", DeviceInfoUtil.getNetworkType(mContext));
        extra.putExtra("Signal", DeviceInfoUtil.getSimOperatorName(mContext));
        // Built as width, "x", height from the current display metrics, for example 1080 and 1920
        // give "1080x1920". This line dereferences mContext directly.
        extra.putExtra("Display", mContext.getResources().getDisplayMetrics().widthPixels
                + "x" + mContext.getResources().getDisplayMetrics().heightPixels);
        extra.putExtra("Time", sDateFormat.format(mDate));
        extra.putExtra("OPTime", sDateFormat.format(mDate));
        AnalyticsTracker.getInstance().trackEvent(category, action, label, value, extra);
    }

    /**
     * Builds its own map only when idUser is non-null and stores idUser under "name". A null
     * idUser sends the bare event with no standard entries. The send uses the six-argument
     * overload with 0 between value and extra.
     */
    public static void trackEvent_IDUSER(String category, String action, String label, int value, String idUser) {
        if (idUser != null) {
            ParamMap extra = new ParamMap();
            extra.putExtra("SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
            extra.putExtra("SPECIAL_V_NAME", "SDK.V2.6.1");
            extra.putExtra("SPECIAL_V_CODE", "20151224");
            extra.putExtra("SPECIAL_CHANNEL", appID);
            extra.putExtra("name", idUser);
            extra.putExtra("childChannel", TextUtils.isEmpty(childChannel) ? "" : childChannel);
            LogUtil.i("test", "childChannel = " + childChannel);
            AnalyticsTracker.getInstance().trackEvent(category, action, label, value, 0, extra);
        } else {
            AnalyticsTracker.getInstance().trackEvent(category, action, label, value);
        }
    }

    public static void trackEventFail(String category, String action, String label, int value, ParamMap extra) {
        if (extra != null) {
            extra.putExtra("SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
            extra.putExtra("SPECIAL_V_NAME", "SDK.V2.6.1");
            extra.putExtra("SPECIAL_V_CODE", "20151224");
            extra.putExtra("SPECIAL_CHANNEL", appID);
            // The label is sent twice: as the event label and as "fail_result", added through the
            // indexed put with slot 1 rather than putExtra.
            extra.put(1, "fail_result", label);
            extra.putExtra("childChannel", TextUtils.isEmpty(childChannel) ? "" : childChannel);
            LogUtil.i("test", "childChannel = " + childChannel);
            AnalyticsTracker.getInstance().trackEvent(category, action, label, value, 0, extra);
        } else {
            AnalyticsTracker.getInstance().trackEvent(category, action, label, value);
        }
    }

    /**
     * Fixes value at 1 and passes a new map, so the fail_result entry is always attached.
     */
    public static void trackEventFail(String category, String action, String label) {

        trackEventFail(category, action, label, 1, new ParamMap());
    }
}
