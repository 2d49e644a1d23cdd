/*
 * Stand-in for the receiver base class of the maker's push SDK, which no registry serves: it hands
 * each push broadcast to onReceiveMsg (a message) or onReceivePT (a pass-through message).
 */
package com.lenovo.lsf.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (PushSDK.ACTION_MESSAGE.equals(intent.getAction())) {
            onReceiveMsg(context, intent);
        } else if (PushSDK.ACTION_PASS_THROUGH.equals(intent.getAction())) {
            onReceivePT(context, intent);
        }
    }

    public abstract void onReceiveMsg(Context context, Intent intent);

    public abstract void onReceivePT(Context context, Intent intent);
}
