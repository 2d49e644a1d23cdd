/*
 * Runs a background one-key login that waits for an outside broadcast. startLoginInBackground
 * writes registration settings, starts a LoginTimeoutTimer, broadcasts a boot-registration request
 * and registers a LoginReceiver. Whichever comes first decides the result: a status-2 broadcast
 * starts GetStFromApkTask, while the timer's onFinish reports failure. Every outcome reaches the
 * caller through sendResult as a handler message with code 3002 (started), 3000 (token in obj) or
 * 3001 (failure).
 */
package com.lenovo.lsf.lenovoid.userauth.method;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

@SuppressLint("NewApi")
public class OneKeyFromApk {
    private Handler handler;
    Context context;
    String account;
    private long limitTime;
    CountDownTimer timer;
    /**
     * Cleared at each start and set by the timer's onFinish. The receiver checks it so that a
     * broadcast arriving after the timeout is ignored.
     */
    boolean timedOut = false;
    public static class LoginReceiver extends BroadcastReceiver {
        final OneKeyFromApk owner;

        public LoginReceiver(OneKeyFromApk owner) {
            super();
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.LENOVOUSER_STATUS".equals(intent.getAction())) {
                int status;
                try {
                    // A missing or non-numeric status makes parseInt throw NumberFormatException,
                    // and the broadcast is dropped.
                    status = Integer.parseInt(intent.getStringExtra("status"));
                } catch (NumberFormatException e) {
                    LogUtil.i("OneKeyFromApk", "e==status==" + e.getMessage());
                    return;
                }
                LogUtil.i("OneKeyFromApk", status + "--state");
                // Only status 2 acts. The receiver is unregistered at once so a repeated broadcast
                // cannot start a second fetch.
                if (status == 2) {
                    try {
                        if (owner.loginReceiver!= null) {
                            owner.context.unregisterReceiver(owner.loginReceiver);
                            owner.loginReceiver = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!owner.timedOut) {
                        LogUtil.d("OneKeyFromApk","BroadcastReceiver LENOVOUSER_ONLINE");
                        // Cancelling the timer stops onFinish from sending a failure after the
                        // token fetch has begun.
                        owner.timer.cancel();
                        try {
                            Settings.System.putInt(((Activity) owner.context).getContentResolver(), "LenovoID_Boot_Registered", 0);
                        } catch (Exception e) {
                            LogUtil.i("OneKeyFromApk", "e==3==" + e.getMessage());
                        }
                        new GetStFromApkTask(owner).execute(new String[0]);
                    }
                }
            }
        }
    }

    LoginReceiver loginReceiver = null;
    /**
     * Compared with 6 to choose between the two sets of analytics event names.
     */
    int loginType = 6;

    public OneKeyFromApk(Context context, Handler handler, long limitTimeout, String account, int loginType) {
        this.context = context;
        this.handler = handler;
        this.account = account;
        this.limitTime = limitTimeout;
        // The caller passes seconds; for example, 30 becomes 30000 ms for the timer.
        this.limitTime = this.limitTime *1000;
        this.loginType = loginType;
        LogUtil.d("OneKeyFromApk","[apk onekey background] limitTime:" + limitTimeout);
    }

    public void startLoginInBackground() {
        LogUtil.d("OneKeyFromApk","onekey_login_in_background from apk");
        timedOut = false;
        try {
            // Settings.System.canWrite exists only from API 23, so older devices skip these
            // writes, as do devices without write-settings permission. The next-registration time
            // is set 10,000,000 ms (about 2.8 hours) before now.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(context)) {
                Settings.System.putInt(context.getContentResolver(), "LenovoID_Boot_Registered", 1);
                Settings.System.putInt(context.getContentResolver(), "com.lenovo.lsf.LenovoID_boot_registered_times", 0);
                Settings.System.putLong(context.getContentResolver(), "com.lenovo.lsf.LenovoID_next_boot_registered_time", System.currentTimeMillis() - 10000000);
            }
        } catch (Exception e) {
            LogUtil.d("OneKeyFromApk"," start==e=" + e.toString());
        }
        // The timer is created before the receiver is registered, so owner.timer is already set
        // when a status broadcast calls cancel on it.
        timer = new LoginTimeoutTimer(this, limitTime, limitTime);
        timer.start();
        Intent intent = new Intent("com.lenovo.lsf.LenovoID_Boot_Registered");
        // Includes stopped packages, so apps that were never launched or were force-stopped still
        // receive the request.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
        // The same receiver object is reused across starts, while registerReceiver runs on every
        // start.
        if (loginReceiver == null) {
            loginReceiver = new LoginReceiver(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.LENOVOUSER_STATUS");
        context.registerReceiver(loginReceiver, filter);
    }

    /**
     * Posts to the caller's handler; obj carries the token with 3000 and an empty string
     * otherwise.
     */
    final void sendResult(int what, String obj) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }
}
