/*
 * Reuses the amount screen, shows the card fields and overrides charge(), so that after the base
 * class has checked the amount the card number and password are checked, a card charge order is
 * sent, and on success the order's transaction id is queried. Answers end in the inherited
 * onChargeState.
 */
package com.lenovo.lsf.pay.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.pay.PayManager;
import com.lenovo.lsf.pay.net.charge.Charge;
import com.lenovo.lsf.pay.net.charge.IChargeCallback;
import com.lenovo.lsf.pay.net.charge.QueryChargingResult;
import com.lenovo.lsf.pay.net.request.CardChargeRequest;
import com.lenovo.lsf.pay.net.response.ChargeResponse;
import com.lenovo.lsf.pay.userdata.UserInfoManager;
import com.lenovo.lsf.pay.utils.ResourceProxy;

/**
 * Charge with a phone card (channel 10): the card's value, number and password are checked, then
 * the charge order is made and the pay server says whether the card paid it.
 */
public class PhoneCardAmountChooseActivity extends AmountChooseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(ResourceProxy.id(this, "ll_card")).setVisibility(View.VISIBLE);
    }

    @Override
    public String getCustomTitle() {
        return getString(ResourceProxy.string(this, "com_lenovo_lsf_pay_phone_card_title"));
    }

    private String text(String id) {
        return ((TextView) findViewById(ResourceProxy.id(this, id))).getText().toString().trim();
    }

    @Override
    void charge(int fee) {
        String number = text("et_card_number");
        String password = text("et_card_password");
        // Both fields must be digits only, 10 to 20 for the number and 6 to 20 for the password; a
        // failure shows a toast and sends nothing.
        if (!number.matches("\\d{10,20}")) {
            toast(getString(ResourceProxy.string(this, "com_lenovo_lsf_pay_card_number_error")));
        } else if (!password.matches("\\d{6,20}")) {
            toast(getString(ResourceProxy.string(this, "com_lenovo_lsf_pay_card_password_error")));
        } else {
            CardChargeRequest request = new CardChargeRequest(number, password);
            request.setAppID(PayManager.getInstance().getmPayAppId());
            request.setAuthName(UserInfoManager.getInstance().mSt);
            request.setAppKey(chargeParams.getAppKey());
            request.setCpOrderID(chargeParams.getCpOrderID());
            request.setOrderDesc(getCustomTitle());
            request.setChannel(chargeType);
            // Fee and denomination get the same fen value, so an entry of 50 gives 5000 for both.
            request.setFee(fee);
            request.setDenomination(fee);
            new Charge().charge(payActivity, this, request, obj -> {
                ChargeResponse order = (ChargeResponse) obj;
                // Only errorCode 0 leads to a query; for any other code this callback does
                // nothing.
                if (order.getErrorCode() == 0) {
                    new QueryChargingResult(payActivity, this).queryChargeResult(order.getPayTransID(), null,
                            (IChargeCallback) this::onChargeState);
                }
            });
        }
    }
}
