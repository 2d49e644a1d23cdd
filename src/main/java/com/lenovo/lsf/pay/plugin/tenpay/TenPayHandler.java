package com.lenovo.lsf.pay.plugin.tenpay;

import android.app.Activity;

import com.lenovo.lsf.pay.net.charge.Charge;
import com.lenovo.lsf.pay.net.charge.IChargeCallback;
import com.lenovo.lsf.pay.net.charge.QueryChargingResult;
import com.lenovo.lsf.pay.net.request.ChargeRequest;
import com.lenovo.lsf.pay.net.response.ChargeResponse;
import com.lenovo.lsf.pay.utils.ChargePayActivity;

/**
 * Tenpay charge: the charge order (payInfo is the Tenpay token id) is paid in TenPayWebViewDialog;
 * the pay server then says whether it was paid. onAfterHandler gets 1 (paid), -999999 (cancelled)
 * or another value.
 */
public abstract class TenPayHandler {
    private final ChargePayActivity payActivity;
    private final Activity activity;
    private final ChargeRequest request;

    public TenPayHandler(ChargePayActivity payActivity, Activity activity, ChargeRequest request) {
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
            final TenPayWebViewDialog dialog = new TenPayWebViewDialog(activity, order.getPayInfo());
            dialog.setTransId(order.getPayTransID());
            dialog.SetPayCallback(new TenPayWebViewDialog.ITenPayWebViewCallback() {
                @Override
                public void PaySuccess() {
                    query();
                }

                @Override
                public void PayError(String msg) {
                    query();
                }

                @Override
                public void PayCancel() {
                    onAfterHandler(-999999);
                }

                @Override
                public void PayFailed() {
                    query();
                }

                private void query() {
                    dialog.dismiss();
                    new QueryChargingResult(payActivity, activity).queryChargeResult(order.getPayTransID(), null,
                            (IChargeCallback) state -> onAfterHandler((Integer) state));
                }
            });
            dialog.show();
        });
    }
}
