package com.lenovo.lsf.pay.net.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the state of one charge order. extra carries what the channel returned (the Alipay
 * return URL, the UnionPay result), if anything.
 */
public class QueryChargingResultRequest extends BaseRequest {
    private static final long serialVersionUID = 1L;
    private String payTransID;
    private String extra;

    public void setPayTransID(String payTransID) {
        this.payTransID = payTransID;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public JSONObject getJSONObject() {
        try {
            // extra is often null, as ChargeHandler passes it; put then drops the key, so the
            // server sees no extra at all.
            return new JSONObject().put("payTransID", payTransID).put("extra", extra);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
