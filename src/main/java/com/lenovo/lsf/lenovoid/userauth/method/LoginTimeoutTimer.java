/*
 * Ends a one-key login attempt when OneKeyFromApk's time limit runs out without a status
 * broadcast. onFinish unregisters the receiver, marks the owner as timed out, resets the
 * boot-registered setting to 0, logs an analytics event and sends failure code 3001; onTick does
 * nothing.
 */
package com.lenovo.lsf.lenovoid.userauth.method;

import android.app.Activity;
import android.os.CountDownTimer;
import android.provider.Settings;

import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

class LoginTimeoutTimer extends CountDownTimer {
    final OneKeyFromApk owner;

    LoginTimeoutTimer(OneKeyFromApk owner,long time,long interval) {
        super(time, interval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        try {
            if (owner.loginReceiver != null) {
                owner.context.unregisterReceiver(owner.loginReceiver);
                owner.loginReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set so that a status broadcast arriving after the timeout no longer starts a token
        // fetch.
        owner.timedOut = true;
        try {
            // Needs an Activity context. If the write fails, the error is logged and the timeout
            // still reports failure.
            Settings.System.putInt(((Activity) owner.context).getContentResolver(), "LenovoID_Boot_Registered", 0);
        } catch (Exception e) {
            LogUtil.i("OneKeyFromApk", "e==2==" + e.getMessage());
        }

        if (owner.loginType == 6) {
            AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_onekey_apk_query_sms_timeout_auto");
        } else {
            AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_onekey_apk_query_sms_timeout");
        }

        LogUtil.d("OneKeyFromApk", "ONEKEY_FAILED_FROM_APK222");
        owner.sendResult(3001, "");
    }
}
