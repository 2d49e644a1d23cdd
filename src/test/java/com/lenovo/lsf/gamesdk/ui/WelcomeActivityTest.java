/*
 * Walks the launcher screen from start to end under Robolectric against the local test server.
 * First a splash image for ad slot 1 is cached, then WelcomeActivity is granted its permissions,
 * the account chooser is cancelled, and the player logs in through the login screens. The test
 * waits until the activity holds the user id, advances the clock two seconds to get the game
 * intent, and checks that Back exits the process, which is caught with a SecurityManager.
 */
package com.lenovo.lsf.gamesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.lenovo.lsf.gamesdk.R;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import com.lenovo.lsf.lenovoid.ui.StartLoginingGameActivity;
import com.lenovo.pop.api.PopWindowApi;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AccountEndpoints;
import standin.server.AdEndpoints;
import standin.server.StandInServer;

/** The launcher: splash, login, the game after two seconds; Back ends the app. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void waitFor(Callable<Boolean> cond) throws Exception {
        // Each round idles the main looper and sleeps 20 ms, and the loop gives up after 500
        // rounds, about 10 seconds.
        for (int i = 0; !cond.call(); i++) {
            assertTrue("timed out", i < 500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private Intent next(Class<?> type) throws Exception {
        // The intent is kept in a one-element array so the lambda can assign to it.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // A null type skips the class check for intents that are matched another way, such as the
        // chooser and the game intent found by its action.
        if (type != null) {
            assertEquals(type.getName(), started[0].getComponent().getClassName());
        }
        return started[0];
    }

    @Test
    public void splashLoginThenTheGame() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        String userId = AccountEndpoints.addAccount(server, "13800000001", "secret1");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // a splash ad (slot 1) cached by an earlier ad fetch
        long now = System.currentTimeMillis();
        AdEndpoints.addAd(server, "1", 0, now - 1000, now + 3600_000L);
        // This ad call fetches the slot-1 ad and saves its image as <external
        // storage>/<package>/1.png, which the splash shows later; the wait lasts until the file
        // exists.
        PopWindowApi.popWindowForGameSDK(Robolectric.setupActivity(Activity.class), "1", "u", "st", null, false);
        File image = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/1.png");
        waitFor(image::exists);

        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // Both results are 0, PERMISSION_GRANTED; the array is sized for the two permissions the
        // screen asks for.
        welcome.onRequestPermissionsResult(0, asked, new int[] {0, 0});
        // first login: the account chooser; no account of the type here
        Intent chooser = next(null);
        // Cancelling the chooser leads to the app's own login screen, and the splash image must
        // already be showing by then.
        shadowOf(welcome).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNotNull(((ImageView) welcome.findViewById(R.id.splash_iv)).getDrawable());

        PsLoginCommonActivity login = Robolectric.buildActivity(PsLoginCommonActivity.class,
                next(PsLoginCommonActivity.class)).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.login_account)).setText("13800000001");
        ((android.widget.EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        Robolectric.buildActivity(StartLoginingGameActivity.class, next(StartLoginingGameActivity.class)).setup();
        waitFor(() -> userId.equals(welcome.userId));

        // The game starts two seconds after login, so the looper's clock is advanced by that much
        // before the next intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent game = next(null);
        assertEquals("lenovoid.MAIN", game.getAction());
        assertEquals("com.example.game.GameActivity",
                app.getPackageManager().resolveActivity(game, 0).activityInfo.name);
        assertTrue(welcome.isFinishing());

        // Back ends the whole app
        SecurityManager none = System.getSecurityManager();
        // This manager turns System.exit into an exception so the test JVM keeps running, and it
        // permits every other check so the old manager can be put back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Robolectric.setupActivity(WelcomeActivity.class).onBackPressed();
            throw new AssertionError("the app went on");
        } catch (SecurityException e) {
            // Back must exit with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(none);
        }
    }
}
