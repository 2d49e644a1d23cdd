package com.lenovo.lsf.pay.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes a cashier screen when the SMS pay SDK says it is done ("close_sms_activity").
 */
public class CloseSmsSdkReceiver extends BroadcastReceiver {
    /**
     * Any broadcast that reaches this receiver finishes this activity; the intent's action and
     * extras are never checked.
     */
    private final Activity activity;

    public CloseSmsSdkReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
