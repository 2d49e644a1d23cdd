/*
 * Wraps the analytics tracker singleton: initialize it once, then send plain events (category,
 * action, label) or recharge events that carry a ParamMap of extras. Recharge and back events
 * share the category RECHARGE, with the step as the action. The recharge extras result, transId,
 * extra and appId are sent as empty strings when null.
 */
package com.lenovo.lsf.pay.analytics;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

/**
 * The cashier's analytics events, sent to the Reaper tracker.
 */
public class AnalyticsDataHelper {
    private static final String RECHARGE = "lenovoid_recharge";

    /**
     * The check makes repeated calls harmless: only the first one initializes the tracker.
     */
    public static void initAnalyticsTracker(Context context) {
        if (!AnalyticsTracker.getInstance().isTrackerInitialized()) {
            AnalyticsTracker.getInstance().initialize(context);
        }
    }

    public static void trackEvent(String category, String action) {
        trackEvent(category, action, null);
    }

    public static void trackEvent(String category, String action, String label) {
        AnalyticsTracker.getInstance().trackEvent(category, action, label, 0);
    }

    public static void trackPageStart(String page, String extra) {
        // A page start is an event of category page_start, with the page as the action and extra
        // as the label.
        trackEvent("page_start", page, extra);
    }

    /** A recharge step; result is null (started), "1" (paid) or "0" (not paid). */
    public static void dataStatistics_recharge(String event, String result, String channel, String transId,
            String extra, String appId) {
        ParamMap map = new ParamMap();
        map.putExtra("result", result == null ? "" : result);
        map.putExtra("channel", channel);
        map.putExtra("transId", transId == null ? "" : transId);
        map.putExtra("extra", extra == null ? "" : extra);
        map.putExtra("appId", appId == null ? "" : appId);
        // The channel is sent twice, as an extra and as the event label, and unlike the other
        // extras it has no empty-string default.
        AnalyticsTracker.getInstance().trackEvent(RECHARGE, event, channel, 0, map);
    }

    public static void dataStatistics_back(String event, String appId) {
        ParamMap map = new ParamMap();
        map.putExtra("appId", appId == null ? "" : appId);
        // A back event has no label and carries only appId in its extras.
        AnalyticsTracker.getInstance().trackEvent(RECHARGE, event, null, 0, map);
    }

    public static void trackEventChannelFail(String category, String action, String transId, String code, String msg) {
        ParamMap map = new ParamMap();
        map.putExtra("transId", transId == null ? "" : transId);
        map.putExtra("code", code);
        map.putExtra("msg", msg);
        // msg is both the label and an extra; code and msg are passed as given, without the
        // empty-string default that transId gets.
        AnalyticsTracker.getInstance().trackEvent(category, action, msg, 0, map);
    }
}
