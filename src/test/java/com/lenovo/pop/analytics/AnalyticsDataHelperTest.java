/*
 * Robolectric tests that set the app's manifest metadata, initialise the analytics helper from it
 * and read the params the helper put on the last recorded tracker event. setUp clears the
 * tracker's events, so each test reads only its own.
 */
package com.lenovo.pop.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.pop.user.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsDataHelperTest {

    private Application app;
    private Bundle metaData;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric's internal mutable package info, so puts and removes on this bundle change
        // the metadata that initAnalyticsTracker reads within the same test.
        metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        // The tracker is reached through getInstance, so its event list is cleared here; otherwise
        // get(0) could return an event from an earlier test.
        AnalyticsTracker.getInstance().getEvents().clear();
    }

    private static Map<String, String> lastParams() {
        List<AnalyticsTracker.Event> events = AnalyticsTracker.getInstance().getEvents();
        // Throws if nothing was recorded, so callers must track an event first.
        return events.get(events.size() - 1).params;
    }

    @Test
    public void commonEventReachesTheTrackerWithAppIdChannelAndDeviceFields() {
        metaData.putString("lenovoid:channel", "ch-7");
        UserInfoManager.getInstance().setUserID("10086");
        AnalyticsDataHelper.initAnalyticsTracker(app);

        AnalyticsDataHelper.trackEventCommon("lenovosdk", "sdk_optime");

        AnalyticsTracker.Event event = AnalyticsTracker.getInstance().getEvents().get(0);
        assertTrue(AnalyticsTracker.getInstance().isTrackerInitialized());
        assertEquals("lenovosdk/sdk_optime", event.category + "/" + event.action);
        Map<String, String> p = event.params;
        assertEquals("1606000000001.app.ln", p.get("GameID"));
        assertEquals("ch-7", p.get("ChannelID"));
        assertEquals("10086", p.get("LenovoID"));
        assertEquals(Build.VERSION.RELEASE, p.get("OS"));
        assertEquals(Build.MODEL, p.get("MODEL"));
        // Width by height in digits, for example "480x800"; the message argument shows the actual
        // value if the match fails.
        assertTrue(p.get("Display"), p.get("Display").matches("\\d+x\\d+"));
        assertEquals(p.get("Time"), p.get("OPTime"));
    }

    @Test
    public void appIdFallsBackToTheOldRealmKeyAndIsRequired() {
        metaData.remove("lenovo.open.appid");
        // With the app-id key removed and no realm key set, initialisation must fail rather than
        // track with no id.
        assertThrows(RuntimeException.class, () -> AnalyticsDataHelper.initAnalyticsTracker(app));

        metaData.putString("lenovoid:realm", "realm.example");
        AnalyticsDataHelper.initAnalyticsTracker(app);
        AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_init");
        assertEquals("realm.example", lastParams().get("SPECIAL_CHANNEL"));
        // childChannel is expected as an empty string, not a missing key, when no child channel is
        // configured.
        assertEquals("", lastParams().get("childChannel"));
    }
}
