package com.lenovo.lsf.pay.plugin.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.lenovo.lsf.pay.net.request.ChargeRequest;
import com.lenovo.lsf.pay.net.response.ChargeResponse;
import com.lenovo.lsf.pay.plugin.ChargeHandler;
import com.lenovo.lsf.pay.utils.ChargePayActivity;

/**
 * Alipay charge: the order is paid in the Alipay SDK, and its state then asked of the pay server,
 * whose word is final, unless it was cancelled in Alipay.
 */
public abstract class AliPayHandler extends ChargeHandler {
    private static final String CANCELED = "6001";

    public AliPayHandler(ChargePayActivity payActivity, Activity activity, ChargeRequest request) {
        super(payActivity, activity, request);
    }

    @Override
    protected void pay(final ChargeResponse order) {
        // PayTask.pay blocks until Alipay returns, so it runs off the main thread; the outcome
        // goes back to the main thread for the callbacks.
        new Thread(() -> {
            final Result result = new Result(new PayTask(activity).pay(order.getPayInfo(), true));
            activity.runOnUiThread(() -> {
                // Only a cancel is settled locally; every other status, even 9000 or a null one,
                // is checked with the pay server.
                if (CANCELED.equals(result.resultStatus)) {
                    onAfterHandler(-999999);
                } else {
                    queryResult(order);
                }
            });
        }).start();
    }
}
