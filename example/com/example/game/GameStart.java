/*
 * Drives the SDK end to end under Robolectric, as a player would, against a local StandInServer
 * seeded with one account, one ware and two pay channels. Each step pairs next(), which takes the
 * next activity start the app recorded, with open(), which builds and sets up that activity and
 * records its controller in screens. waitFor keeps pumping the main looper while the server
 * answers on its own threads, so callbacks posted from those threads reach the screens. The run
 * prints what happens instead of asserting. It fails only when a wait gives up, or when a cast or
 * view lookup meets an unexpected screen.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.gamesdk.ui.WelcomeActivity;
import com.lenovo.lsf.push.PushSDK;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.server.AccountEndpoints;
import standin.server.PayEndpoints;
import standin.server.StandInServer;

/**
 * The start: the SDK as a game's player meets it, with Robolectric as the host and the stand-in server
 * (started here with the player's account, a ware and two pay channels) behind it. The player taps the
 * icon: the SDK's splash asks for its permissions, the player logs in, and after two seconds the example
 * game opens, starts the SDK and logs in with the remembered account. Then the player presses each of the
 * game's buttons once. The game prints what each callback receives ("game: ..."), this runner what the
 * player does ("player: ...").
 * Run: mvn -B -q test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    /**
     * The login name typed on the login screen, which must match the account added to the server
     * below.
     */
    private static final String PLAYER = "13800000001";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller that open() built, in the order opened; the final loop tears them down
     * newest first.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        AccountEndpoints.addAccount(server, PLAYER, "secret1");
        PayEndpoints.addWare(server, "gold60", "60 gold", 600);
        PayEndpoints.addChannel(server, 8, "Alipay");
        PayEndpoints.addChannel(server, 7, "Bank card");
        // a device has an id; Robolectric has none
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        System.out.println("stand-in server on 127.0.0.1:" + server.port() + " (the JVM's HTTP proxy)");

        say("taps the game's icon");
        // The launcher intent must resolve to WelcomeActivity, or this cast throws
        // ClassCastException.
        WelcomeActivity welcome = (WelcomeActivity) open(app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName())).get();
        // Consumes the start recorded for the permission request, so that the later next() calls
        // get the screens after it.
        next(); // the permission dialog
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        say("allows " + Arrays.toString(asked));
        shadowOf(app).grantPermissions(asked);
        // grantPermissions only marks them granted in the shadow app; the activity's callback is
        // then called by hand with two granted results.
        welcome.onRequestPermissionsResult(0, asked,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        say("closes the account chooser (no account of its kind on this device)");
        // The chooser was started for a result; answering RESULT_CANCELED plays the player closing
        // it.
        shadowOf(welcome).receiveResult(next(), Activity.RESULT_CANCELED, null);
        ImageView splash = welcome.findViewById(id("splash_iv"));
        say("sees the splash " + (splash.getDrawable() == null ? "(no ad cached)" : "with the cached ad"));

        Activity login = open(next()).get();
        say("logs in as " + PLAYER + " on " + login.getClass().getSimpleName());
        ((TextView) login.findViewById(id("login_account"))).setText(PLAYER);
        ((TextView) login.findViewById(id("login_password"))).setText("secret1");
        login.findViewById(id("login_btn")).performClick();
        // Opens the screen that the login click started; the wait after it holds until the ticket
        // fetch has logged its end.
        open(next());
        waitFor(() -> logged("fastonekey", "getStData done"));
        say("waits on the splash");
        // Moves the main looper's clock two seconds ahead, so work the splash posted with a delay
        // runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        GameActivity game = (GameActivity) open(next()).get();
        // The banner the game's auto-login starts, opened after the game itself because its start
        // is recorded later.
        Activity banner = open(next()).get();
        say("sees " + banner.getClass().getSimpleName() + ": "
                + ((TextView) banner.findViewById(id("keylogin_toast_logined"))).getText() + " "
                + ((TextView) banner.findViewById(id("keylogin_name"))).getText());
        // Three more seconds of looper time let the banner's delayed work finish before the
        // auto-login result is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        awaitShown(game, "doAutoLogin");

        PushSDK.deliver(app, "Double gold this weekend", false);
        waitFor(() -> logged("GameSdkReceiver", "body=Double gold this weekend"));
        say("gets a push message; GameSdkReceiver logs: body=Double gold this weekend");

        // Ticket comes first because the real-name check passes the st that the getStData callback
        // stored, and registration uses the userId from auto-login.
        press(game.ticket);
        awaitShown(game, "getStData");
        press(game.realNameCheck);
        awaitShown(game, "doCheckRealAuth");
        press(game.realNameRegistration);
        awaitShown(game, "doRegistRealAuth");

        press(game.pay);
        ActivityController<? extends Activity> cashier = open(next());
        ListView channels = cashier.get().findViewById(id("list_charge_type"));
        // The list fills from the server's reply, so this waits until both seeded channels are
        // shown.
        waitFor(() -> channels.getCount() == 2);
        say("chooses Alipay");
        channels.performItemClick(null, 0, 0);
        leaveResultScreen();
        say("chooses the bank card");
        channels.performItemClick(null, 1, 0);
        // The plugin screen's root view: by how it is used here, child 0 takes the card number and
        // child 2 is the submit button.
        ViewGroup plugin = (ViewGroup) ((ViewGroup) open(next()).get().findViewById(android.R.id.content)).getChildAt(0);
        say("types a card number and presses " + ((TextView) plugin.getChildAt(2)).getText());
        ((TextView) plugin.getChildAt(0)).setText("6222020000000000");
        plugin.getChildAt(2).performClick();
        leaveResultScreen();
        say("leaves the cashier");
        // finish() alone does not drive the controller's lifecycle, so pause, stop and destroy are
        // run by hand; doPay is awaited only after that.
        cashier.get().finish();
        cashier.pause().stop().destroy();
        awaitShown(game, "doPay");

        press(game.quit);
        Activity exit = open(next()).get();
        say("presses " + ((TextView) exit.findViewById(id("btn_close_quit"))).getText() + " in "
                + exit.getClass().getSimpleName());
        exit.findViewById(id("btn_close_quit")).performClick();
        awaitShown(game, "doQuit");
        say("leaves: every screen closes");
        // Newest first; screens that were already destroyed, such as the cashier, are skipped.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).pause().stop().destroy();
            }
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OnLineStatics")) {
            System.out.println("online-time statistics: " + item.msg);
        }

        // LinkedHashSet keeps each action once in first-seen order, while the count printed below
        // is of all events.
        Set<String> actions = new LinkedHashSet<>();
        for (AnalyticsTracker.Event event : AnalyticsTracker.getInstance().getEvents()) {
            actions.add(event.action);
        }
        System.out.println("analytics stand-in got " + AnalyticsTracker.getInstance().getEvents().size()
                + " events: " + actions);
    }

    private static void say(String what) {
        System.out.println("player: " + what);
    }

    /**
     * Looks the id up by name in the app's resources; getIdentifier returns 0 when no id has that
     * name.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private void press(TextView button) {
        say("presses " + button.getText());
        button.performClick();
    }

    /** The result screen of a charge: the player reads it and goes back to the cashier. */
    private void leaveResultScreen() throws Exception {
        Activity result = open(next()).get();
        say("sees " + result.getClass().getSimpleName() + " (charge_result "
                + result.getIntent().getIntExtra("charge_result", 0) + ") and presses "
                + ((TextView) result.findViewById(id("btn_continue"))).getText());
        result.findViewById(id("btn_continue")).performClick();
    }

    /** Brings up the activity that the intent names or resolves to, as the system would. */
    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> open(Intent intent) throws Exception {
        // An explicit component wins; otherwise the package manager resolves the intent to an
        // activity class as the system would.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        ActivityController<? extends Activity> screen =
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup();
        screens.add(screen);
        return screen;
    }

    private Intent next() throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each start is handed out once;
        // the one-slot array lets the lambda hand it out.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private static boolean logged(String tag, String msg) {
        // The message must equal msg exactly, not just contain it.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> msg.equals(item.msg));
    }

    private static void awaitShown(GameActivity game, String call) throws Exception {
        // show() writes "call -> result" lines, so "call ->" matches only once that call's
        // callback has reported.
        waitFor(() -> game.log.getText().toString().contains(call + " ->"));
    }

    /** Runs the main looper until cond holds, while the stand-in server answers on its own threads. */
    private static void waitFor(Callable<Boolean> cond) throws Exception {
        // The condition is checked before each round, so a condition that already holds returns at
        // once; otherwise up to 1000 rounds of idle plus a 20 ms sleep, about 20 s, run before the
        // AssertionError.
        for (int i = 0; !cond.call(); i++) {
            if (i == 1000) {
                throw new AssertionError("the run got stuck");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
