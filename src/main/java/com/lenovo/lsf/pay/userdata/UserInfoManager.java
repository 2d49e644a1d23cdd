package com.lenovo.lsf.pay.userdata;

import android.app.Activity;
import android.widget.Toast;

import com.lenovo.lsf.pay.net.response.BaseResponse;
import com.lenovo.lsf.pay.ui.Constants;
import com.lenovo.lsf.pay.utils.ResourceProxy;
import com.lenovo.pop.utility.ToastUtils;

/**
 * The cashier's current account: name, ST and V-coin balance (in fen).
 */
public class UserInfoManager {
    private static final UserInfoManager INSTANCE = new UserInfoManager();

    /**
     * Public fields, so writers may bypass setSt and setBalance. handleServerErr sets mSt to null.
     */
    public String mSt;
    public String accountName;
    public int balance;

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setSt(String st) {
        mSt = st;
    }

    public String getmSt() {
        return mSt;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    /** The pay server answers an unknown or expired ST with Constants.ERROR_ST. */
    public int normalResponseAnalysis(int errorCode) {
        // Only the exact code ERROR_ST maps to ST_ERROR. Every other code, including other
        // failures, maps to ST_NORMAL.
        return errorCode == Constants.ERROR_ST ? Constants.ST_ERROR : Constants.ST_NORMAL;
    }

    /** An ST error drops the ST and says so. */
    public void handleServerErr(Activity activity, int stState, BaseResponse response) {
        // A null response does nothing, even with ST_ERROR.
        if (stState == Constants.ST_ERROR && response != null) {
            mSt = null;
            ToastUtils.makeText(activity, ResourceProxy.string(activity, "com_lenovo_lsf_pay_tgt_error"), Toast.LENGTH_SHORT).show();
        }
    }
}
