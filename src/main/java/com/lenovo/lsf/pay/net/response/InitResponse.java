package com.lenovo.lsf.pay.net.response;

import com.lenovo.lsf.pay.net.parameter.Channel;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The cashier's init data: the pay channels of the app, the cashier notice, the payment tip and the service phone.
 */
public class InitResponse extends BaseResponse {

    public ArrayList<Channel> getChargeChannelList() {
        // Each call parses afresh and returns a new list, so callers may change it.
        ArrayList<Channel> list = new ArrayList<Channel>();
        JSONArray array = json.optJSONArray("chargeChannelList");
        // A reply without chargeChannelList gives an empty list, not null.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new Channel().parseJson(array.optJSONObject(i)));
        }
        return list;
    }

    public String getCashierNotice() {
        return json.optString("cashierNotice");
    }

    public String getPaymentTip() {
        return json.optString("paymentTip");
    }

    /** The customer service phone shown under the channels. */
    public String getServiceInfo() {
        return json.optString("serviceInfo");
    }
}
