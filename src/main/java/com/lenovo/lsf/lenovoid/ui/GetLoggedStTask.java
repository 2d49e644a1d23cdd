/*
 * Gets a service token for an account that is already signed in, choosing the source by the
 * process type the activity passes. Type 4 asks the normal auth helper, passing the app's package
 * name and signature. Type 5 asks the SSO helper and flags the activity so the login is recorded
 * as coming from the app. Any other type, or a null rid, yields false. On success onPostExecute
 * marks the user as logged in, saves them and calls finishLogin; on failure it sends the user to
 * the common login screen instead.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.cache.AccountDataCache;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.SSOSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

class GetLoggedStTask extends AsyncTask<String, Object, Boolean> {

    private final StartLoginingGameActivity activity;
    private String loginSt;
    /**
     * processLogin passes its start type here, and only 4 and 5 lead to a token request.
     */
    private int mType;

    GetLoggedStTask(StartLoginingGameActivity activity, int processType) {
        super();
        this.activity = activity;
        mType = processType;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        LogUtil.d("get GetLoggedStTask started");
        LogUtil.d("LenovoLogin", "--setup6--AsyncTask.GetLoggedStTask--");
        if (activity.mRid != null) {
            if (mType == 4) {
            	AnalyticsDataHelper.trackEvent("lenovoid_login", "getst_cache");
            	FloatWindowController.getInstance().release();
            	LogUtil.i("fastonekey","--StartLoginningGameActivity  getStData----mUserName : "+activity.mUserName);
            	
            	String st = NormalSingleUserAuth.getStData(activity, activity.mRid, activity.mUserName, activity.mCallAppName, true,activity.appPackageName,activity.appSign);
            	LogUtil.d("get GetLoggedStTask st=" + (st != null));
            	LogUtil.d("LenovoLogin", "--setup6--NormalSingleUserAuth.getStData:--" + (st != null));
            	if (st != null) {
            		loginSt = st;
            		return true;
            	}
            } else if (mType == 5) {
            	AnalyticsDataHelper.trackEvent("lenovoid_login", "getst_cache_apk");
            	
            	FloatWindowController.getInstance().release();
            	
				String st = SSOSingleUserAuth.syncGetStData(activity, activity.mRid,
						activity.mUserName, true);
            	LogUtil.d("LenovoLogin", "--setup6--SSOSingleUserAuth.syncGetStData:--" + (st != null));
				if (st != null) {
					loginSt = st;
					// finishLogin reads this flag to record the login source as the app path;
					// processLogin sets it back to false before any path starts.
					activity.mbgetstfromapk = true;
					return true;
				}
            	
            }
            
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
    	LogUtil.d("get GetLoggedStTask result=" + result + "==loginSt=" + (loginSt != null));
    	LogUtil.d("LenovoLogin", "--setup7--AsyncTask.GetLoggedStTask.onPostExecute:--"+result+"--loginSt:"+(loginSt != null));
		if (result && loginSt != null) {
			if (mType == 5)
				{AnalyticsDataHelper.trackEvent("lenovoid_login", "getst_cache_apk_r_s");
			}
			else{
				AnalyticsDataHelper.trackEvent("lenovoid_login", "getst_cache_r_s");
			}
			// The user is marked and saved only after a token was obtained, so a failed fetch
			// leaves the stored login state untouched.
			NormalSingleUserAuthHelper.markLoggedIn(activity, activity.mUserName);
			AccountDataCache.getInstance().saveLoginUser(activity,
					activity.mUserName);
			activity.finishLogin(true, loginSt);
		} else {
			if (mType == 5)
				{AnalyticsDataHelper.trackEvent("lenovoid_login", "getst_cache_apk_r_f");
			}
			else{
				AnalyticsDataHelper.trackEvent("lenovoid_login", "getst_cache_r_f");
			} 
			// Failure here does not go through finishLogin(false, ...), so no errmsg extra is
			// attached; startCommonLoginActivity forwards rid, user name, password and the
			// callback, then finishes this activity.
			activity.startCommonLoginActivity(false);

		}
    }
}
