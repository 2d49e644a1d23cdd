/*
 * Fetches a service token for a newly registered phone account and reports the outcome to
 * StartLoginingGameActivity.finishLogin. The token request passes null for the caller app name,
 * package name and signature.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

class RegistAndLoginTask extends AsyncTask<String, Object, Boolean> {

    private final StartLoginingGameActivity activity;
    private String loginSt;

    RegistAndLoginTask(StartLoginingGameActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * An AsyncTask can be executed only once, so the activity creates a new instance for each run
     * and guards it with its registTask field.
     */
    protected void registWithPhone(String userName, String verifyCode, String areaCode) {
        LogUtil.d("regist with phone:" + userName);
        execute(userName, verifyCode, areaCode);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        LogUtil.d("regist start");
        // Only params[0], the user name, is read here.
        String userName = params[0];
        if (activity.mRid != null) {
            FloatWindowController.getInstance().release();
            String st = NormalSingleUserAuth.getStData(activity, activity.mRid, userName,
                    null, true,null,null);
            if (st != null) {
            	AnalyticsDataHelper.trackEvent("lenovoid_signup", "clk_signup_phone_st_r_s");
                loginSt = st;
                return true;
            }else{
            	AnalyticsDataHelper.trackEvent("lenovoid_signup", "clk_signup_phone_st_r_f");
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        LogUtil.d("regist end");
        // On failure loginSt is still null, so finishLogin receives no token.
        if (result && loginSt != null) {
            activity.finishLogin(true, loginSt);
        } else {
            activity.finishLogin(false, loginSt);
        }
    }
}
