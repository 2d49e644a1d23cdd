/*
 * Continues a bank-card charge from the cashier screen once the notice is confirmed. With a fixed
 * amount still to pay (needCharge above 0), the cashier's helper is set up and charges it at once;
 * otherwise AmountChooseActivity opens for a result with the cashier's channel, minifee, source
 * and charge_params.
 */
package com.lenovo.lsf.pay.ui;

import android.content.Intent;

import com.lenovo.lsf.pay.utils.DialogUtil;

/**
 * After the CTA notice is confirmed, goes on with the cashier's bank-card charge (type 7).
 */
public class VerifyOkCallBack implements DialogUtil.Callback {
    private final VBTypeChooseActivity activity;
    private final int minifee;

    public VerifyOkCallBack(VBTypeChooseActivity activity, int minifee) {
        this.activity = activity;
        this.minifee = minifee;
    }

    @Override
    public void onOk() {
        if (activity.needCharge > 0) {
            activity.buildUpPayHelper(activity.payhelper);
            activity.payhelper.startYinlianCharge();
        } else {
            activity.startActivityForResult(new Intent(activity, AmountChooseActivity.class)
                    .putExtra("charge_type", activity.mChargeType).putExtra("minifee", minifee)
                    .putExtra("charge_from_sdk", activity.isFromSDK)
                    .putExtra("charge_params", activity.chargeParams), VBTypeChooseActivity.REQUEST_CHARGE_CODE);
        }
    }
}
