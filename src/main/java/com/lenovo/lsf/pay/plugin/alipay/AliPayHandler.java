package com.lenovo.lsf.pay.plugin.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.lenovo.lsf.pay.net.charge.Charge;
import com.lenovo.lsf.pay.net.charge.IChargeCallback;
import com.lenovo.lsf.pay.net.charge.QueryChargingResult;
import com.lenovo.lsf.pay.net.request.ChargeRequest;
import com.lenovo.lsf.pay.net.response.ChargeResponse;
import com.lenovo.lsf.pay.utils.ChargePayActivity;

/**
 * Alipay charge: the charge order is made on the pay server, paid in the Alipay SDK, and its state
 * then asked of the pay server, whose word is final. onAfterHandler gets 1 (paid), -999999
 * (cancelled in Alipay) or another value (not paid).
 */
public abstract class AliPayHandler {
    private static final String CANCELED = "6001";
    private final ChargePayActivity payActivity;
    private final Activity activity;
    private final ChargeRequest request;

    public AliPayHandler(ChargePayActivity payActivity, Activity activity, ChargeRequest request) {
        this.payActivity = payActivity;
        this.activity = activity;
        this.request = request;
    }

    public abstract void onAfterHandler(int type);

    public void handler() {
        new Charge().charge(payActivity, activity, request, obj -> {
            final ChargeResponse order = (ChargeResponse) obj;
            if (order.getErrorCode() != 0) {
                onAfterHandler(0);
                return;
            }
            new Thread(() -> {
                final Result result = new Result(new PayTask(activity).pay(order.getPayInfo(), true));
                activity.runOnUiThread(() -> {
                    if (CANCELED.equals(result.resultStatus)) {
                        onAfterHandler(-999999);
                    } else {
                        new QueryChargingResult(payActivity, activity).queryChargeResult(order.getPayTransID(),
                                null, (IChargeCallback) state -> onAfterHandler((Integer) state));
                    }
                });
            }).start();
        });
    }
}
