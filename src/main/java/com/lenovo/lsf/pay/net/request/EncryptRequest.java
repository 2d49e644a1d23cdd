package com.lenovo.lsf.pay.net.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the pay server for the signed form of the account's ST (the charge request's stSign).
 */
public class EncryptRequest extends BaseRequest {
    private static final long serialVersionUID = 1L;
    private String appID;

    public void setAppID(String appID) {
        this.appID = appID;
    }

    @Override
    public JSONObject getJSONObject() {
        try {
            // Either field left unset is simply missing from the body, and so from the signature.
            return new JSONObject().put("appID", appID).put("authName", authName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
