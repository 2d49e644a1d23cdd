/*
 * Robolectric tests of the SDK's login and registration screens, reached through its public calls,
 * against a local server holding one password account. Every test inits the SDK in setUp; each
 * screen is followed by taking the next started activity intent, checking its class and building
 * it from that intent. The game's callback records each result as a "ret:data" string, and a
 * ticket is checked by looking it up in the server's stUsers map. The tests cover password login,
 * empty fields and a wrong password, phone registration with its resend count-down, reading the
 * code from an SMS, login with a remembered ticket, one-key SMS login and the banner's
 * switch-account button.
 */
package com.lenovo.lsf.lenovoid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;

import com.lenovo.lsf.gamesdk.R;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.cache.AccountDataCache;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import standin.server.AccountEndpoints;
import standin.server.StandInServer;

/** The login and registration screens against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * USER is registered with "secret1" in setUp; PHONE has no account, so it is the number used
     * to register.
     */
    private static final String RID = "1606000000001.app.ln";
    private static final String USER = "13800000001";
    private static final String PHONE = "13900000002";

    private StandInServer server;
    private Activity game;
    /** What the game's callback got: "true:<st>" or "false:<data>". */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Turns each outcome into one string, e.g. ret true with data "abc" becomes "true:abc".
     */
    private final OnAuthenListener callback = new OnAuthenListener() {
        @Override
        public void onFinished(boolean ret, String data) {
            results.add(ret + ":" + data);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.reset();
        AccountEndpoints.addAccount(server, USER, "secret1");
        // The device id is set before init and before any screen comes up.
        game = Robolectric.setupActivity(Activity.class);
        // the device id that the account requests carry; a device has one, Robolectric none
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        LenovoIDApi.init(game, RID, null);
    }

    /** Runs the main looper until cond holds, while background work goes on. */
    private void waitFor(Callable<Boolean> cond) throws Exception {
        // The condition is checked up to 750 times, 20 ms apart plus looper work, about 15 seconds
        // in all, before the test fails with "timed out".
        boolean done = false;
        for (int i = 0; i < 750 && !(done = cond.call()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done);
    }

    /** Waits for the next screen to be started, checks its class and brings it up. */
    private <T extends Activity> T next(Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        // Reads the application's queue, so activities started from any context are seen; each
        // intent is taken off once.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    private void click(BaseActivity screen, String id) {
        // Clicks the view the screen gives for a name such as "login_btn" or "commit_btn".
        screen.findViewById(screen.id(id)).performClick();
    }

    /** The user's ticket as the caller got it: the server issued it for this account. */
    private void assertTicketOf(String user) {
        // Exactly one result must have come back, a success, and the text after "true:" must be a
        // ticket the server issued for this user.
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("true:"));
        assertEquals(user, server.stUsers.get(results.get(0).substring("true:".length())));
    }

    /** The account as an earlier login left it: its TGT kept, and its name remembered. */
    private void remember(String user, String tgt) {
        // The TGT is kept under "TgtData" for the user, and the user is stored as the last name
        // typed in, as a login would leave them.
        AccountDataCache.getInstance().storeRecord(game, "TgtData", user, tgt);
        AccountDataCache.getInstance().putString(game, "login_in_new_username", user);
    }

    private PsLoginCommonActivity loginScreen() throws Exception {
        // No account is remembered here, so getStData goes straight to the login screen.
        LenovoIDApi.getStData(game, RID, callback);
        return next(PsLoginCommonActivity.class);
    }

    @Test
    public void passwordLoginGivesTheTicketAndRemembersTheAccount() throws Exception {
        // The SDK reports offline until a login has finished.
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getStatus(game));
        PsLoginCommonActivity login = loginScreen();
        login.accountText.setText(USER);
        login.passwordText.setText("secret1");
        click(login, "login_btn");
        // The login screen finishes on the click, and StartLoginingGameActivity takes over before
        // the callback gets the ticket.
        assertTrue(login.isFinishing());
        next(StartLoginingGameActivity.class);
        waitFor(() -> !results.isEmpty());
        assertTicketOf(USER);
        assertEquals(LOGIN_STATUS.ONLINE, LenovoIDApi.getStatus(game));
        assertEquals(USER, LenovoIDApi.getUserName(game));
    }

    @Test
    public void wrongPasswordOrEmptyFieldKeepsTheLoginScreen() throws Exception {
        PsLoginCommonActivity login = loginScreen();
        // An empty account is rejected first, then an empty password, each with its own text and
        // without starting any screen.
        click(login, "login_btn");
        assertEquals(login.getString(R.string.com_lenovo_lsf_error_empty_account), login.errorMsg.getText().toString());
        login.accountText.setText(USER);
        click(login, "login_btn");
        assertEquals(login.getString(R.string.com_lenovo_lsf_error_empty_password), login.errorMsg.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        login.passwordText.setText("wrong");
        click(login, "login_btn");
        // A wrong password passes the login screen, then brings it back with the password error
        // and the account still filled in, and the game gets no result.
        next(StartLoginingGameActivity.class);
        PsLoginCommonActivity again = next(PsLoginCommonActivity.class);
        assertEquals(again.getString(R.string.com_lenovo_lsf_login_password_error), again.errorMsg.getText().toString());
        assertEquals(USER, again.accountText.getText().toString());
        assertTrue(results.isEmpty());
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getStatus(game));
    }

    /** From the login screen to the code screen for the phone typed. */
    private RegistByPhoneConfirmActivity codeScreen() throws Exception {
        // The phone number is typed into the account field; the register button opens the code
        // screen with that phone and the RID.
        PsLoginCommonActivity login = loginScreen();
        login.accountText.setText(PHONE);
        click(login, "regist_btn");
        RegistByPhoneConfirmActivity regist = next(RegistByPhoneConfirmActivity.class);
        assertEquals(RID, regist.rid);
        assertEquals(PHONE, regist.mPhone);
        return regist;
    }

    @Test
    public void phoneRegistrationCreatesTheAccountAndGivesItsTicket() throws Exception {
        RegistByPhoneConfirmActivity regist = codeScreen();
        // the code can be sent again once the count-down is over, which then starts anew
        assertFalse(regist.resendButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        click(regist, "resend_btn");
        waitFor(() -> regist.resendButton.getText().toString().endsWith(")"));
        assertFalse(regist.resendButton.isEnabled());
        // The code the server sent to PHONE completes the registration; the account then exists on
        // the server and its ticket reaches the game.
        regist.verifyCodeText.setText(AccountEndpoints.verifyCode(server, PHONE));
        click(regist, "commit_btn");
        next(StartLoginingGameActivity.class);
        assertTrue(regist.isFinishing());
        waitFor(() -> !results.isEmpty());
        assertTicketOf(PHONE);
        assertTrue(server.userIds.containsKey(PHONE));
        assertEquals(PHONE, LenovoIDApi.getUserName(game));
    }

    /** The phone's inbox, as the SMS content provider gives it. */
    public static class Inbox extends ContentProvider {
        /**
         * Static, so the test fills in the messages that a query then sees.
         */
        static final List<String> bodies = new ArrayList<String>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"body"});
            for (String body : bodies) {
                cursor.addRow(new Object[] {body});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void codeIsReadFromTheIncomingSms() throws Exception {
        Robolectric.setupContentProvider(Inbox.class, "sms");
        RegistByPhoneConfirmActivity regist = codeScreen();
        Inbox.bodies.clear();
        Inbox.bodies.add("Game Account: your verification code is " + AccountEndpoints.verifyCode(server, PHONE));
        regist.getContentResolver().notifyChange(Uri.parse("content://sms/"), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AccountEndpoints.verifyCode(server, PHONE), regist.verifyCodeText.getText().toString());
    }

    @Test
    public void badPhoneOrCodeGetsTheScreensErrorText() throws Exception {
        PsLoginCommonActivity login = loginScreen();
        // "1234" fails the phone-number check on the screen itself; the already registered USER
        // gets the send-code failure once the server has answered.
        login.accountText.setText("1234");
        click(login, "regist_btn");
        assertEquals(login.getString(R.string.com_lenovo_lsf_error_phone_number), login.errorMsg.getText().toString());
        login.accountText.setText(USER); // already registered: the server sends no code
        click(login, "regist_btn");
        waitFor(() -> login.errorMsg.getText().length() > 0);
        assertEquals(login.getString(R.string.com_lenovo_lsf_string_send_code_failed), login.errorMsg.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        RegistByPhoneConfirmActivity regist = codeScreen();
        click(regist, "commit_btn");
        assertEquals(regist.getString(R.string.com_lenovo_lsf_error_empty_verycode), regist.errorMsg.getText().toString());
        String code = AccountEndpoints.verifyCode(server, PHONE);
        // A wrong code is chosen to differ from the real one: if the server sent "000000",
        // "000001" is typed, otherwise "000000".
        regist.verifyCodeText.setText(code.equals("000000") ? "000001" : "000000");
        click(regist, "commit_btn");
        // registTask is null once the registration attempt is over, and only then is the error
        // text final.
        waitFor(() -> regist.registTask == null && regist.errorMsg.getText().length() > 0);
        assertEquals(regist.getString(R.string.com_lenovo_lsf_utility_regist_failed), regist.errorMsg.getText().toString());
        assertNull(shadowOf(regist).getNextStartedActivity());
        assertTrue(!server.userIds.containsKey(PHONE) && results.isEmpty());
    }

    @Test
    public void rememberedAccountGetsItsTicketWithoutTheLoginScreen() throws Exception {
        // A real TGT is got from a password login and remembered; getStDataEx then gives the
        // ticket without opening the login screen.
        remember(USER, NormalSingleUserAuthHelper.loginUser(game, USER, "secret1", true, false, RID).getResultData());
        NormalSingleUserAuth.getStDataEx(game, RID, callback, true, null);
        next(StartLoginingGameActivity.class);
        waitFor(() -> !results.isEmpty());
        assertTicketOf(USER);
        assertNull(shadowOf(game).getNextStartedActivity());

        // a ticket the server no longer knows: the login screen, and no ticket
        results.clear();
        // A TGT the server never issued sends the user to the login screen with the account filled
        // in, and the game gets nothing.
        remember(USER, "TGT-forged");
        NormalSingleUserAuth.getStDataEx(game, RID, callback, true, null);
        next(StartLoginingGameActivity.class);
        assertEquals(USER, next(PsLoginCommonActivity.class).accountText.getText().toString());
        assertTrue(results.isEmpty());
    }

    @Test
    public void oneKeySmsLoginRegistersTheSimsPhoneAndGivesItsTicket() throws Exception {
        // SEND_SMS is granted, and startgametype 0 asks StartLoginingGameActivity for the one-key
        // SMS login.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        Intent oneKey = new Intent(game, StartLoginingGameActivity.class).putExtra("rid", RID).putExtra("startgametype", 0);
        // without a device id the server is not asked: back to the login screen, no ticket
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // The callback is set again before each build of the activity.
        StartLoginingGameActivity.setCallback(callback);
        Robolectric.buildActivity(StartLoginingGameActivity.class, oneKey).setup();
        assertEquals(RID, next(PsLoginCommonActivity.class).mRid);
        assertTrue(results.isEmpty());

        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        StartLoginingGameActivity.setCallback(callback);
        Robolectric.buildActivity(StartLoginingGameActivity.class, oneKey).setup();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        waitFor(() -> sms.getLastSentTextMessageParams() != null);
        // The server is handed the SMS text as if PHONE had sent it, which registers that phone
        // and ends with its ticket.
        AccountEndpoints.receiveSms(server, PHONE, sms.getLastSentTextMessageParams().getText());
        waitFor(() -> !results.isEmpty());
        assertTicketOf(PHONE);
        assertEquals(PHONE, LenovoIDApi.getUserName(game));
    }

    @Test
    public void switchAccountOnTheWelcomeBannerOpensTheAccountPage() throws Exception {
        remember(USER, NormalSingleUserAuthHelper.loginUser(game, USER, "secret1", true, false, RID).getResultData());
        // With a remembered account, quick login shows the welcome banner first.
        LenovoIDApi.getStDataByQuickLogin(game, RID, callback, true, null);
        KeyLoginActivity banner = next(KeyLoginActivity.class);
        // The switch-account button closes the banner and opens the login screen for the same RID;
        // even after 3 s of looper time the game has got no result.
        banner.findViewById(R.id.account_manager).performClick();
        assertTrue(banner.isFinishing());
        assertEquals(RID, next(PsLoginCommonActivity.class).mRid);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(results.isEmpty());
    }
}
