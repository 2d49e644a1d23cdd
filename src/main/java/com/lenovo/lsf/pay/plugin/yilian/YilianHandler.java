/*
 * Pays a charge order through the bank-card plugin activity and waits for its answer by broadcast.
 * pay() first registers a one-shot receiver on a private action, then starts the plugin with the
 * order's payInfo, that action and the environment, so the receiver is in place before any answer
 * can arrive.
 */
package com.lenovo.lsf.pay.plugin.yilian;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.lenovo.lsf.pay.net.request.ChargeRequest;
import com.lenovo.lsf.pay.net.response.ChargeResponse;
import com.lenovo.lsf.pay.plugin.ChargeHandler;
import com.lenovo.lsf.pay.utils.ChargePayActivity;
import com.lenovo.lsf.pay.utils.ToolUtils;

import org.json.JSONObject;

/**
 * Bank-card charge: the charge order is made on the pay server and paid in the bank-card plugin,
 * which answers by broadcast ("upPay.Rsp", respCode W101 = cancelled); the pay server then says
 * whether it was paid.
 */
public abstract class YilianHandler extends ChargeHandler {
    private static final String ACTION = "com.lenovo.pay.plugin.yilian.broadcast";

    public YilianHandler(ChargePayActivity payActivity, Activity activity, ChargeRequest request) {
        super(payActivity, activity, request);
    }

    @Override
    protected void pay(final ChargeResponse order) {
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters on the first broadcast, so each pay() call hears a single answer.
                activity.unregisterReceiver(this);
                String code;
                try {
                    code = new JSONObject(intent.getStringExtra("upPay.Rsp")).optString("respCode");
                } catch (Exception e) {
                    code = "";
                }
                // W101 means the user cancelled and skips the query; any other code, and a missing
                // or unreadable upPay.Rsp (which leaves the code empty), asks the pay server.
                if ("W101".equals(code)) {
                    onAfterHandler(-999999);
                } else {
                    queryResult(order);
                }
            }
        }, new IntentFilter(ACTION));
        activity.startActivity(new Intent(activity, BrinetecPluginLoadingActivity.class)
                .putExtra("upPay.Req", order.getPayInfo()).putExtra("Broadcast", ACTION)
                .putExtra("Environment", ToolUtils.getYiLianEnv(activity)));
    }
}
