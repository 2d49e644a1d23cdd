/*
 * Tests the V-coin centre screens, its records, amount and card charges, and the direct-pay path.
 * The setup resembles PayTest's: a reset local server with one ware and four channels, a logged-in
 * user and an initialised pay API. The tests reuse PayTest.waitFor and awaitStarted to follow
 * started intents. Several singletons keep their state between tests, so setUp also clears the
 * over-limit info and the UserInfoManager ticket and account name. Each started screen is built
 * through open, which first checks the intent's target class. After singleInit with a key file,
 * LenovoPayApi.pay opens TeQuanTypeChooseActivity instead of the cashier.
 */
package com.lenovo.lsf.pay;

import static com.lenovo.lsf.pay.PayTest.awaitStarted;
import static com.lenovo.lsf.pay.PayTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.lenovo.lsf.gamesdk.GamePayRequest;
import com.lenovo.lsf.gamesdk.IPayResult;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.cache.AccountDataCache;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.pay.ui.AmountChooseActivity;
import com.lenovo.lsf.pay.ui.ChargeResultActivity;
import com.lenovo.lsf.pay.ui.GameCardChargeActivity;
import com.lenovo.lsf.pay.ui.PhoneCardAmountChooseActivity;
import com.lenovo.lsf.pay.ui.RecordActivity;
import com.lenovo.lsf.pay.ui.TeQuanTypeChooseActivity;
import com.lenovo.lsf.pay.ui.VBCenterActivity;
import com.lenovo.lsf.pay.ui.VBTypeChooseActivity;
import com.lenovo.lsf.pay.userdata.MyApplication;
import com.lenovo.lsf.pay.userdata.UserInfoManager;
import com.lenovo.pay.api.LenovoPayApi;
import com.lenovo.pay.mobile.activity.PayOverLimitActivity;
import com.lenovo.pay.service.message.parameter.OverLimitInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.AccountEndpoints;
import standin.server.PayEndpoints;
import standin.server.StandInServer;

/** The V-coin centre, its records, amount and card charges, direct pay and the over-limit gate. */
@RunWith(RobolectricTestRunner.class)
public class VCoinCentreTest {
    private static final String APP_ID = "1606000000001.app.ln";
    private static final GamePayRequest SWORD = new GamePayRequest("sword", "cp-1", "private");
    private StandInServer server;
    private Activity game;
    private final List<Integer> results = new ArrayList<>();
    private final IPayResult result = (code, info) -> results.add(code);

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.reset();
        MyApplication.getInstance().setGetInifDataFinish(false);
        // Nulling the over-limit info and the saved ticket and account makes each test start with
        // none left over from an earlier test in the same process.
        OverLimitInfo.getInstance().update(null);
        UserInfoManager.getInstance().mSt = null;
        UserInfoManager.getInstance().accountName = null;
        PayEndpoints.addWare(server, "sword", "Sword", 600);
        // Four channels, added in the order the row indexes below rely on: 0 amount charge, 1 bank
        // card, 2 phone card, 3 game card.
        PayEndpoints.addChannel(server, 8, "Alipay", 1000);
        PayEndpoints.addChannel(server, 7, "Bank card");
        PayEndpoints.addChannel(server, 10, "Phone card");
        PayEndpoints.addChannel(server, 27, "Game card");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        AccountEndpoints.addAccount(server, "alice", "secret1");
        NormalSingleUserAuthHelper.loginUser(game, "alice", "secret1", true, false, APP_ID);
        AccountDataCache.getInstance().putString(game, "login_in_new_username", "alice");
        LenovoPayApi.init(game, APP_ID);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checking the target first means a wrong screen fails with a readable assertion instead
        // of building the wrong activity.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    private String text(Activity activity, String name) {
        return ((TextView) activity.findViewById(id(name))).getText().toString();
    }

    private void type(Activity activity, String name, String text) {
        ((TextView) activity.findViewById(id(name))).setText(text);
    }

    private void click(Activity activity, String name) {
        activity.findViewById(id(name)).performClick();
    }

    private ActivityController<VBCenterActivity> centre(String st) {
        Intent intent = new Intent(game, VBCenterActivity.class).putExtra("current_account", "alice");
        // The centre takes the account name and the ticket as extras.
        return Robolectric.buildActivity(VBCenterActivity.class, intent.putExtra("current_st", st)).setup();
    }

    private String st() {
        // Gets alice's ticket for APP_ID from the login done in setUp.
        return LenovoIDApi.getStData(game, APP_ID, true);
    }

    /** Opens the cashier from the centre's charge button and chooses a channel; returns what it starts. */
    private Intent chargeFromCentre(VBCenterActivity centre, int row) throws Exception {
        click(centre, "vb_charge");
        VBTypeChooseActivity cashier = open(VBTypeChooseActivity.class, awaitStarted());
        ListView channels = cashier.findViewById(id("list_charge_type"));
        // Four rows, one for each channel added in setUp.
        waitFor(() -> channels.getCount() == 4);
        channels.performItemClick(null, row, 0);
        // Returns the next started intent, the screen the chosen channel opens, for the caller to
        // check and build.
        return awaitStarted();
    }

    private void failureShown() throws InterruptedException {
        Intent shown = awaitStarted();
        assertEquals(ChargeResultActivity.class.getName(), shown.getComponent().getClassName());
        // A nonzero charge_result marks the failure screen; an order the test has not yet marked
        // paid is answered as unpaid.
        assertTrue(shown.getIntExtra("charge_result", 0) != 0);
    }

    @Test
    public void centreChargesAnEnteredAmountAndShowsTheBalanceOnceTheChargeIsPaid() throws Exception {
        ActivityController<VBCenterActivity> centre = centre(st());
        assertEquals("V-coin centre", text(centre.get(), "custom_title"));
        // The account has no paid orders yet, so the balance starts at 0.
        assertEquals("0", text(centre.get(), "tv_vb_amount"));
        AmountChooseActivity amount = open(AmountChooseActivity.class, chargeFromCentre(centre.get(), 0));
        type(amount, "et_amount", "5");
        click(amount, "btn_charge");
        // 5 is below the minimum of 10, so only a toast appears and no order reaches the server.
        assertEquals("Buy at least 10 V-coins", ShadowToast.getTextOfLatestToast());
        assertNull(PayEndpoints.lastOrder(server));
        type(amount, "et_amount", "20");
        click(amount, "btn_charge");
        // 20 passes the check and creates an order, which is still unpaid when first queried.
        failureShown();
        PayEndpoints.markPaid(server, PayEndpoints.lastOrder(server));
        // Pausing and resuming makes the centre fetch the balance again; the now-paid order of 20
        // V-coins shows as 20.
        centre.pause().resume();
        waitFor(() -> "20".equals(text(centre.get(), "tv_vb_amount")));
    }

    @Test
    public void centreWithNoTicketOpensTheLoginThenShowsTheLoggedInAccount() throws Exception {
        // A paid 3000 charge for alice with no cp id becomes order T1 and counts as 30 V-coins,
        // since 3000 / 100 = 30.
        PayEndpoints.markPaid(server, PayEndpoints.addOrder(server, "alice", 3000, "", "V-coins"));
        // With no cached user, the centre built below starts the login screen.
        AccountDataCache.getInstance().putString(game, "login_in_new_username", "");
        // A ChargeResultActivity without charge_result is the success screen, and its btn_result1
        // starts the centre.
        click(open(ChargeResultActivity.class, new Intent(game, ChargeResultActivity.class)), "btn_result1");
        ActivityController<VBCenterActivity> centre =
                Robolectric.buildActivity(VBCenterActivity.class, awaitStarted()).setup();
        assertEquals(PsLoginCommonActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // Restoring the user before resume lets the centre load alice's balance and records.
        AccountDataCache.getInstance().putString(game, "login_in_new_username", "alice");
        centre.pause().resume();
        waitFor(() -> "30".equals(text(centre.get(), "tv_vb_amount")));
        assertEquals(List.of("V-coins ￥30  T1"), records(centre.get(), "rl_charge_record"));
    }

    @Test
    public void centreExplainsADeniedContactsPermission() throws Exception {
        // Request code 2121 with -1, which is PackageManager.PERMISSION_DENIED, for the accounts
        // permission makes the centre show an explanation dialog.
        centre(st()).get().onRequestPermissionsResult(2121, new String[] {"android.permission.GET_ACCOUNTS"},
                new int[] {-1});
        assertEquals("GameSdk needs the contacts permission to find your account. Allow it in Settings.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private List<String> records(VBCenterActivity centre, String row) throws Exception {
        click(centre, row);
        ListView list = open(RecordActivity.class, awaitStarted()).findViewById(id("list_record"));
        // The list gets an adapter only after the server answers, so that is the condition to wait
        // for.
        waitFor(() -> list.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Map<?, ?> item = (Map<?, ?>) list.getItemAtPosition(i);
            // Joins desc and detail with one space, giving strings such as "V-coins ￥30  T1".
            rows.add(item.get("desc") + " " + item.get("detail"));
        }
        return rows;
    }

    @Test
    public void recordsListTheAccountsPaidChargesAndPayments() throws Exception {
        // Orders get ids T1 to T4 in creation order: T1 a paid charge, T2 an unpaid charge, T3 a
        // paid payment for cp-1, and T4 bob's.
        PayEndpoints.markPaid(server, PayEndpoints.addOrder(server, "alice", 3000, "", "V-coins"));
        PayEndpoints.addOrder(server, "alice", 500, "", "V-coins");
        PayEndpoints.markPaid(server, PayEndpoints.addOrder(server, "alice", 600, "cp-1", "Sword"));
        PayEndpoints.markPaid(server, PayEndpoints.addOrder(server, "bob", 100, "", "V-coins"));
        VBCenterActivity centre = centre(st()).get();
        // The charge list shows only T1: T2 is left out as unpaid, T4 as bob's, and T3 has a cp
        // id.
        assertEquals(List.of("V-coins ￥30  T1"), records(centre, "rl_charge_record"));
        // Only T3, the order with a cp id, appears as a payment, at ￥6 from its 600.
        assertEquals(List.of("Sword ￥6  T3"), records(centre, "rl_pay_record"));
    }

    @Test
    public void cardChargesCheckTheCardThenMakeAnOrderThatStaysUnpaid() throws Exception {
        VBCenterActivity centre = centre(st()).get();
        PhoneCardAmountChooseActivity phone = open(PhoneCardAmountChooseActivity.class, chargeFromCentre(centre, 2));
        type(phone, "et_amount", "50");
        type(phone, "et_card_number", "12345");
        type(phone, "et_card_password", "123456");
        click(phone, "btn_charge");
        // Five digits fail the 10-to-20-digit rule before the password is checked.
        assertEquals("The card number is 10 to 20 digits", ShadowToast.getTextOfLatestToast());
        type(phone, "et_card_number", "12345678901234567");
        type(phone, "et_card_password", "12a");
        click(phone, "btn_charge");
        // 17 digits pass, but "12a" fails the 6-to-20-digit password rule, so no order has been
        // made yet.
        assertEquals("The card password is 6 to 20 digits", ShadowToast.getTextOfLatestToast());
        assertNull(PayEndpoints.lastOrder(server));
        type(phone, "et_card_password", "123456789");
        click(phone, "btn_charge");
        // Valid input creates order T1, which stays unpaid, so the failure screen follows.
        failureShown();
        assertEquals("T1", PayEndpoints.lastOrder(server));

        GameCardChargeActivity card = open(GameCardChargeActivity.class, chargeFromCentre(centre, 3));
        assertEquals("Game card", text(card, "custom_title"));
        type(card, "et_amount", "10");
        type(card, "et_card_number", "9876543210");
        type(card, "et_card_password", "654321");
        click(card, "btn_charge");
        failureShown();
        // The game card's order takes the next id, T2.
        assertEquals("T2", PayEndpoints.lastOrder(server));
    }

    private ActivityController<TeQuanTypeChooseActivity> directPay() throws Exception {
        LenovoPayApi.pay(game, SWORD, result);
        Intent intent = awaitStarted();
        assertEquals(TeQuanTypeChooseActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<TeQuanTypeChooseActivity> screen =
                Robolectric.buildActivity(TeQuanTypeChooseActivity.class, intent).setup();
        // This screen lists two rows, although four channels exist on the server.
        waitFor(() -> ((ListView) screen.get().findViewById(id("list_charge_type"))).getCount() == 2);
        return screen;
    }

    /** Chooses the bank card on the direct-pay screen and pays in the plugin. */
    private void payByBankCard(TeQuanTypeChooseActivity screen) throws Exception {
        ((ListView) screen.findViewById(id("list_charge_type"))).performItemClick(null, 1, 0);
        Activity plugin = open(BrinetecPluginLoadingActivity.class, awaitStarted());
        // Same plugin layout as in PayTest: child 0 takes the card number and child 2 submits it.
        ViewGroup root = (ViewGroup) ((ViewGroup) plugin.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) root.getChildAt(0)).setText("6222020000000000");
        root.getChildAt(2).performClick();
    }

    @Test
    public void singlePlayerGamesPayDirectlyAndHearFailureCancelOrSuccess() throws Exception {
        File key = File.createTempFile("paykey", ".txt");
        Files.write(key.toPath(), "secret-1".getBytes(StandardCharsets.UTF_8));
        // singleInit reads the key from this temporary file, after which pay takes the direct-pay
        // path.
        LenovoPayApi.singleInit(game, key.getPath(), true);

        TeQuanTypeChooseActivity screen = directPay().get();
        assertEquals("Product: Sword", text(screen, "goods_item_name_and_account_text"));
        // Direct pay shows the amount in yuan, ￥6 from 600, and no account.
        assertEquals("Amount: ￥6", text(screen, "need_price"));
        ((ListView) screen.findViewById(id("list_charge_type"))).performItemClick(null, 0, 0);
        // Row 0 creates order T1 and is reported as 1003, the first code in the final list.
        waitFor(() -> results.size() == 1);
        assertEquals("T1", PayEndpoints.lastOrder(server));
        // Makes the plugin's next payment succeed, so this bank card payment reports 1001 and
        // closes the screen.
        BrinetecPluginLoadingActivity.markNextPaid();
        payByBankCard(screen);
        waitFor(() -> results.size() == 2);
        assertTrue(screen.isFinishing());

        // Without markNextPaid, the second plugin payment is reported as 1002.
        payByBankCard(directPay().get());
        waitFor(() -> results.size() == 3);

        ActivityController<TeQuanTypeChooseActivity> left = directPay();
        left.get().onBackPressed();
        left.destroy();
        // Leaving the last screen by back adds 1003, completing the four codes in call order.
        assertEquals(List.of(1003, 1001, 1002, 1003), results);
    }

    @Test
    public void directPayReportsAnOrderTheServerRefusesAndShowsAChannelListThatFails() throws Exception {
        File key = File.createTempFile("paykey", ".txt");
        Files.write(key.toPath(), "secret-1".getBytes(StandardCharsets.UTF_8));
        LenovoPayApi.singleInit(game, key.getPath(), true);
        // Adding the ware again with price 0 makes the server refuse the order, and pay reports
        // 1002.
        PayEndpoints.addWare(server, "sword", "Sword", 0); // the server makes no order of 0
        ((ListView) directPay().get().findViewById(id("list_charge_type"))).performItemClick(null, 0, 0);
        waitFor(() -> results.size() == 1);
        assertEquals(List.of(1002), results);

        // Replacing the channel endpoint with a 503 reply leaves the next direct-pay screen
        // without a list and makes it show a toast.
        server.on("pay.example", "/getPayChannel.xhtml", request -> StandInServer.Reply.text(503, "text/plain", "busy"));
        LenovoPayApi.pay(game, SWORD, result);
        open(TeQuanTypeChooseActivity.class, awaitStarted());
        waitFor(() -> "The pay channels could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Buys the sword; the cashier opens the over-limit screen, which answers with the given button. */
    private ActivityController<VBTypeChooseActivity> overLimitAnswered(String button) throws Exception {
        LenovoPayApi.pay(game, SWORD, result);
        ActivityController<VBTypeChooseActivity> cashier =
                Robolectric.buildActivity(VBTypeChooseActivity.class, awaitStarted()).setup();
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        // Skips other started-for-result intents until the one with request code 110, the
        // over-limit screen.
        waitFor(() -> (opened[0] = shadowOf(cashier.get()).getNextStartedActivityForResult()) != null
                && opened[0].requestCode == 110);
        ShadowActivity.IntentForResult gate = opened[0];
        PayOverLimitActivity page = open(PayOverLimitActivity.class, gate.intent);
        // The screen shows the message the server stored for alice through overLimit.
        assertEquals("Over your monthly limit", text(page, "tv_over_limit"));
        click(page, button);
        // Built activities do not pass results to each other, so the page's result is delivered to
        // the cashier by hand.
        shadowOf(cashier.get()).receiveResult(gate.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        return cashier;
    }

    @Test
    public void overLimitScreenClosesTheFlowUnpaidOrGoesOnToTheCashier() throws Exception {
        PayEndpoints.overLimit(server, "alice", "Over your monthly limit");
        // Continue keeps the cashier open, and it then loads all four channels.
        ActivityController<VBTypeChooseActivity> cashier = overLimitAnswered("btn_continue");
        assertFalse(cashier.get().isFinishing());
        waitFor(() -> ((ListView) cashier.get().findViewById(id("list_charge_type"))).getCount() == 4);
        cashier.get().finish();
        cashier.destroy();
        ActivityController<VBTypeChooseActivity> closed = overLimitAnswered("btn_close");
        assertTrue(closed.get().isFinishing());
        closed.destroy();
        // Leaving the first cashier by hand and closing the second flow together yield two 1003
        // codes.
        assertEquals(List.of(1003, 1003), results);
    }
}
