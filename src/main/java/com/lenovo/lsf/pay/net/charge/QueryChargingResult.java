package com.lenovo.lsf.pay.net.charge;

import android.app.Activity;

import com.lenovo.lsf.pay.net.AsyncListener;
import com.lenovo.lsf.pay.net.request.QueryChargingResultRequest;
import com.lenovo.lsf.pay.net.response.ChargeResultResponse;
import com.lenovo.lsf.pay.utils.ChargePayActivity;

/**
 * Asks the pay server for the final state of a charge order.
 */
public class QueryChargingResult {
    private final Activity activity;

    public QueryChargingResult(ChargePayActivity payActivity, Activity activity) {
        this.activity = activity;
    }

    /** Hands on the order's payState as an Integer: 1 paid, 0 open (or no answer), other failed. */
    public void queryChargeResult(String transId, String extra, final IChargeCallback callback) {
        // A reply without payState reads 0 here, the same as an order still open.
        query(transId, extra, obj -> {
            int state = ((ChargeResultResponse) obj).getPayState();
            callback.Callback(Integer.valueOf(state));
        });
    }

    /** Hands on the ChargeResultResponse. */
    public void queryChargeResult(String transId, String extra, final AsyncListener listener) {
        // The listener gets the whole ChargeResultResponse and must check getErrorCode itself.
        query(transId, extra, obj -> listener.onPostExecute(obj));
    }

    /**
     * Both overloads build the request here, so it is built one way; extra may be null.
     */
    private void query(String transId, String extra, IChargeCallback callback) {
        QueryChargingResultRequest request = new QueryChargingResultRequest();
        request.setPayTransID(transId);
        request.setExtra(extra);
        Charge.run(activity, "queryChargeResult", request, new ChargeResultResponse(), callback);
    }
}
