/*
 * Runs the game-facing LenovoGameApi calls end to end under Robolectric against a local test
 * server, StandInServer, seeded through endpoint helpers. Before each test the server is reset,
 * one account is added, a created Activity stands as the game, and LenovoGameApi's private static
 * init flag is cleared by reflection so that every test begins uninitialised. Callbacks are queued
 * as "ret data" strings and read with result(), and started screens are read with next(); both
 * idle the main looper while they poll. The tests then build the announced activities themselves
 * and drive their views.
 */
package com.lenovo.lsf.gamesdk;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.cache.AccountDataCache;
import com.lenovo.lsf.lenovoid.ui.AdvertisementActivity;
import com.lenovo.lsf.lenovoid.ui.KeyLoginActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import com.lenovo.lsf.lenovoid.ui.StartLoginingGameActivity;
import com.lenovo.lsf.lenovoid.userauth.CloudAuth;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;
import com.lenovo.lsf.pay.PayManager;
import com.lenovo.lsf.pay.ui.VBTypeChooseActivity;
import com.lenovo.lsf.push.PushSDK;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.server.AccountEndpoints;
import standin.server.AdEndpoints;
import standin.server.PayEndpoints;
import standin.server.StandInServer;

/** The game's calls, LenovoGameApi, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LenovoGameApiTest {
    /**
     * The tests never pass this id to an init call, so the SDK must find it in the app's metadata;
     * the last test removes lenovo.open.appid to show the calls refusing without it.
     */
    private static final String APPID = "1606000000001.app.ln";
    private static final String USER = "13800000001";

    private StandInServer server;
    private ActivityController<Activity> screen;
    private Activity game;
    private String userId;
    /**
     * The queue blocks because callbacks may arrive on worker threads while the test thread waits
     * in result().
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    /**
     * Formats each callback as "<ret> <data>", for example "true " followed by the user id, which
     * is the form the assertions compare against.
     */
    private final IAuthResult result = (ret, data) -> results.add(ret + " " + data);

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.reset();
        userId = AccountEndpoints.addAccount(server, USER, "secret1");
        screen = Robolectric.buildActivity(Activity.class).create();
        game = screen.get();
        // The login requests carry the device id, and Robolectric has none until one is written
        // here.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // every test is a new start of the app
        Field init = LenovoGameApi.class.getDeclaredField("init");
        // The flag is private and static, so without this reset a doInit from an earlier test in
        // the same JVM would make later init calls skip their work.
        init.setAccessible(true);
        init.set(null, false);
    }

    private void logIn() {
        // Stores the user name under login_in_new_username after the login, which is the key
        // doAutoLogin reads; clearing it, as the auto-login test does, sends the player to the
        // login screen instead.
        NormalSingleUserAuthHelper.loginUser(game, USER, "secret1", true, false, APPID);
        AccountDataCache.getInstance().putString(game, "login_in_new_username", USER);
    }

    /** The next callback, running the main looper meanwhile. */
    private String result() throws InterruptedException {
        // The loop runs at most 300 rounds with a 50 ms poll each, so the wait ends after about 15
        // seconds.
        for (int i = 0; i < 300; i++) {
            // Idling first runs the main-thread work that some callbacks are posted through;
            // polling alone would wait for them in vain.
            shadowOf(Looper.getMainLooper()).idle();
            String next = results.poll(50, MILLISECONDS);
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("no callback");
    }

    private Intent next(Class<?> type) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the intent, so each started screen is returned once
            // and in the order it was started.
            Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
            if (intent != null) {
                assertEquals(type.getName(), intent.getComponent().getClassName());
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen");
    }

    private static long events(String action) {
        // Events are counted as a baseline before an action and compared after it, so events left
        // by earlier tests in the shared tracker do not change the result.
        return AnalyticsTracker.getInstance().getEvents().stream().filter(e -> e.action.equals(action)).count();
    }

    private Bundle metaData() {
        // The mutable package info lets a test remove or add metadata keys that the SDK reads at
        // call time.
        return shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData;
    }

    @Test
    public void initStartsEachModuleOnceAndTheOnlineTime() throws Exception {
        // The splash is created, started and resumed before the game screen is shown, so the
        // online-time check below can tell which screen's pause and stop send the report.
        ActivityController<Activity> splash = Robolectric.buildActivity(Activity.class).setup();
        PushSDK.register(game, new Intent());
        PayManager.getInstance().setmPayAppId(null);
        long popInits = events("pop_init");
        long reports = events("sdk_optime");
        LenovoGameApi.doInit(game, null);
        // The second doInit must change nothing; the checks below expect exactly one more pop_init
        // event and one push registration.
        LenovoGameApi.doInit(game, null);

        assertSame(game, FloatWindowController.getInstance().context);
        LenovoIDApi.userLogin(game);
        // The login screen receives the app id as its "rid" extra, which shows that the account
        // module picked it up during init.
        assertEquals(APPID, next(PsLoginCommonActivity.class).getStringExtra("rid"));
        assertEquals(popInits + 1, events("pop_init"));
        assertEquals(APPID, PayManager.getInstance().getmPayAppId());
        assertTrue(PushSDK.deliver(game, "hello", false));
        // Delivering a push broadcasts to the receiver that doInit registered, carrying the app id
        // as "sid".
        Intent pushed = shadowOf(game.getApplication()).getBroadcastIntents().get(0);
        assertEquals(APPID, pushed.getStringExtra("sid"));
        assertEquals("com.lenovo.lsf.gamesdk.receiver.GameSdkReceiver", pushed.getComponent().getClassName());

        // the game in front (the splash, started before, leaves), then in the background: one report
        screen.start().resume();
        splash.pause().stop();
        assertEquals(reports, events("sdk_optime"));
        screen.pause().stop();
        assertEquals(reports + 1, events("sdk_optime"));
    }

    @Test
    public void singleInitReadsThePayKeyAndStartsTheAccountModule() throws Exception {
        File key = File.createTempFile("paykey", ".txt");
        try (FileWriter out = new FileWriter(key)) {
            out.write("key-1");
        }
        // doSingleInit reads the pay secret from the file at the given path and sets up the
        // account module without the other modules.
        LenovoGameApi.doSingleInit(game, key.getPath());
        assertEquals("key-1", PayManager.getInstance().getmPaySecret());
        assertSame(game, FloatWindowController.getInstance().context);
        key.delete();
    }

    @Test
    public void autoLoginWithTheRememberedAccountOrThroughTheLoginScreen() throws Exception {
        logIn();
        LenovoGameApi.doAutoLogin(game, result);
        KeyLoginActivity banner = Robolectric.buildActivity(KeyLoginActivity.class, next(KeyLoginActivity.class))
                .setup().get();
        assertEquals(USER, ((TextView) banner.findViewById(R.id.keylogin_name)).getText().toString());
        // The remembered-account banner finishes on a delay, so the looper is advanced 3 seconds
        // before the callback can arrive.
        ShadowLooper.idleMainLooper(3, SECONDS);
        assertEquals("true " + userId, result());

        AccountDataCache.getInstance().putString(game, "login_in_new_username", "");
        LenovoGameApi.doAutoLogin(game, result);
        PsLoginCommonActivity login = Robolectric.buildActivity(PsLoginCommonActivity.class,
                next(PsLoginCommonActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.login_account)).setText(USER);
        ((TextView) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        // The callback comes only after the post-login screen is set up, so the test builds it as
        // soon as it is started.
        Robolectric.buildActivity(StartLoginingGameActivity.class, next(StartLoginingGameActivity.class)).setup();
        assertEquals("true " + userId, result());
    }

    @Test
    public void afterTheAutoLoginTheLoginPopupsComeUpForThePlayer() throws Exception {
        long now = System.currentTimeMillis();
        // The notice and the ad for slot "2" run from one second ago to one hour ahead (3600_000
        // ms), so both are live at login.
        AdEndpoints.addNotice(server, "2", now - 1000, now + 3600_000L, "News", "Patch", "Read");
        AdEndpoints.addAd(server, "2", 0, now - 1000, now + 3600_000L);
        logIn();
        LenovoGameApi.doInit(game, null);
        LenovoGameApi.doAutoLogin(game, result);
        ActivityController<KeyLoginActivity> banner =
                Robolectric.buildActivity(KeyLoginActivity.class, next(KeyLoginActivity.class)).setup();
        ShadowLooper.idleMainLooper(3, SECONDS);
        assertEquals("true " + userId, result());

        // After the auto-login, the notice screen opens first with the notice content and then the
        // slot-2 ad screen, which is QuiteActivity with an adId extra.
        assertEquals("Patch", next(AdvertisementActivity.class).getStringExtra("content"));
        assertEquals("2", next(QuiteActivity.class).getStringExtra("adId"));
        // the game goes to the background: its online-time report names the player
        banner.pause().stop();
        screen.start().resume().pause().stop();
        // Reducing to the second element of each pair keeps the last sdk_optime event, which is
        // the one sent by this background move.
        AnalyticsTracker.Event report = AnalyticsTracker.getInstance().getEvents().stream()
                .filter(e -> e.action.equals("sdk_optime")).reduce((first, second) -> second).get();
        assertEquals(userId, report.params.get("LenovoID"));
    }

    @Test
    public void autoLoginInTheCloud() throws Exception {
        File sdcard = new File("/sdcard");
        // The test remembers whether /sdcard already existed, so the cleanup deletes only what it
        // created.
        boolean made = !sdcard.exists();
        File dir = new File(sdcard, "hmcp-apkinfos");
        File info = new File(dir, game.getPackageName() + ".info");
        dir.mkdirs();
        try (FileWriter out = new FileWriter(info)) {
            // The cloud info file is JSON holding userId, userName and a fresh ST for the app id,
            // written to /sdcard/hmcp-apkinfos/<package>.info.
            out.write("{\"userId\":\"" + userId + "\",\"userName\":\"" + USER + "\",\"st\":\""
                    + AccountEndpoints.newSt(server, USER, APPID) + "\"}");
        }
        try {
            LenovoGameApi.doAutoLogin(game, result);
            assertEquals("true " + userId, result());
            // A cloud login succeeds without opening any screen.
            assertEquals(null, shadowOf(game.getApplication()).getNextStartedActivity());
        } finally {
            info.delete();
            dir.delete();
            if (made) {
                sdcard.delete();
            }
            // out of the cloud again for the tests that follow in this JVM
            CloudAuth.isCloud = false;
            Field login = CloudAuth.class.getDeclaredField("isLogin");
            login.setAccessible(true);
            login.set(null, false);
        }
    }

    @Test
    public void ticketForTheAppId() throws Exception {
        logIn();
        LenovoGameApi.getStData(game, result);
        // The callback data is the ST itself, so splitting on the space gives ["true", st].
        String[] got = result().split(" ");
        assertEquals("true", got[0]);
        // Resolving the ticket back to this user's id shows it was issued for APPID.
        assertEquals(userId, LenovoIDApi.getUserId(game, got[1], APPID).userId);
    }

    @Test
    public void payOpensTheCashierAndLeavingItCancels() throws Exception {
        // One ware and one payment channel are seeded so the cashier has something to show.
        PayEndpoints.addWare(server, "gold60", "60 gold", 600);
        PayEndpoints.addChannel(server, 8, "Alipay");
        logIn();
        LenovoGameApi.doInit(game, null);
        LenovoGameApi.doPay(game, "60 gold", new GamePayRequest("gold60", "cp-1", ""),
                (code, info) -> results.add(String.valueOf(code)));
        ActivityController<VBTypeChooseActivity> cashier =
                Robolectric.buildActivity(VBTypeChooseActivity.class, next(VBTypeChooseActivity.class)).setup();
        cashier.get().onBackPressed();
        // Back alone is not checked; the cancel code is read only after the cashier has been
        // destroyed.
        cashier.destroy();
        assertEquals(String.valueOf(LenovoGameApi.PAY_CANCEL), result());
    }

    @Test
    public void realNameCheckAndRegistration() throws Exception {
        logIn();
        LenovoGameApi.doCheckRealAuth(game, LenovoIDApi.getStData(game, APPID, true), result);
        // Before registration, a valid ST gives false with status "0"; after it, a forged ST gives
        // false with empty data.
        assertEquals("false {\"status\":\"0\"}", result());
        LenovoGameApi.doRegistRealAuth(game, userId, true, result);
        String settings = result();
        assertTrue(settings, settings.startsWith("true ") && settings.contains("\"userID\":\"" + userId + "\""));
        LenovoGameApi.doCheckRealAuth(game, "ST-forged", result);
        assertEquals("false ", result());
    }

    @Test
    public void quitDialogQuitsOrGoesBack() throws Exception {
        LenovoGameApi.doInit(game, null);
        LenovoGameApi.doQuit(game, result);
        // The same exit intent is built twice: the close button reports true, and Back reports
        // false.
        Intent exit = next(QuiteActivity.class);
        QuiteActivity dialog = Robolectric.buildActivity(QuiteActivity.class, exit).setup().get();
        dialog.findViewById(R.id.btn_close_quit).performClick();
        assertTrue(result().startsWith("true"));
        Robolectric.buildActivity(QuiteActivity.class, exit).setup().get().onBackPressed();
        assertTrue(result().startsWith("false"));
    }

    @Test
    public void singleInitThenTheQuitDialogQuits() throws Exception {
        // a new process: the pop module's analytics not yet started
        Field context = com.lenovo.pop.analytics.AnalyticsDataHelper.class.getDeclaredField("mContext");
        context.setAccessible(true);
        // Clearing the static context of the pop module's analytics makes it look as if it had
        // never started, so doSingleInit and doQuit must cope on their own.
        context.set(null, null);
        LenovoGameApi.doSingleInit(game, null);
        LenovoGameApi.doQuit(game, result);
        QuiteActivity dialog = Robolectric.buildActivity(QuiteActivity.class, next(QuiteActivity.class)).setup().get();
        dialog.findViewById(R.id.btn_close_quit).performClick();
        assertTrue(result().startsWith("true"));
    }

    @Test
    public void aLoginIsCountedWithTheUserId() throws Exception {
        LenovoGameApi.doInit(game, null);
        logIn();
        // An ST request for the realm login.example leads to the login being counted.
        LenovoIDApi.getStData(game, "login.example", result);
        assertTrue(result().startsWith("true"));
        // counted on a thread of its own: the user's event for this realm, then sdk_login
        String counted = "";
        // The joined events must hold this user's __IDUSER__ event for the realm somewhere before
        // an sdk_login action, for example "__IDUSER__/<id>/login.example ... /sdk_login/...".
        String expected = ".*__IDUSER__/" + userId + "/login.example .*sdk_login.*";
        // The counting runs on its own thread, so the loop polls for up to 200 rounds of 50 ms,
        // about 10 seconds.
        for (int i = 0; i < 200 && !counted.matches(expected); i++) {
            Thread.sleep(50);
            counted = AnalyticsTracker.getInstance().getEvents().stream()
                    .map(e -> e.category + "/" + e.action + "/" + e.label + " ").collect(Collectors.joining());
        }
        assertTrue(counted, counted.matches(expected));
    }

    @Test
    public void withoutTheAppIdTheOldRealmKeyStandsInOrTheCallsRefuse() throws Exception {
        // no appid: the calls refuse, unless the old realm key stands in
        metaData().remove("lenovo.open.appid");
        assertThrows(RuntimeException.class, () -> LenovoGameApi.getStData(game, result));
        // With lenovoid:realm present, the realm stands in for the missing app id in ST requests
        // and as the pay app id.
        metaData().putString("lenovoid:realm", "old.realm");
        logIn();
        LenovoGameApi.getStData(game, result);
        assertEquals(userId, LenovoIDApi.getUserId(game, result().split(" ")[1], "old.realm").userId);
        LenovoGameApi.doSingleInit(game, null);
        assertEquals("old.realm", PayManager.getInstance().getmPayAppId());
        metaData().remove("lenovo.gamesdk.new");
        // Once lenovo.gamesdk.new is removed too, both init calls throw even though the old realm
        // key is still set.
        assertThrows(RuntimeException.class, () -> LenovoGameApi.doInit(game, null));
        assertThrows(RuntimeException.class, () -> LenovoGameApi.doSingleInit(game, null));
    }
}
