/*
 * Stand-in for the maker's push SDK, which no registry serves. register() remembers the app's sid
 * and the class name of its receiver; deliver() plays the push server's part and hands a message
 * to that receiver as a broadcast.
 */
package com.lenovo.lsf.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class PushSDK {

    private static final String TAG = "PushSDK";
    public static final String ACTION_MESSAGE = "com.lenovo.lsf.push.action.MESSAGE";
    public static final String ACTION_PASS_THROUGH = "com.lenovo.lsf.push.action.PASS_THROUGH";

    private static volatile String sid;
    private static volatile String receiverName;

    private PushSDK() {
    }

    /** Takes the extras "sid" (the app id) and "receiver_name" (a PushMessageReceiver class). */
    public static void register(Context context, Intent intent) {
        sid = intent.getStringExtra("sid");
        receiverName = intent.getStringExtra("receiver_name");
        Log.i(TAG, "registered sid=" + sid + " receiver=" + receiverName);
    }

    /**
     * Delivers a message (a pass-through one when passThrough is set) with the given body to the
     * registered receiver; false when nothing is registered.
     */
    public static boolean deliver(Context context, String body, boolean passThrough) {
        if (receiverName == null) {
            return false;
        }
        Intent intent = new Intent(passThrough ? ACTION_PASS_THROUGH : ACTION_MESSAGE);
        intent.setClassName(context.getPackageName(), receiverName);
        intent.putExtra("sid", sid);
        intent.putExtra("body", body);
        context.sendBroadcast(intent);
        return true;
    }
}
