/*
 * Pays a charge order through Tenpay's web cashier: pay() opens TenPayWebViewDialog on the order's
 * token id and transaction id, and the dialog's callback decides what follows. Success, failure
 * and load errors all close the dialog and ask the pay server through queryResult, so the page's
 * own verdict is never taken as final. Only a cancel skips the query and reports -999999 to
 * onAfterHandler.
 */
package com.lenovo.lsf.pay.plugin.tenpay;

import android.app.Activity;

import com.lenovo.lsf.pay.net.request.ChargeRequest;
import com.lenovo.lsf.pay.net.response.ChargeResponse;
import com.lenovo.lsf.pay.plugin.ChargeHandler;
import com.lenovo.lsf.pay.utils.ChargePayActivity;

/**
 * Tenpay charge: the charge order (payInfo is the Tenpay token id) is paid in TenPayWebViewDialog;
 * the pay server then says whether it was paid.
 */
public abstract class TenPayHandler extends ChargeHandler {

    public TenPayHandler(ChargePayActivity payActivity, Activity activity, ChargeRequest request) {
        super(payActivity, activity, request);
    }

    @Override
    protected void pay(final ChargeResponse order) {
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
                // No dismiss here, because a cancel listener fires only after the dialog has been
                // cancelled and closed.
                onAfterHandler(-999999);
            }

            @Override
            public void PayFailed() {
                query();
            }

            private void query() {
                dialog.dismiss();
                queryResult(order);
            }
        });
        dialog.show();
    }
}
