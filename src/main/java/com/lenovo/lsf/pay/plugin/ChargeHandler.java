package com.lenovo.lsf.pay.plugin;

import android.app.Activity;

import com.lenovo.lsf.pay.net.charge.Charge;
import com.lenovo.lsf.pay.net.charge.IChargeCallback;
import com.lenovo.lsf.pay.net.charge.QueryChargingResult;
import com.lenovo.lsf.pay.net.request.ChargeRequest;
import com.lenovo.lsf.pay.net.response.ChargeResponse;
import com.lenovo.lsf.pay.utils.ChargePayActivity;

/**
 * A channel's charge: the charge order is made on the pay server and paid in the channel (pay); the
 * pay server then says whether it was paid. onAfterHandler gets 0 when no order was made, 1 (paid),
 * -999999 (cancelled in the channel) or another value (not paid).
 */
public abstract class ChargeHandler {
    protected final ChargePayActivity payActivity;
    protected final Activity activity;
    private final ChargeRequest request;

    protected ChargeHandler(ChargePayActivity payActivity, Activity activity, ChargeRequest request) {
        this.payActivity = payActivity;
        this.activity = activity;
        this.request = request;
    }

    public abstract void onAfterHandler(int type);

    /** Pays the order in the channel. */
    protected abstract void pay(ChargeResponse order);

    /**
     * A nonzero errorCode ends with onAfterHandler(0), and the channel is never opened.
     */
    public void handler() {
        new Charge().charge(payActivity, activity, request, obj -> {
            ChargeResponse order = (ChargeResponse) obj;
            if (order.getErrorCode() != 0) {
                onAfterHandler(0);
                return;
            }
            // Only a made order reaches the channel; in the subclasses each pay ends in a cancel
            // (-999999) or queryResult.
            pay(order);
        });
    }

    /** Asks the pay server whether the order was paid; its word goes to onAfterHandler. */
    protected void queryResult(ChargeResponse order) {
        // The server's Integer goes to onAfterHandler as is; 0 here means still open, the same
        // value a failed order gives.
        new QueryChargingResult(payActivity, activity).queryChargeResult(order.getPayTransID(), null,
                (IChargeCallback) state -> onAfterHandler((Integer) state));
    }
}
