/*
 * Stand-in for the maker's analytics SDK tracker ("reaper"), which no registry serves. It sends
 * nothing: it keeps every event it is given in memory, where a test can read it, and logs it.
 */
package com.lenovo.lps.reaper.sdk;

import android.content.Context;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    /** One tracked event. */
    public static final class Event {
        public final String category;
        public final String action;
        public final String label;
        public final int value;
        public final Map<String, String> params;

        Event(String category, String action, String label, int value, Map<String, String> params) {
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = value;
            this.params = params;
        }
    }

    private final List<Event> events = new CopyOnWriteArrayList<Event>();
    private volatile boolean initialized;
    private volatile boolean showLog;
    private volatile String userId;

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public boolean isTrackerInitialized() {
        return initialized;
    }

    public void showLog(boolean show) {
        showLog = show;
    }

    public void initialize(Context context) {
        initialized = true;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void trackEvent(String category, String action, String label, int value) {
        trackEvent(category, action, label, value, null);
    }

    /** The extra int of this form is a dispatch priority, which a tracker that sends nothing ignores. */
    public void trackEvent(String category, String action, String label, int value, int priority, ParamMap params) {
        trackEvent(category, action, label, value, params);
    }

    public void trackEvent(String category, String action, String label, int value, ParamMap params) {
        Map<String, String> map = params == null ? Collections.<String, String>emptyMap() : params.toMap();
        events.add(new Event(category, action, label, value, map));
        if (showLog) {
            Log.i(TAG, category + "/" + action + " label=" + label + " value=" + value + " user=" + userId + " " + map);
        }
    }

    /** The events tracked so far, oldest first; clear() empties it. */
    public List<Event> getEvents() {
        return events;
    }
}
