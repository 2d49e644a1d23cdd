package com.lenovo.pay.analytics;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

import java.util.Map;

/**
 * Pay events, sent to the Reaper tracker.
 */
public class EventTracker {

    public static void logEvent(String event, Map<String, String> params) {
        // params are sent as a single Map.toString text, such as {a=1}, with value 0.
        AnalyticsTracker.getInstance().trackEvent("pay", event, params == null ? null : params.toString(), 0);
    }
}
