/*
 * Drives whole purchases in Robolectric. Each test logs a user into the local server, calls
 * LenovoPayApi.pay, then builds each screen the code starts from its recorded intent and plays the
 * user's taps on it. The server answers on its own threads, so waitFor alternates between
 * advancing the main looper and short real sleeps until a condition holds. awaitStarted uses it to
 * take started intents one at a time, in order. Pay outcomes arrive through the shared IPayResult
 * lambda, which only appends codes to results, so tests end by comparing that list: for example
 * 1001 after an order is marked paid, and 1002 when it stays unpaid.
 */
package com.lenovo.lsf.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lenovo.lsf.gamesdk.GamePayRequest;
import com.lenovo.lsf.gamesdk.IPayResult;
import com.lenovo.lsf.lenovoid.cache.AccountDataCache;
import com.lenovo.lsf.lenovoid.userauth.CloudAuth;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.pay.ui.ChargeResultActivity;
import com.lenovo.lsf.pay.ui.LenovoIDAlertDialog;
import com.lenovo.lsf.pay.ui.QRcodeActivity;
import com.lenovo.lsf.pay.ui.TempVBTypeChooseActivity;
import com.lenovo.lsf.pay.ui.VBCenterActivity;
import com.lenovo.lsf.pay.ui.VBTypeChooseActivity;
import com.lenovo.lsf.pay.userdata.MyApplication;
import com.lenovo.pay.api.LenovoPayApi;
import com.lenovo.pay.mobile.ui.minewebview.HomeHtmlActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.AccountEndpoints;
import standin.server.PayEndpoints;
import standin.server.StandInServer;

/** Payments, from LenovoPayApi through the cashier to the stand-in pay server. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Passed to both the login and LenovoPayApi.init in setUp, so both are set up for the same app
     * id.
     */
    private static final String APP_ID = "1606000000001.app.ln";
    /**
     * The ware id "sword" matches the ware added to the server in setUp; the last test shows that
     * a ware the server lacks ("shield") fails.
     */
    private static final GamePayRequest SWORD = new GamePayRequest("sword", "cp-1", "private");
    private StandInServer server;
    private Activity game;
    /**
     * Codes reported through result, in arrival order; JUnit creates a new test instance for each
     * test method, so each test starts with an empty list.
     */
    private final List<Integer> results = new ArrayList<>();
    /**
     * Ignores the info text and keeps only the code, so assertions can compare the whole sequence
     * of outcomes.
     */
    private final IPayResult result = (code, info) -> results.add(code);

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Called right after start so that each test sees only the wares, channels, accounts and
        // orders that setUp and the test itself add.
        server.reset();
        // Resets a flag on the application singleton, which would otherwise keep its value from an
        // earlier test in the same process.
        MyApplication.getInstance().setGetInifDataFinish(false);
        PayEndpoints.addWare(server, "sword", "Sword", 600);
        PayEndpoints.addChannel(server, 8, "Alipay");
        PayEndpoints.addChannel(server, 7, "Bank card");
        PayEndpoints.addChannel(server, 28, "WeChat");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // the device id that the login requests carry; a device has one, Robolectric none
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        AccountEndpoints.addAccount(server, "alice", "secret1");
        // Logs alice in against the server; the cache entry written next names the current user,
        // and the last test shows that blanking it makes pay fail.
        NormalSingleUserAuthHelper.loginUser(game, "alice", "secret1", true, false, APP_ID);
        AccountDataCache.getInstance().putString(game, "login_in_new_username", "alice");
        LenovoPayApi.init(game, APP_ID);
    }

    /** Runs the main looper (100 ms a step) until done, while the stand-in answers on its own threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 steps give about 50 s of main-looper time and at least 5 s of real time before the
        // AssertionError is thrown.
        for (int i = 0; i < 500; i++) {
            // idleFor moves the paused looper's clock forward, running any tasks posted to run
            // within the next 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            // The real sleep gives the server threads time to reply, and callbacks they post to
            // the looper run on the next step.
            TimeUnit.MILLISECONDS.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static Intent awaitStarted() throws InterruptedException {
        // One-element array, because a lambda can only capture effectively final locals but must
        // hand the found intent back out.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so successive calls walk the
        // started activities in order and never return one twice.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Buys the sword and opens the cashier that the pay API starts, with its channels loaded. */
    private ActivityController<VBTypeChooseActivity> openCashier() throws Exception {
        LenovoPayApi.pay(game, SWORD, result);
        ActivityController<VBTypeChooseActivity> cashier =
                Robolectric.buildActivity(VBTypeChooseActivity.class, awaitStarted()).setup();
        // The list starts empty and fills once the channel request is answered; the three rows are
        // the three channels added in setUp.
        waitFor(() -> channels(cashier.get()).getCount() == 3);
        return cashier;
    }

    private ListView channels(VBTypeChooseActivity cashier) {
        return cashier.findViewById(id("list_charge_type"));
    }

    private void choose(VBTypeChooseActivity cashier, int row) {
        // A null view is enough here, because the click reaches the list's item listener through
        // the row position alone.
        channels(cashier).performItemClick(null, row, 0);
    }

    /** The user leaves the cashier. */
    private void leave(ActivityController<VBTypeChooseActivity> cashier) {
        // finish marks the activity as finishing, and destroy then runs its teardown, which
        // Robolectric does not do on its own after finish.
        cashier.get().finish();
        cashier.destroy();
    }

    /** The cashier shows the failure screen; the user leaves it and the cashier. */
    private void failureShownThenLeave(ActivityController<VBTypeChooseActivity> cashier) throws Exception {
        Intent shown = awaitStarted();
        assertEquals(ChargeResultActivity.class.getName(), shown.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing charge_result counts as success; only a nonzero
        // value means the failure screen.
        assertTrue(shown.getIntExtra("charge_result", 0) != 0);
        Robolectric.buildActivity(ChargeResultActivity.class, shown).setup().get()
                .findViewById(id("btn_continue")).performClick();
        leave(cashier);
    }

    /** Waits, without running the main looper, until the server has a charge order; returns its id. */
    private String awaitOrder() throws InterruptedException {
        // Polls only the server, without running the main looper, so the cashier's queued work
        // stays pending while the test marks the order paid; after about 5 s it gives up and may
        // return null.
        for (int i = 0; i < 500 && PayEndpoints.lastOrder(server) == null; i++) {
            TimeUnit.MILLISECONDS.sleep(10);
        }
        return PayEndpoints.lastOrder(server);
    }

    private void install(String pkg, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        // Registers the package with the shadow package manager, so a lookup by name finds it with
        // this version.
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    private int id(String name) {
        // Resolves view ids by name at run time; getIdentifier returns 0 for a name it cannot
        // find.
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    private String text(Activity activity, String name) {
        return ((TextView) activity.findViewById(id(name))).getText().toString();
    }

    @Test
    public void purchaseOpensTheCashierWithPriceProductAccountAndChannels() throws Exception {
        ActivityController<VBTypeChooseActivity> cashier = openCashier();
        VBTypeChooseActivity shown = cashier.get();
        // The header joins the ware's name from the server with the user name cached in setUp.
        assertEquals("Product: Sword | Account: alice", text(shown, "goods_item_name_and_account_text"));
        // The ware's price of 600 is shown divided by 100, so 600 / 100 = 6 V-coin, and the same 6
        // is shown in yuan on the next line.
        assertEquals("6 V-coin", text(shown, "need_price"));
        assertEquals("(￥6)", text(shown, "need_price_rmb"));
        // Each row is a Map whose ItemText is the channel name; row 1 is the second channel added
        // in setUp, so rows follow the addChannel order.
        assertEquals("Bank card", ((Map) channels(shown).getItemAtPosition(1)).get("ItemText"));
        leave(cashier);
    }

    @Test
    public void alipayAnswersUnpaidAndTheFailureIsReported() throws Exception {
        ActivityController<VBTypeChooseActivity> cashier = openCashier();
        choose(cashier.get(), 0);
        failureShownThenLeave(cashier);
        // The order is never marked paid, so the first channel's result is unpaid and exactly one
        // 1002 is reported.
        assertEquals(List.of(1002), results);
    }

    @Test
    public void alipayOrderMarkedPaidIsReportedPaid() throws Exception {
        ActivityController<VBTypeChooseActivity> cashier = openCashier();
        choose(cashier.get(), 0);
        // The order exists only after the cashier's create request reaches the server; it is
        // marked paid before the main looper runs again, so the cashier's next query sees it as
        // paid.
        PayEndpoints.markPaid(server, awaitOrder());
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of(1001), results);
        // On success the cashier closes itself, whereas on the failure path the test has to leave
        // it.
        assertTrue(cashier.get().isFinishing());
    }

    @Test
    public void wapWeChatPageReturnQueriesTheOrderAndUnpaidFails() throws Exception {
        // With this package installed, choosing row 2 is expected to open a web page for result
        // with request code 120.
        install("com.tencent.mm", "6.5.0");
        ActivityController<VBTypeChooseActivity> cashier = openCashier();
        choose(cashier.get(), 2);
        ShadowActivity.IntentForResult[] page = new ShadowActivity.IntentForResult[1];
        // Other activities may be started for result first, so the loop keeps taking them until
        // one carries request code 120.
        waitFor(() -> (page[0] = shadowOf(cashier.get()).getNextStartedActivityForResult()) != null
                && page[0].requestCode == 120);
        // the page's intent also stays among the started activities, where the result screen is awaited
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The page URL must point at the server's payment page for the order just created, with
        // the order id followed by a further parameter.
        String url = page[0].intent.getStringExtra("EXTRA_BBS_URL");
        assertTrue(url, url.startsWith("http://pay.example/order_payment_web.xhtml?")
                && url.contains("transID=" + PayEndpoints.lastOrder(server) + "&"));
        HomeHtmlActivity web = Robolectric.buildActivity(HomeHtmlActivity.class, page[0].intent).setup().get();
        // The page's WebView is the first child of the content frame.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // Loading the notify URL is intercepted: the client returns true, and the page finishes
        // with a result intent.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://h5weixin/notifyurl"));
        assertTrue(web.isFinishing());
        // Robolectric does not pass results between built activities, so the page's result is
        // handed to the cashier by hand; the order is still unpaid when the cashier checks it.
        shadowOf(cashier.get()).receiveResult(page[0].intent, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        failureShownThenLeave(cashier);
        assertEquals(List.of(1002), results);
    }

    @Test
    public void cloudQrCodeStaysUnpaidUntilMarkedPaid() throws Exception {
        // A static flag that makes the first channel open the QR code screen; the finally block
        // clears it so that later tests in the process take the normal path.
        CloudAuth.isCloud = true;
        try {
            ActivityController<VBTypeChooseActivity> cashier = openCashier();
            choose(cashier.get(), 0);
            QRcodeActivity qr = Robolectric.buildActivity(QRcodeActivity.class, awaitStarted()).setup().get();
            // The 600 price appears as ￥6 on the code screen.
            assertEquals("￥6", text(qr, "tv_qr_price"));
            assertEquals("Scan the code with Alipay to pay", text(qr, "tv_qr_dec"));
            assertNotNull(((ImageView) qr.findViewById(id("iv_qr_code"))).getDrawable());
            // Three rounds of 5 s of looper time, each followed by a real pause, give any timed
            // order queries on the screen the chance to run and get their replies while the order
            // is still unpaid.
            for (int i = 0; i < 3; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                TimeUnit.MILLISECONDS.sleep(300);
            }
            // Runs callbacks posted by the last replies before checking that nothing was reported.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(results.isEmpty());
            PayEndpoints.markPaid(server, PayEndpoints.lastOrder(server));
            waitFor(() -> !results.isEmpty());
            assertEquals(List.of(1001), results);
            assertTrue(qr.isFinishing());
        } finally {
            CloudAuth.isCloud = false;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // draws the logo into the code's pixels
    public void qrCodeBackCallsBackZero() throws Exception {
        List<Integer> codes = new ArrayList<>();
        // Opens the screen directly with order text T1 and amount 1990, which is shown as ￥19.9
        // because 1990 / 100 = 19.9.
        QRcodeActivity.startActivity(game, "T1", 1990, "T1", 0, (code, msg, ext) -> codes.add(code));
        QRcodeActivity qr = Robolectric.buildActivity(QRcodeActivity.class, awaitStarted()).setup().get();
        assertEquals("Scan the code with WeChat to pay", text(qr, "tv_qr_dec"));
        assertEquals("￥19.9", text(qr, "tv_qr_price"));
        // The code image is read back from the ImageView's bitmap; real pixels exist only under
        // the NATIVE graphics mode set on this test.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(id("iv_qr_code"))).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // Decoding the pixels with ZXing must return the order text T1, even with the logo drawn
        // over the code.
        assertEquals("T1", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
        // Leaving by back reports 0 to the screen's own callback, not an IPayResult code, and
        // closes the screen.
        qr.onBackPressed();
        assertEquals(List.of(0), codes);
        assertTrue(qr.isFinishing());
    }

    /** Chooses the bank card and opens the plugin screen that the cashier starts. */
    private Activity bankCardPlugin(ActivityController<VBTypeChooseActivity> cashier) throws Exception {
        choose(cashier.get(), 1);
        return Robolectric.buildActivity(BrinetecPluginLoadingActivity.class, awaitStarted()).setup().get();
    }

    @Test
    public void bankCardPluginAnswersUnpaidAndTheFailureIsReported() throws Exception {
        ActivityController<VBTypeChooseActivity> cashier = openCashier();
        // The plugin's views have no ids: child 0 is the card number field and child 2 is the
        // button that submits it.
        ViewGroup plugin = (ViewGroup) ((ViewGroup) bankCardPlugin(cashier).findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) plugin.getChildAt(0)).setText("6222020000000000");
        plugin.getChildAt(2).performClick();
        failureShownThenLeave(cashier);
        assertEquals(List.of(1002), results);
    }

    @Test
    public void bankCardCancelledInThePluginIsReportedAsCancel() throws Exception {
        ActivityController<VBTypeChooseActivity> cashier = openCashier();
        // Backing out of the plugin shows a cancel toast, and the purchase is reported as 1003.
        bankCardPlugin(cashier).onBackPressed();
        waitFor(() -> "Payment cancelled".equals(ShadowToast.getTextOfLatestToast()));
        leave(cashier);
        assertEquals(List.of(1003), results);
    }

    @Test
    public void resultScreenContinuesOrReturnsToTheVCoinCentre() {
        Intent intent = new Intent(game, ChargeResultActivity.class);
        // A nonzero charge_result builds the failure screen, whose return button starts the
        // centre.
        ChargeResultActivity failed =
                Robolectric.buildActivity(ChargeResultActivity.class, intent.putExtra("charge_result", 1)).setup().get();
        failed.findViewById(id("btn_return")).performClick();
        Intent centre = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VBCenterActivity.class.getName(), centre.getComponent().getClassName());
        // The flags must be exactly FLAG_ACTIVITY_CLEAR_TOP, so an existing centre is brought
        // back, with the activities above it cleared, instead of a new one being stacked.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, centre.getFlags());
        failed.findViewById(id("btn_continue")).performClick();
        assertTrue(failed.isFinishing());
        // The same intent is reused; putExtra replaces charge_result, so this screen is built as a
        // success.
        ChargeResultActivity paid =
                Robolectric.buildActivity(ChargeResultActivity.class, intent.putExtra("charge_result", 0)).setup().get();
        assertEquals("Payment result", text(paid, "custom_title"));
        paid.findViewById(id("btn_result1")).performClick();
        assertEquals(VBCenterActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void successScreenLeftWithBackStartsNothingLater() throws Exception {
        ActivityController<ChargeResultActivity> paid =
                Robolectric.buildActivity(ChargeResultActivity.class, new Intent(game, ChargeResultActivity.class)).setup();
        paid.get().onBackPressed();
        paid.destroy();
        TimeUnit.MILLISECONDS.sleep(5500); // past the screen's 5 s timer
        // Nothing may have been started after the screen was left by back and destroyed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void alipayQuickReturnIsHandedToTheCashierWhichQueriesTheOrder() throws Exception {
        // With this package present, the first channel first asks in a dialog, whose neutral
        // button hands off to the app through an app-link intent.
        install("com.eg.android.AlipayGphone", "10.0");
        ActivityController<VBTypeChooseActivity> cashier = openCashier();
        choose(cashier.get(), 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LenovoIDAlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(awaitStarted().getDataString().startsWith("alipays://platformapi/startapp?appId=20000067&url="));
        // The order is marked paid while the user is away in the other app.
        PayEndpoints.markPaid(server, PayEndpoints.lastOrder(server));
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("alipayquickcallbackl://host/result?is_success=T"));
        // The return link with is_success=T is received by TempVBTypeChooseActivity, which
        // finishes straight away; the cashier then queries the order and reports 1001.
        assertTrue(Robolectric.buildActivity(TempVBTypeChooseActivity.class, back).setup().get().isFinishing());
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of(1001), results);
    }

    @Test
    public void noNetworkShowsTheCashiersNoNetworkDialog() throws Exception {
        // A null active network makes the device look offline before the pay call.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LenovoPayApi.pay(game, SWORD, result);
        ActivityController<VBTypeChooseActivity> cashier =
                Robolectric.buildActivity(VBTypeChooseActivity.class, awaitStarted()).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No network connection", shadowOf(dialog).getMessage());
        // Confirming the dialog closes the cashier and leads to a 1003 report.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(cashier.get().isFinishing());
        cashier.destroy();
        assertEquals(List.of(1003), results);
    }

    @Test
    public void aPurchaseOfAnUnknownWareOrWithNoOneLoggedInFails() throws Exception {
        // A ware the server does not know fails with 1002 and opens no cashier.
        LenovoPayApi.pay(game, new GamePayRequest("shield", "cp-2", ""), result);
        waitFor(() -> results.size() == 1);
        // Blanking the cached user name makes the next purchase fail the same way, even though the
        // login from setUp still exists.
        AccountDataCache.getInstance().putString(game, "login_in_new_username", "");
        LenovoPayApi.pay(game, SWORD, result);
        waitFor(() -> results.size() == 2);
        assertEquals(List.of(1002, 1002), results);
        // Neither failure started any screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
