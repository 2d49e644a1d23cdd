package com.lenovo.lsf.pay.net.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A charge paid with a prepaid card (phone card, game card): the charge order plus the card's
 * number and password.
 */
public class CardChargeRequest extends ChargeRequest {
    private static final long serialVersionUID = 1L;
    private final String cardNo;
    private final String cardPwd;

    public CardChargeRequest(String cardNo, String cardPwd) {
        this.cardNo = cardNo;
        this.cardPwd = cardPwd;
    }

    @Override
    public JSONObject getJSONObject() {
        try {
            // The card fields are added to the parent's body, so the default getParamsmap signs
            // them too.
            return super.getJSONObject().put("cardNo", cardNo).put("cardPwd", cardPwd);
        } catch (JSONException e) {
            // The keys are literals and the values strings, so put has nothing to reject here.
            throw new IllegalStateException(e);
        }
    }
}
