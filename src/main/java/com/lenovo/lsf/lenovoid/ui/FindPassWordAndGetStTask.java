/*
 * Signs the user in with the name and password held by StartLoginingGameActivity, then fetches a
 * service token for the activity's rid, and sends analytics events along the way. doInBackground
 * makes both network calls in order because the token request uses the user name that the login
 * returned. onPostExecute runs on the UI thread and passes the token, or the failure, to the
 * activity's finishLogin. The activity's fields are the task's only input, and loginSt carries the
 * token from the background phase to the UI phase.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.authresult.LoginResult;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

class FindPassWordAndGetStTask extends AsyncTask<String, Object, Boolean> {

    private final StartLoginingGameActivity activity;
    private String loginSt;

    FindPassWordAndGetStTask(StartLoginingGameActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        LogUtil.d("get st started");
        // Without an rid nothing is requested, and the task falls through to return false without
        // sending any analytics event.
        if (activity.mRid != null) {
            LoginResult lresult = NormalSingleUserAuthHelper.loginUser(activity,
            		activity.mUserName, activity.mPassWord,true,false,activity.mRid);
            if (lresult.failed) {
                AnalyticsDataHelper.trackEventFail("lenovoid_findPwd",
                		"clk_find_pwd_login_r_f", lresult.getResultData());
                return false;
            }
            AnalyticsDataHelper.trackEvent("lenovoid_findPwd", "clk_find_pwd_login_r_s");
            String loginName = lresult.getUserName(); 
            // When the login result names the account differently, that name is adopted, so the
            // token request and the names finishLogin saves match the account that actually logged
            // in.
            if (loginName != null && !loginName.equals(activity.mUserName)) {
                activity.mUserName = loginName;
            }

            FloatWindowController.getInstance().release();

            String st = NormalSingleUserAuth.getStData(activity, activity.mRid, activity.mUserName,
                    activity.mCallAppName, true,activity.appPackageName,activity.appSign);
            if (st != null) {
                AnalyticsDataHelper.trackEvent("lenovoid_findPwd", "clk_find_pwd_st_r_s");
                loginSt = st;
                return true;
            }else{
                AnalyticsDataHelper.trackEvent("lenovoid_findPwd", "clk_find_pwd_st_r_f");
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
    	
        // loginSt is set only on the path that returns true, so the failure call always passes
        // null as the token.
        if (result && loginSt != null) {
            activity.finishLogin(true, loginSt);
        } else {
            activity.finishLogin(false, loginSt);
        }
    }
}
