package com.lenovo.lsf.pay.net;

import android.app.Activity;

import com.lenovo.lsf.pay.net.request.UserInfoRequest;
import com.lenovo.lsf.pay.net.response.BaseResponse;
import com.lenovo.lsf.pay.net.response.InitResponse;
import com.lenovo.lsf.pay.userdata.MyApplication;
import com.lenovo.lsf.pay.userdata.UserInfoManager;
import com.lenovo.lsf.pay.utils.PreferencesHelper;

/**
 * Loads the cashier's init data for the app and the account's ST, and keeps it for the process.
 */
public class StartTask {
    /**
     * Static, so the last successful init is shared by the process. A failed init keeps the
     * earlier one.
     */
    private static InitResponse initResponse;

    public StartTask(Activity activity) {
    }

    public static InitResponse getInitResponse() {
        return initResponse;
    }

    /** The listener gets the InitResponse, or null when the init failed. */
    public void initLogin(Activity activity, String appId, final AsyncListener listener) {
        // Made on the calling thread and used in the callback on the main thread.
        final PreferencesHelper prefs = new PreferencesHelper(activity);
        // The init request carries what the user-info request does: the app id and the ST.
        UserInfoRequest request = new UserInfoRequest();
        request.setAppID(appId);
        // The ST is read now, so a later change does not reach this request.
        request.setAuthName(UserInfoManager.getInstance().mSt);
        ServiceManager.getInstance().execute(activity, "init", request, new InitResponse(), new IServiceListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void finishProgressDialog() {
            }

            @Override
            public void onPostExeute(BaseResponse response) {
                // Any non-zero code is a failure. The listener gets null, and nothing is stored or
                // flagged.
                if (response.getErrorCode() != 0) {
                    listener.onPostExecute(null);
                    return;
                }
                // The cast holds because execute was given an InitResponse.
                initResponse = (InitResponse) response;
                // Stored and flagged before the listener runs, so the listener can read
                // getInitResponse.
                MyApplication.getInstance().setGetInifDataFinish(true);
                prefs.putString("service_info", initResponse.getServiceInfo());
                listener.onPostExecute(initResponse);
            }
        });
    }
}
