package com.lenovo.lsf.lenovoid;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.cache.AccountDataCache;
import com.lenovo.lsf.lenovoid.ui.KeyLoginActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import com.lenovo.lsf.lenovoid.userauth.CloudAuth;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.pop.api.PopWindowApi;
import com.lenovo.pop.ui.QuiteActivity;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.server.AccountEndpoints;
import standin.server.StandInServer;

/** The account jobs through LenovoIDApi, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LenovoIDApiTest {
    private static final String USER = "13800000001";
    private static final String REALM = "1606000000001.app.ln";

    private StandInServer server;
    private Activity game;
    private String userId;
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final OnAuthenListener listener = (ret, data) -> results.add(ret + " " + data);

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.reset();
        userId = AccountEndpoints.addAccount(server, USER, "secret1");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // the device id that the login requests carry; a device has one, Robolectric none
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        LenovoIDApi.init(game, REALM, null);
    }

    /** A password login as the login screen does it: the TGT is kept, the user remembered. */
    private void logIn() {
        NormalSingleUserAuthHelper.loginUser(game, USER, "secret1", true, false, REALM);
        AccountDataCache.getInstance().putString(game, "login_in_new_username", USER);
    }

    /** The next callback, running the main looper meanwhile. */
    private String result() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String result = results.poll(50, MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("no callback");
    }

    private String nextScreen() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void loginStateAndUser() {
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getStatus(game));
        logIn();
        assertEquals(LOGIN_STATUS.ONLINE, LenovoIDApi.getStatus(game));
        assertEquals(USER, LenovoIDApi.getUserName(game));
        String st = LenovoIDApi.getStData(game, REALM, true);
        assertEquals(userId, LenovoIDApi.getUserId(game, st, REALM).userId);
        assertEquals(userId, NormalSingleUserAuth.getUserIdFromDatabase(game));
        // init prepared the analytics helper for the common events
        AnalyticsDataHelper.trackEventCommon("lenovosdk", "sdk_optime");
    }

    @Test
    public void ticketForARealm() throws Exception {
        logIn();
        assertEquals(USER, server.stUsers.get(LenovoIDApi.getStData(game, "games.example", true)));
        LenovoIDApi.getStData(game, REALM, listener);
        String[] result = result().split(" ");
        assertEquals("true", result[0]);
        assertEquals(USER, server.stUsers.get(result[1]));
    }

    @Test
    public void noTicketWithoutAValidLogin() throws Exception {
        // a TGT the server never issued
        logIn();
        AccountDataCache.getInstance().storeRecord(game, "TgtData", USER, "TGT-forged");
        assertNull(LenovoIDApi.getStData(game, REALM, true));
        LenovoIDApi.getStData(game, REALM, listener);
        assertTrue(result().startsWith("false"));
        // nobody logged in: the login screen opens
        AccountDataCache.getInstance().putString(game, "login_in_new_username", "");
        LenovoIDApi.getStData(game, REALM, listener);
        assertEquals(PsLoginCommonActivity.class.getName(), nextScreen());
        LenovoIDApi.getStDataByQuickLogin(game, REALM, listener, true, null);
        assertEquals(PsLoginCommonActivity.class.getName(), nextScreen());
    }

    @Test
    public void quickLoginWithTheRememberedAccount() throws Exception {
        logIn();
        LenovoIDApi.getStDataByQuickLogin(game, REALM, listener, true, null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        KeyLoginActivity banner = Robolectric.buildActivity(KeyLoginActivity.class, intent).setup().get();
        TextView name = banner.findViewById(banner.getResources().getIdentifier("keylogin_name", "id",
                banner.getPackageName()));
        assertEquals(USER, name.getText().toString());
        ShadowLooper.idleMainLooper(3, SECONDS);
        String[] result = result().split(" ");
        assertEquals("true", result[0]);
        assertEquals(USER, server.stUsers.get(result[1]));

        UserAuthManager.getInstance().AsyncGetUserid(game, result[1], REALM, listener);
        assertEquals("true " + userId, result());
    }

    @Test
    public void cloudLoginFromTheCloudInfoFile() throws Exception {
        File sdcard = new File("/sdcard");
        boolean made = !sdcard.exists();
        File dir = new File(sdcard, "hmcp-apkinfos");
        File info = new File(dir, game.getPackageName() + ".info");
        String st = AccountEndpoints.newSt(server, USER, REALM);
        try {
            dir.mkdirs();
            try (FileWriter out = new FileWriter(info)) {
                out.write("{\"userId\":\"" + userId + "\",\"userName\":\"" + USER + "\",\"st\":\"" + st + "\"}");
            }
            CloudAuth.getInstance().init(game, listener);
            assertEquals("true " + st, result());
            assertTrue(CloudAuth.isLogin());
            assertEquals(USER, LenovoIDApi.getUserName(game));
            // the TGT from the auth server gives tickets for other realms
            assertEquals(USER, server.stUsers.get(LenovoIDApi.getStData(game, "games.example", true)));
        } finally {
            info.delete();
            dir.delete();
            if (made) {
                sdcard.delete();
            }
        }
        CloudAuth.getInstance().init(game, listener);
        assertEquals("false ", result());
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getStatus(game));
        // logged out of the cloud again for the tests that follow in this JVM
        Field login = CloudAuth.class.getDeclaredField("isLogin");
        login.setAccessible(true);
        login.set(null, false);
    }

    @Test
    public void realNameCheckAndRegistration() throws Exception {
        logIn();
        String st = LenovoIDApi.getStData(game, REALM, true);
        LenovoIDApi.doCheckRealAuth(game, st, REALM, listener);
        assertEquals("false {\"status\":\"0\"}", result());
        LenovoIDApi.doRegistRealAuth(game, userId, REALM, true, listener);
        String settings = result();
        assertTrue(settings, settings.startsWith("true ") && settings.contains("\"userID\":\"" + userId + "\""));
        LenovoIDApi.doCheckRealAuth(game, "ST-forged", REALM, listener);
        assertEquals("false ", result());
    }

    @Test
    public void quitOpensTheExitDialog() throws Exception {
        PopWindowApi.initForGameSDK(game, null); // as the game's doInit does
        LenovoIDApi.quit(game, listener);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(QuiteActivity.class.getName(), intent.getComponent().getClassName());
        QuiteActivity dialog = Robolectric.buildActivity(QuiteActivity.class, intent).setup().get();
        dialog.findViewById(dialog.getResources().getIdentifier("btn_close_quit", "id", dialog.getPackageName()))
                .performClick();
        assertTrue(result().startsWith("true"));
    }

    @Test
    public void aLoginIsCountedWithTheUserId() throws Exception {
        logIn();
        LenovoIDApi.getStData(game, "login.example", listener);
        assertTrue(result().startsWith("true"));
        // counted on a thread of its own: the user's event for this realm, then sdk_login
        String counted = "";
        String expected = ".*__IDUSER__/" + userId + "/login.example .*sdk_login.*";
        for (int i = 0; i < 200 && !counted.matches(expected); i++) {
            Thread.sleep(50);
            counted = AnalyticsTracker.getInstance().getEvents().stream()
                    .map(e -> e.category + "/" + e.action + "/" + e.label + " ").collect(Collectors.joining());
        }
        assertTrue(counted, counted.matches(expected));
    }
}
