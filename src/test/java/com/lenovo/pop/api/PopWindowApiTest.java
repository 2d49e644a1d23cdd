/*
 * Drives PopWindowApi's ad calls against a local StandInServer and checks what reaches the game.
 * The calls cover the single-game init, the login chain that starts notices and the image pop-up
 * (QuiteActivity), the exit dialog, the splash image, web links, and failures. Every listener
 * answer is stored as "ret data" in results. Work runs off the test thread, so the helpers poll
 * while idling the main looper, and read started activities from the game's shadow. setUp gives
 * each test a reset server, a fresh game activity and a base time now, from which ad windows are
 * set.
 */
package com.lenovo.pop.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.gamesdk.R;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.ui.AdvertisementActivity;
import com.lenovo.pop.advertise.AdItem;
import com.lenovo.pop.advertise.AdList;
import com.lenovo.pop.advertise.AdvertiseCache;
import com.lenovo.pop.ui.QuiteActivity;
import com.lenovo.pop.utility.Utility;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.server.AdEndpoints;
import standin.server.StandInServer;

/** The ad calls of PopWindowApi, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class PopWindowApiTest {
    /**
     * Ads are added with start now - 1000 and end now + HOUR, so they are live for the whole test.
     */
    private static final long HOUR = 3600_000L;

    private StandInServer server;
    private Application app;
    private Activity game;
    private long now;
    /**
     * Copy-on-write, because listener answers may arrive on background threads while the test
     * thread reads and clears the list.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Joins result and data with a space, so a success with empty data is recorded as "true " with
     * a trailing space.
     */
    private final OnAuthenListener listener = (ret, data) -> results.add(ret + " " + data);

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Reset after start, so each test begins with no ads, notice views or ticket users except
        // the ones it adds itself.
        server.reset();
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        now = System.currentTimeMillis();
        // Runs before every test with no listener, so later calls in a test do not also need to
        // initialise the SDK.
        PopWindowApi.initForGameSDK(game, null);
    }

    @Test
    public void initForSingleFetchesOnlyItsSlotsAndDownloadsTheirImages() throws Exception {
        AdEndpoints.addAd(server, "6", 0, now - 1000, now + HOUR);
        AdEndpoints.addAd(server, "7", 0, now - 1000, now + HOUR);
        AdEndpoints.addAd(server, "2", 0, now - 1000, now + HOUR);

        // Only slots 6 and 7 are expected in the cache afterwards; the slot 2 ad stays on the
        // server.
        PopWindowApi.initForSingle(game, listener);

        await(() -> results.size() == 1);
        assertEquals("true ", results.get(0));
        assertTrue(AnalyticsTracker.getInstance().getEvents().stream().anyMatch(e -> e.action.equals("pop_init_single")));
        AdList cache = AdvertiseCache.loadAdvertises(app);
        assertNotNull(cache.findAd("6"));
        assertNotNull(cache.findAd("7"));
        assertNull(cache.findAd("2"));
        // Images download after the listener answers, so the test waits again. Slot 7 produces
        // suffixed files such as "7_0" and "7_2" rather than one file named "7".
        await(() -> image("6").exists() && image("7_0").exists() && image("7_2").exists());
    }

    @Test
    public void loginChainShowsEachNoticeOnceThenTheImagePopup() throws Exception {
        AdEndpoints.Ad notice = AdEndpoints.addNotice(server, "2", now - 1000, now + HOUR, "News", "<b>Patch</b>", "Read");
        AdEndpoints.addAd(server, "2", 0, now - 1000, now + HOUR);

        PopWindowApi.popWindowForGameSDK(game, "1001", "alice", "st-1", listener, false);

        // The image pop-up is started last, and the shadow hands out the last start first. So the
        // pop-up comes out here, and the notice started before it comes out next.
        Intent popup = awaitStarted(QuiteActivity.class);
        assertEquals("2", popup.getStringExtra("adId"));
        Intent noticeIntent = nextStarted();
        assertEquals(AdvertisementActivity.class.getName(), noticeIntent.getComponent().getClassName());
        assertEquals("<b>Patch</b>", noticeIntent.getStringExtra("content"));
        // noticeViews records each notice the server was told was viewed. Exactly one id means the
        // notice was reported once.
        assertEquals(Arrays.asList(notice.id), AdEndpoints.noticeViews);

        AdvertisementActivity noticeScreen = Robolectric.buildActivity(AdvertisementActivity.class, noticeIntent).setup().get();
        assertEquals("News", ((TextView) noticeScreen.findViewById(R.id.adv_title)).getText().toString());
        noticeScreen.findViewById(R.id.adv_button).performClick();
        assertEquals(notice.clickUrl, nextStarted(noticeScreen).getDataString());
        // A second pop-up for slot 2 starts only the image pop-up; the notice is not started or
        // reported again, so each notice shows once.
        PopWindowApi.popWindow(game, "2", listener, false);
        assertEquals(QuiteActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(Arrays.asList(notice.id), AdEndpoints.noticeViews);

        QuiteActivity screen = Robolectric.buildActivity(QuiteActivity.class, popup).setup().get();
        screen.findViewById(R.id.iv_cha).performClick();
        assertTrue(screen.isFinishing());
        // A second screen built from the same intent. Back answers false with MSG_USER_BACK_POP,
        // while the cross answered true with MSG_USER_CLOSE_POP.
        Robolectric.buildActivity(QuiteActivity.class, popup).setup().get().onBackPressed();
        assertEquals(Arrays.asList("true MSG_USER_CLOSE_POP", "false MSG_USER_BACK_POP"), results);
    }

    @Test
    public void loginPopupClosesOnTheCrossKeepsTheDailyCapAndStopsWaitingForAMissingImage() throws Exception {
        AdEndpoints.addAd(server, "2", 0, now - 1000, now + HOUR);
        // as after doAutoLogin, which passes no listener
        PopWindowApi.popWindowForGameSDK(game, "1001", "alice", "st-1", null, false);
        // The login chain ran with no listener, so closing this screen must not answer; results
        // stays empty until the capped call below.
        QuiteActivity screen = Robolectric.buildActivity(QuiteActivity.class, awaitStarted(QuiteActivity.class)).setup().get();
        screen.findViewById(R.id.iv_cha).performClick();
        assertTrue(screen.isFinishing());

        // shown today as often as the server allows (needShow 3): one answer, no pop-up
        for (int i = 0; i < 3; i++) {
            Utility.setAdShowTime(app);
        }
        PopWindowApi.popWindow(game, "2", listener, false);
        assertEquals(Arrays.asList("false 同一天只显示3次"), results);
        assertNull(shadowOf(game).getNextStartedActivity());

        // the image never arrives: the wait ends and the listener hears it
        Utility.clearAdShowTime(app);
        results.clear();
        // Show times are cleared so the cap no longer applies. Deleting the cached file leaves
        // popWindow waiting for an image that never arrives.
        image("2").delete();
        // popWindow blocks while it waits for the image, so it runs on its own daemon thread. join
        // bounds the wait at 15 s, and a hung call cannot keep the JVM alive.
        Thread pop = new Thread(() -> PopWindowApi.popWindow(game, "2", listener, false));
        pop.setDaemon(true);
        pop.start();
        pop.join(15000);
        assertEquals(Arrays.asList("false 图片下载失败"), results);
    }

    @Test
    public void cachedListsSkipEntriesWithoutIdOrSlot() {
        // a server entry with neither item id nor slot, before the one merged or marked downloaded
        AdList list = new AdList();
        // An item with no id and no slot, placed first, so each lookup below must pass over it.
        list.addAd(new AdItem());
        AdItem fresh = new AdItem();
        fresh.setItemId("n1");
        fresh.setAdSlot("2");
        list.addAd(fresh);
        AdItem seen = new AdItem();
        seen.setItemId("n1");
        seen.setShown(true);
        // Copies the shown flag from seen onto the cached item with the same id, n1.
        list.copyShownState("n1", seen);
        assertTrue(fresh.isShown());
        list.replaceAd("2", fresh);
        // Replacing slot 2 with the same item, then removing slot 2, leaves only the item with no
        // id. So the size is 1 and the empty entry caused no exception.
        list.removeAd("2");
        assertEquals(1, list.items.size());
    }

    @Test
    public void popupButtonActsByStyleType() throws Exception {
        // Maps ticket st-1 to alice on the server; the coin and code style types below need a user
        // the server knows.
        server.stUsers.put("st-1", "alice");
        // Style type 0: the button opens the ad's clickUrl as a view intent, and the listener
        // hears MSG_USER_OPEN_POP.
        AdEndpoints.Ad link = AdEndpoints.addAd(server, "2", 0, now - 1000, now + HOUR);
        QuiteActivity screen = Robolectric.buildActivity(QuiteActivity.class, loginPopup()).setup().get();
        actionButton(screen).performClick();
        assertEquals(link.clickUrl, nextStarted(screen).getDataString());
        assertEquals("true MSG_USER_OPEN_POP", results.get(0));

        server.reset();
        server.stUsers.put("st-1", "alice");
        AdEndpoints.Ad coins = AdEndpoints.addAd(server, "2", 1, now - 1000, now + HOUR);
        // Set after addAd on the returned object, so the server is expected to hand out 25 coins.
        // The success toast must contain "25".
        coins.vcoins = 25;
        Intent popup = loginPopup();
        screen = Robolectric.buildActivity(QuiteActivity.class, popup).setup().get();
        assertEquals(app.getString(R.string.com_lenovo_pop_vb_get_vb), actionButton(screen).getText().toString());
        actionButton(screen).performClick();
        awaitToast(app.getString(R.string.com_lenovo_pop_vb_get_success, "25"));
        // A new screen from the same pop-up intent. A second claim for the same ad gets the repeat
        // toast instead of a second success.
        actionButton(Robolectric.buildActivity(QuiteActivity.class, popup).setup().get()).performClick();
        awaitToast(app.getString(R.string.com_lenovo_pop_vb_get_repeat));

        server.reset();
        server.stUsers.put("st-1", "alice");
        AdEndpoints.addAd(server, "2", 2, now - 1000, now + HOUR);
        actionButton(Robolectric.buildActivity(QuiteActivity.class, loginPopup()).setup().get()).performClick();
        awaitToast(app.getString(R.string.com_lenovo_pop_active_get_success));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Style type 2 copies an activation code to the clipboard; the test expects its text to be
        // 8 characters long.
        assertEquals(8, clipboard.getPrimaryClip().getItemAt(0).getText().length());
    }

    @Test
    public void exitDialogShowsTheAppGridAndReportsQuitOrBack() throws Exception {
        AdEndpoints.addAd(server, "7", 0, now - 1000, now + HOUR);
        PopWindowApi.initForSingle(game, listener);
        await(() -> results.size() == 1);
        // Drops the init answer, so the assertion at the end sees only the exit dialog's answers.
        results.clear();

        PopWindowApi.quitForSingle(game, listener, false);
        Intent exit = nextStarted();
        assertEquals("7", exit.getStringExtra("adId"));
        QuiteActivity dialog = Robolectric.buildActivity(QuiteActivity.class, exit).setup().get();
        GridView grid = dialog.findViewById(R.id.applist);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The slot 7 ad fills the grid with 3 app cells. Position 1 is named "App 2" and links to
        // ".../app/1_1".
        assertEquals(3, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("App 2", ((TextView) cell.findViewById(R.id.app_name)).getText().toString());
        cell.performClick();
        assertEquals("http://www.example/app/1_1", nextStarted(dialog).getDataString());
        TextView quit = dialog.findViewById(R.id.btn_close_quit);
        assertEquals(app.getString(R.string.com_lenovo_lsf_quit_text), quit.getText().toString());
        quit.performClick();
        assertTrue(dialog.isFinishing());
        Robolectric.buildActivity(QuiteActivity.class, exit).setup().get().onBackPressed();
        assertEquals(Arrays.asList("true MSG_USER_OPEN_POP", "false MSG_USER_BACK_POP"), results);

        // slot 5 has no ad: forced, the default image shows; otherwise the listener hears why
        PopWindowApi.quit(game, listener, true);
        QuiteActivity fallback = Robolectric.buildActivity(QuiteActivity.class, nextStarted()).setup().get();
        ImageView image = fallback.findViewById(R.id.iv_advertise);
        assertEquals(R.drawable.com_lenovo_lsf_quit_default, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, fallback.findViewById(R.id.applist).getVisibility());
        PopWindowApi.quit(game, listener, false);
        // Index 2, after the earlier open and back answers. Without force, the missing slot 5
        // image is reported to the listener.
        assertEquals("false 图片下载失败", results.get(2));
    }

    @Test
    public void splashShowsTheCachedSlotOneImage() throws Exception {
        AdEndpoints.addAd(server, "1", 0, now - 1000, now + HOUR);
        PopWindowApi.popWindowForGameSDK(game, "1001", "alice", "st-1", listener, false);
        // The login chain caches slot 1's image. Waiting for both the file and an answer ensures
        // the chain has finished before showImage reads it.
        await(() -> image("1").exists() && !results.isEmpty());

        ImageView splash = new ImageView(game);
        PopWindowApi.showImage(game, splash, "1");
        assertNotNull(splash.getDrawable());
    }

    @Test
    public void startWebUrlOpensTheLinkOutsideTheCloudAndSendsItInIt() throws Exception {
        // An empty URL starts nothing.
        PopWindowApi.startWebUrl(game, "");
        assertNull(shadowOf(game).getNextStartedActivity());
        PopWindowApi.startWebUrl(game, "http://www.example/news");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.example/news", view.getDataString());

        // in the cloud (its info file is where the cloud puts it) the link goes as a cloud message
        File sdcard = new File("/sdcard");
        // Remembered so the finally block deletes /sdcard only if this test created it.
        boolean made = !sdcard.exists();
        File dir = new File(sdcard, "hmcp-apkinfos");
        File info = new File(dir, game.getPackageName() + ".info");
        try {
            dir.mkdirs();
            try (FileWriter out = new FileWriter(info)) {
                out.write("{}");
            }
            PopWindowApi.startWebUrl(game, "http://www.example/news");
        } finally {
            info.delete();
            dir.delete();
            if (made) {
                sdcard.delete();
            }
        }
        assertNull(shadowOf(game).getNextStartedActivity());
        // In the cloud no activity starts, and the link goes out as a message logged under tag
        // "MessageSDK".
        assertTrue(ShadowLog.getLogsForTag("MessageSDK").stream().anyMatch(l -> l.msg.startsWith("sendMessage ok!")));
    }

    @Test
    public void failuresReachTheListener() throws Exception {
        // no network
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // A null active network makes the device offline; the original info is kept so it can be
        // restored below.
        shadowOf(cm).setActiveNetworkInfo(null);
        PopWindowApi.initForSingle(game, listener);
        PopWindowApi.quitForSingle(game, listener, false);
        // initForSingle reports the network failure. quitForSingle reports a data fetch failure
        // because nothing is cached.
        assertEquals(Arrays.asList("false 网络连接失败", "false 数据拉取失败"), results);
        results.clear();

        // ads whose window closed after they were fetched
        shadowOf(cm).setActiveNetworkInfo(connected);
        AdEndpoints.addAd(server, "1", 0, now - 1000, now + HOUR);
        AdEndpoints.addAd(server, "5", 0, now - 1000, now + HOUR);
        PopWindowApi.popWindowForGameSDK(game, "1001", "alice", "st-1", listener, false);
        await(() -> image("1").exists() && !results.isEmpty());
        results.clear();
        AdList cached = AdvertiseCache.loadAdvertises(app);
        cached.findAd("1").setEndTime(now - 1);
        cached.findAd("5").setEndTime(now - 1);
        // Both cached ads now ended 1 ms ago. showImage then sets no drawable, and quit reports
        // the image failure, records pop_quit_fail_photo and starts nothing.
        AdvertiseCache.saveAdvertises(app, cached);
        ImageView splash = new ImageView(game);
        PopWindowApi.showImage(game, splash, "1");
        assertNull(splash.getDrawable());
        PopWindowApi.quit(game, listener, false);
        assertEquals(Arrays.asList("false 图片下载失败"), results);
        assertTrue(AnalyticsTracker.getInstance().getEvents().stream().anyMatch(e -> e.action.equals("pop_quit_fail_photo")));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** Runs the login chain for user alice (ticket st-1) and returns the image pop-up it starts. */
    private Intent loginPopup() throws InterruptedException {
        // Cleared first, so the caller's results hold only answers that come after this pop-up.
        results.clear();
        PopWindowApi.popWindowForGameSDK(game, "1001", "alice", "st-1", listener, false);
        return awaitStarted(QuiteActivity.class);
    }

    private static TextView actionButton(Activity screen) {
        return screen.findViewById(R.id.btn_close);
    }

    private File image(String name) {
        // Downloaded ad images sit under external storage in a folder named after the package, one
        // PNG per name.
        return new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/" + name + ".png");
    }

    /** The next activity that the screen (the game when none is named) starts. */
    private Intent nextStarted(Activity... screen) throws InterruptedException {
        // The game is used when no screen is passed, so one helper serves starts from the game and
        // from pop-up screens.
        Activity from = screen.length > 0 ? screen[0] : game;
        Intent[] next = new Intent[1];
        // One-element array, because the lambda cannot assign a local variable. It keeps the
        // intent that ended the wait.
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until the game's last started activity is of the class (the shadow hands them out last first). */
    private Intent awaitStarted(Class<?> screen) throws InterruptedException {
        await(() -> {
            // Peeks so a non-matching start stays queued. The intent is taken only once the newest
            // start is of the wanted class.
            Intent last = shadowOf(game).peekNextStartedActivity();
            return last != null && screen.getName().equals(last.getComponent().getClassName());
        });
        return shadowOf(game).getNextStartedActivity();
    }

    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 polls 50 ms apart, about 10 s, before "timed out" fails the test.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 200);
            Thread.sleep(50);
            // Idling the main looper runs posted work on the test thread, such as activity starts,
            // toasts and listener calls, so the condition can become true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
