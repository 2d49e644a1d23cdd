/*
 * Lets the user type a whole V-coin amount, checks it against a floor, then starts the charge for
 * the channel named by charge_type through a PayHelper prepared in onCreate. onCreate copies the
 * intent's extras and, when charge_params parses, the app and ST data into the helper before the
 * layout is shown. onClick turns the amount into fen, stores it in the helper and calls charge(),
 * which subclasses override. Answers from the pay server arrive in onChargeState, including after
 * a WAP WeChat charge returns through onActivityResult.
 */
package com.lenovo.lsf.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lenovo.lsf.pay.net.charge.IChargeCallback;
import com.lenovo.lsf.pay.net.charge.QueryChargingResult;
import com.lenovo.lsf.pay.utils.ChargeParams;
import com.lenovo.lsf.pay.utils.ChargePayActivity;
import com.lenovo.lsf.pay.utils.ResourceProxy;
import com.lenovo.lsf.pay.utils.StringUtil;
import com.lenovo.pop.utility.ToastUtils;

/**
 * Amount entry when the cashier has no fixed amount (extras charge_type, minifee, charge_from_sdk,
 * charge_params): whole V-coins, at least the channel's minifee, then PayHelper charges them
 * through the channel. A paid charge ends with RESULT_OK, as the cashier expects.
 */
public class AmountChooseActivity extends BaseActivity implements View.OnClickListener {
    final PayHelper payHelper = new PayHelper();
    final ChargePayActivity payActivity = new ChargePayActivity();
    ChargeParams chargeParams;
    int chargeType;
    private int minFee;
    private EditText amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chargeType = getIntent().getIntExtra("charge_type", 0);
        // The floor is the channel's minifee but never below 100 fen: minifee 50 gives 100,
        // minifee 500 stays 500.
        minFee = Math.max(getIntent().getIntExtra("minifee", 0), 100);
        chargeParams = new ChargeParams(getIntent().getStringExtra("charge_params"));
        payHelper.setActivity(this);
        payHelper.setPayActivity(payActivity);
        payHelper.setIsFromSDK(getIntent().getIntExtra("charge_from_sdk", -1));
        payHelper.setChargeType(chargeType);
        // An unreadable charge_params leaves these helper fields unset instead of failing.
        if (chargeParams.isValid()) {
            payHelper.setAppID(chargeParams.getAppId());
            payHelper.setAppKey(chargeParams.getAppKey());
            payHelper.setCpOrderID(chargeParams.getCpOrderID());
            payHelper.setGameSt(chargeParams.getStData());
            payHelper.setStEncrptKey(chargeParams.getStEncrptKey());
        }
        setContentView(ResourceProxy.layout(this, "com_lenovo_lsf_pay_activity_amount_choose"));
        amount = findViewById(ResourceProxy.id(this, "et_amount"));
        findViewById(ResourceProxy.id(this, "btn_charge")).setOnClickListener(this);
    }

    @Override
    public String getCustomTitle() {
        return getString(ResourceProxy.string(this, "com_lenovo_lsf_pay_vb_charge"));
    }

    @Override
    public void onClick(View v) {
        int fee;
        try {
            // The entry is whole V-coins multiplied by 100 to get fen, so 12 becomes 1200; empty,
            // non-numeric or too large text throws and gives 0, which then fails the floor check.
            fee = Integer.parseInt(amount.getText().toString().trim()) * 100;
        } catch (NumberFormatException e) {
            fee = 0;
        }
        // With minFee 100, a blank or 0 entry is refused with a toast that names the floor as a
        // price.
        if (fee < minFee) {
            toast(getString(ResourceProxy.string(this, "com_lenovo_lsf_pay_amount_too_small"),
                    StringUtil.getPrice(minFee, "")));
            return;
        }
        payHelper.setTempAliAmount(fee);
        charge(fee);
    }

    /** Charges fee (fen) through the channel. */
    void charge(int fee) {
        // Each channel code picks one PayHelper starter; any other code starts nothing.
        switch (chargeType) {
            case 7:
                payHelper.startYinlianCharge();
                break;
            case 8:
                payHelper.startAliPayCharge();
                break;
            case 9:
                payHelper.startTenPayCharge();
                break;
            case 25:
                payHelper.startWeiXinPayCharge();
                break;
            case 28:
                payHelper.startWapWeiXinCharge();
                break;
            default:
                break;
        }
    }

    final void toast(String text) {
        ToastUtils.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** The pay server's word on the charge: 1 paid, 0 still open, another value failed. */
    final void onChargeState(Object state) {
        // The state must be an Integer: 1 closes the cashier through the helper, 0 leaves the
        // screen as it is, and any other value, say 2, opens the result screen with that state.
        int payState = (Integer) state;
        if (payState == 1) {
            payHelper.finishActivity();
        } else if (payState != 0) {
            payHelper.startChargeResultActvity(payState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the WAP WeChat request with returned data triggers a query, using the transaction
        // id the helper kept for that charge.
        if (requestCode == PayHelper.REQUEST_WAP_WEIXIN && data != null) {
            new QueryChargingResult(payActivity, this).queryChargeResult(payHelper.getWapWeiXinTransId(), null,
                    (IChargeCallback) this::onChargeState);
        }
    }
}
