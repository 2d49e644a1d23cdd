/*
 * Obtains a login token for an account through single sign-on in the background and reports the
 * outcome to the owning OneKeyFromApk's handler. onPreExecute sends 3002 before the work starts.
 * The result then becomes 3000 with the token, or 3001 with an empty string, each paired with an
 * analytics event chosen by whether loginType is 6.
 */
package com.lenovo.lsf.lenovoid.userauth.method;

import android.os.AsyncTask;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.userauth.SSOSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

class GetStFromApkTask extends AsyncTask {
    final OneKeyFromApk owner;
    private String stData = null;

    GetStFromApkTask(OneKeyFromApk owner) {
        this.owner = owner;
    }

    protected Boolean fetchSt(String... arg0) {
        LogUtil.d("get GetStFromApkTask started");

        // A null account skips the request and is reported as a failure.
        if (owner.account != null) {
            Bundle mBundle = new Bundle();
            String st = SSOSingleUserAuth.getStData(owner.context, owner.account,
                    false, null, mBundle);

            // A null token, or one starting with "USS", counts as a failure.
            if (st != null && !st.startsWith("USS")) {
                stData = st;
                return true;
            }
        }

        return false;
    }

    protected void onResult(Boolean result) {
        if (result && stData != null) {
            // loginType 6 selects the auto variant of the event names; any other value uses the
            // other pair.
            if (owner.loginType == 6) {
                AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_onekey_apk_auto_st_r_s");
            } else {
                AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_auto_onekey_apk_st_r_s");
            }
            owner.sendResult(3000, stData);
        } else {
            if (owner.loginType == 6) {
                AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_onekey_apk_auto_st_r_f");
            } else {
                AnalyticsDataHelper.trackEvent("lenovoid_login", "clk_login_auto_onekey_apk_st_r_f");
            }

            LogUtil.d("OneKeyFromApk", "ONEKEY_FAILED_FROM_APK111");
            owner.sendResult(3001, "");
        }
    }

    @Override
    protected void onPreExecute() {
        owner.sendResult(3002, "");
    }

    @Override
    protected Object doInBackground(Object[] arg0) {
        return fetchSt((String[]) arg0);
    }

    @Override
    protected void onPostExecute(Object arg0) {
        onResult((Boolean) arg0);
    }
}
