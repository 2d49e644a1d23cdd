/*
 * Checks push delivery to the game's receiver: registering with a service id and a receiver class
 * name, the same way doInit does, and delivering a message must make GameSdkReceiver log the body.
 * The log is read through Robolectric's ShadowLog.
 */
package com.lenovo.lsf.gamesdk.receiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lenovo.lsf.push.PushSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameSdkReceiverTest {

    @Test
    public void pushMessageReachesTheRegisteredReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        // registered the way LenovoGameApi.doInit does it
        Intent intent = new Intent();
        intent.putExtra("sid", "1606000000001.app.ln");
        intent.putExtra("receiver_name", "com.lenovo.lsf.gamesdk.receiver.GameSdkReceiver");
        PushSDK.register(app, intent);

        assertTrue(PushSDK.deliver(app, "hello game", false));
        // The broadcast reaches the receiver only after the main looper runs, so the log is read
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();

        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameSdkReceiver")) {
            // The log is searched for an exact "body=<message>" entry under the GameSdkReceiver
            // tag, so other log lines do not matter.
            logged |= "body=hello game".equals(item.msg);
        }
        assertTrue(logged);
    }
}
