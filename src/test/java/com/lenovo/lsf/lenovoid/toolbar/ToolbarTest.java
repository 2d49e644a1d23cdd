/*
 * Robolectric tests that drive the SDK from init through a password login until its floating
 * toolbar window appears, then check the toolbar: which items its popup lists, taps that open and
 * close the popup, drags that move the bar and snap it to an edge, the intents each item starts,
 * the close item, and the web page the VIP item opens. Every test starts from setUp, which resets
 * the server, registers one account, sets a device id and allows overlays. Helpers find the bar
 * and the popup among the views the shadow window manager records, send synthetic touches and idle
 * the main looper after each one, and poll with waitFor while background work runs. The `linked`
 * array decides which pages the server reports before login, so a test that changes it must do so
 * before loginAndWaitForBar.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lsf.gamesdk.R;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import com.lenovo.lsf.lenovoid.ui.StartLoginingGameActivity;
import com.lenovo.lsf.lenovoid.ui.minewebview.HomeHtmlActivity;
import com.lenovo.lsf.lenovoid.ui.minewebview.HomeJsInterface;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.server.AccountEndpoints;
import standin.server.StandInServer;

/** The floating toolbar from a login on, and the in-app web page its items open. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {
    /**
     * RID is the application id passed to init and getStData; USER is the account that setUp
     * registers with the password "secret1" and that the login form is filled with.
     */
    private static final String RID = "1606000000001.app.ln";
    private static final String USER = "13800000001";

    /**
     * Each test gets a fresh server, the Robolectric application and a plain activity that plays
     * the game calling the SDK.
     */
    private StandInServer server;
    private Application app;
    private Activity game;
    /** The game-centre pages that the links reply lists, each with news. */
    private String[] linked = {"GIFTPACKAGE", "FORUM", "STRATEGY", "VIP", "MINE"};

    @Before
    public void setUp() throws Exception {
        // The server is reset before the account is added, so each test sees this one account and
        // whatever it links itself.
        server = StandInServer.start();
        server.reset();
        AccountEndpoints.addAccount(server, USER, "secret1");
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.setupActivity(Activity.class);
        // the device id that the login requests carry; a device has one, Robolectric none
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Overlays are allowed by default so the bar can be added as a window; the permission test
        // turns this off before it logs in.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Checks cond first, then idles the main looper and sleeps 20 ms, so results posted from
     * background threads get handled; it gives up at the first failed check past 15 seconds of
     * wall-clock time and then fails with "timed out".
     */
    private void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        boolean met;
        while (!(met = cond.call()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", met);
    }

    /**
     * getNextStartedActivity takes the intent off the shadow application's queue, so each call
     * yields the next activity started and no intent is seen twice; the one-element array lets the
     * lambda hand the intent back.
     */
    private Intent nextStarted() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Fails if the started activity is of another class; otherwise the activity is built from that
     * very intent and taken through the Robolectric setup lifecycle.
     */
    private <T extends Activity> T next(Class<T> type) throws Exception {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private List<View> windows() {
        // The shadow window manager keeps every view added to it as a window, which is where the
        // bar and the popup show up.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /**
     * Returns the first window that is a RotatableIconView, or null once the bar has been removed;
     * tests rely on the null to see the bar gone.
     */
    private ImageView bar() {
        for (View v : windows()) {
            if (v instanceof RotatableIconView) {
                return (ImageView) v;
            }
        }
        return null;
    }

    /** The item popup: a popup window on the left, a window of its own on the right. */
    private View popup() {
        // PopupDecorView is a private class of PopupWindow, so it can only be matched by its
        // simple name; the first match is returned, and null means no popup is open.
        for (View v : windows()) {
            if (v instanceof LinearLayout || v.getClass().getSimpleName().equals("PopupDecorView")) {
                return v;
            }
        }
        return null;
    }

    /** The game starts the SDK, the player logs in with a password; the bar comes up. */
    private ImageView loginAndWaitForBar() throws Exception {
        // Each page in `linked` is set to true on the server before init, so the toolbar built
        // after login lists exactly these items.
        for (String type : linked) {
            AccountEndpoints.link(server, type, true);
        }
        LenovoIDApi.init(game, RID, null);
        LenovoIDApi.getStData(game, RID, null);
        // The login screen is typed into like a user would; after the click the
        // StartLoginingGameActivity intent is taken and run before waiting for the bar window.
        PsLoginCommonActivity login = next(PsLoginCommonActivity.class);
        ((EditText) login.findViewById(R.id.login_account)).setText(USER);
        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        next(StartLoginingGameActivity.class);
        waitFor(() -> bar() != null);
        return bar();
    }

    /**
     * Compares images by name: the shadow drawable remembers the resource id it was loaded from,
     * and its entry name, e.g. "com_lenovo_toolbar_main_btn_update", is what the tests assert.
     */
    private String name(Object drawable) {
        return app.getResources().getResourceEntryName(
                shadowOf((android.graphics.drawable.Drawable) drawable).getCreatedFromResId());
    }

    private void touch(View v, int action, float x, float y) {
        // The down time and event time are the same instant, with no meta state.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        // Idling after every event runs whatever the touch listener posted, so the next assertion
        // sees its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(View v) {
        // Down and up at the same point (5, 5) with no move in between, so the listener treats it
        // as a tap, not a drag.
        touch(v, MotionEvent.ACTION_DOWN, 5, 5);
        touch(v, MotionEvent.ACTION_UP, 5, 5);
    }

    /**
     * One move between down and up; the window is expected to shift by the finger's delta.
     */
    private void drag(View v, float fromX, float fromY, float toX, float toY) {
        touch(v, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(v, MotionEvent.ACTION_MOVE, toX, toY);
        touch(v, MotionEvent.ACTION_UP, toX, toY);
    }

    private WindowManager.LayoutParams position(View v) {
        // For a window, the layout params x and y are its position on the screen.
        return (WindowManager.LayoutParams) v.getLayoutParams();
    }

    /** The labels of the popup's items, and each item by its label. */
    private List<TextView> items(View root, List<TextView> into) {
        // Depth-first in child order, so labels come out in the order the popup lays them out; a
        // null root adds nothing.
        if (root instanceof TextView) {
            into.add((TextView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                items(((ViewGroup) root).getChildAt(i), into);
            }
        }
        return into;
    }

    /**
     * The parent of the label is the whole item, whose first child is its icon; with no popup
     * open, or no such label, null comes back.
     */
    private View item(int label) {
        for (TextView t : items(popup(), new ArrayList<TextView>())) {
            if (t.getText().toString().equals(app.getString(label))) {
                return (View) t.getParent();
            }
        }
        return null;
    }

    private String labels() {
        // Labels joined by single spaces, e.g. "Gifts Forum VIP Mine Close".
        StringBuilder s = new StringBuilder();
        for (TextView t : items(popup(), new ArrayList<TextView>())) {
            s.append(t.getText()).append(' ');
        }
        return s.toString().trim();
    }

    /**
     * Waits for the activity the item starts, so an item that starts none makes waitFor time out.
     */
    private Intent click(int label) throws Exception {
        item(label).performClick();
        return nextStarted();
    }

    @Test
    public void toolbarAppearsAfterLoginWithTheLinkedItems() throws Exception {
        // STRATEGY is left out before login, so the popup must show no Guides item.
        linked = new String[] {"GIFTPACKAGE", "FORUM", "VIP", "MINE"};
        ImageView bar = loginAndWaitForBar();
        assertEquals("com_lenovo_toolbar_main_btn_update", name(bar.getDrawable()));
        Intent service = null;
        // Drains every started service and keeps the last; it must be AppCheckService started with
        // show true.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            service = i;
        }
        assertEquals(AppCheckService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("show", false));
        assertNull(popup());
        tap(bar);
        assertEquals("Gifts Forum VIP Mine Close", labels());
        // With the overlay permission granted, no hint toast appears.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void anItemRemovedAfterThePopupWasBuiltIsGoneFromIt() throws Exception {
        ImageView bar = loginAndWaitForBar();
        tap(bar);
        ((DragTouchListener) shadowOf(bar).getOnTouchListener()).owner.removeItem(R.id.com_lenovo_toolbar_id_forum);
        tap(bar);
        tap(bar);
        assertEquals("Gifts Guides VIP Mine Close", labels());
    }

    @Test
    public void withoutTheOverlayPermissionTheHintShowsOnce() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        // toastShown is static and survives from one test to the next in the same JVM, so it is
        // cleared before the hint is expected.
        FloatToolBarWindow.toastShown = false;
        loginAndWaitForBar();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("请在设置-应用权限管理中允许显示悬浮窗", ShadowToast.getTextOfLatestToast());
        ImageView first = bar();
        // A second fetch after login replaces the bar; the toast count must stay at one, so the
        // hint shows once while the flag is set.
        FloatWindowController.getInstance().fetchStData();
        waitFor(() -> bar() != null && bar() != first);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void tapTogglesThePopupAndDragSnapsToTheEdge() throws Exception {
        ImageView bar = loginAndWaitForBar();
        tap(bar);
        assertNotNull(popup());
        assertEquals("com_lenovo_toolbar_handler_left_mainbtn_expand_update", name(bar.getDrawable()));
        tap(bar);
        assertNull(popup());
        assertEquals("com_lenovo_toolbar_main_btn_update", name(bar.getDrawable()));

        // The finger moves by (100 - 10, 120 - 10) = (90, 110), and the window moves by the same
        // amount from the origin; away from the edges the plain icon stays.
        drag(bar, 10, 10, 100, 120);
        assertEquals(90, position(bar).x);
        assertEquals(110, position(bar).y);
        assertEquals("com_lenovo_toolbar_main_btn_update", name(bar.getDrawable()));

        int width = app.getResources().getDisplayMetrics().widthPixels;
        // A drop 5 px short of the right edge snaps x to the full screen width and shows the
        // right-hand hidden icon; a tap then only brings back the plain icon and opens no popup.
        drag(bar, 100, 120, width - 5, 120);
        assertEquals(width, position(bar).x);
        assertEquals("com_lenovo_toolbar_right_hide_main_btn", name(bar.getDrawable()));
        tap(bar);
        assertNull(popup());
        assertEquals("com_lenovo_toolbar_main_btn_update", name(bar.getDrawable()));

        // A drop at x = 5 snaps to 0 and shows the left-hand hidden icon.
        drag(bar, width - 5, 120, 5, 120);
        assertEquals(0, position(bar).x);
        assertEquals("com_lenovo_toolbar_left_hide_main_btn", name(bar.getDrawable()));
    }

    @Test
    public void itemsOpenTheirPagesLoseTheirBadgeAndCloseStopsTheBar() throws Exception {
        ImageView bar = loginAndWaitForBar();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // on the right half the popup shows its right-hand row of items
        drag(bar, 10, 10, width / 2 + 40, 100);
        tap(bar);
        // The Forum icon carries the "_update" image, the badge, until the item is clicked; after
        // the click it shows the plain icon.
        assertEquals("com_lenovo_toolbar_icon_forum_update", name(((ImageView) ((ViewGroup) item(R.string.com_lenovo_toolbar_label_forum)).getChildAt(0)).getDrawable()));

        Intent forum = click(R.string.com_lenovo_toolbar_label_forum);
        assertEquals(Intent.ACTION_VIEW, forum.getAction());
        assertEquals("http://games.example/forum", forum.getDataString());
        assertEquals("com_lenovo_toolbar_icon_forum", name(((ImageView) ((ViewGroup) item(R.string.com_lenovo_toolbar_label_forum)).getChildAt(0)).getDrawable()));

        // A resolve info for the strategy action makes that intent resolve, so the item targets
        // the registered package through an explicit package.
        ResolveInfo gameCentre = new ResolveInfo();
        gameCentre.activityInfo = new ActivityInfo();
        gameCentre.activityInfo.packageName = "com.lenovo.gameworldphone";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.lenovo.gamecenter.action.GAMESTRATEGY"), gameCentre);
        Intent strategy = click(R.string.com_lenovo_toolbar_label_strategy);
        assertEquals("com.lenovo.gamecenter.action.GAMESTRATEGY", strategy.getAction());
        assertEquals("com.lenovo.gameworldphone", strategy.getPackage());

        Intent gift = click(R.string.com_lenovo_toolbar_label_gift);
        // The gift page is an app-store detail URL built from this app's package name.
        assertEquals("http://appstore.example/appdetail/" + app.getPackageName() + "/0?Source=GameSdk",
                gift.getDataString());

        Intent vip = click(R.string.com_lenovo_toolbar_label_vip);
        assertEquals("com.lenovo.lsf.lenovoid.action.ACTION_START_WEB_VIEW", vip.getAction());
        String url = vip.getStringExtra("key_html_content_url");
        assertTrue(url, url.startsWith("http://games.example/vip?token="));
        // The text after '=' is the token in the VIP URL; the server's stUsers map must tie it to
        // USER, so the page carries a ticket of the logged-in user, while the Mine URL carries
        // none.
        assertEquals(USER, server.stUsers.get(url.substring(url.indexOf('=') + 1)));
        assertEquals("http://games.example/mine",
                click(R.string.com_lenovo_toolbar_label_mine).getStringExtra("key_html_content_url"));

        // Close removes both the bar and the popup, and the last service started is
        // AppCheckService with show false.
        item(R.string.com_lenovo_toolbar_id_close).performClick();
        assertNull(bar());
        assertNull(popup());
        Intent service = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            service = i;
        }
        assertFalse(service.getBooleanExtra("show", true));
    }

    @Test
    public void webPageLoadsFailsRetriesAndHandsTheTokenToTheScript() throws Exception {
        tap(loginAndWaitForBar());
        Intent vip = click(R.string.com_lenovo_toolbar_label_vip);
        // The page is built from the VIP intent; its WebView is the first child of the frame
        // layout.
        HomeHtmlActivity page = Robolectric.buildActivity(HomeHtmlActivity.class, vip).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.base_html_web_view_frame_layout)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(vip.getStringExtra("key_html_content_url"), shadow.getLastLoadedUrl());
        TextView loading = find(page, app.getString(R.string.base_html_loading_label));
        assertTrue(loading.isShown());

        String url = shadow.getLastLoadedUrl();
        // The loading label is shown until the client sees the page start and finish.
        shadow.getWebViewClient().onPageStarted(web, url, null);
        shadow.getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShown());

        // Error code -2 with a description shows the network text; clicking the error's parent
        // reloads exactly once, hides the error and shows the loading label again.
        shadow.getWebViewClient().onReceivedError(web, -2, "no network", url);
        shadowOf(Looper.getMainLooper()).idle();
        TextView error = page.findViewById(R.id.gw_empty_des);
        assertTrue(error.isShown());
        assertEquals(app.getString(R.string.gw_empty_network), error.getText().toString());
        ((View) error.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadow.getReloadInvocations());
        assertFalse(error.isShown());
        assertTrue(loading.isShown());

        // The page registers a JavaScript interface named "GCHomeAPIForJs"; asking it for a token
        // ends in a javascript: URL calling onReceiveLenovoIdToken with the token in double
        // quotes, which must map to USER on the server.
        HomeJsInterface js = (HomeJsInterface) shadow.getJavascriptInterface("GCHomeAPIForJs");
        js.requestLenovoIdToken();
        waitFor(() -> shadow.getLastLoadedUrl().startsWith("javascript:"));
        String call = shadow.getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:onReceiveLenovoIdToken(\""));
        assertEquals(USER, server.stUsers.get(call.substring(call.indexOf('"') + 1, call.lastIndexOf('"'))));

        // The browser button opens the page's own URL outside the app.
        page.findViewById(R.id.base_webview_browser).performClick();
        assertEquals(vip.getStringExtra("key_html_content_url"), nextStarted().getDataString());
        // With history to go back to, back calls goBack once and keeps the page; close finishes
        // it.
        shadow.setCanGoBack(true);
        page.findViewById(R.id.base_webview_back).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.base_webview_close).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Returns the first TextView in the page's window whose text equals the given text exactly, or
     * null.
     */
    private TextView find(Activity page, String text) {
        for (TextView t : items(page.getWindow().getDecorView(), new ArrayList<TextView>())) {
            if (t.getText().toString().equals(text)) {
                return t;
            }
        }
        return null;
    }
}
