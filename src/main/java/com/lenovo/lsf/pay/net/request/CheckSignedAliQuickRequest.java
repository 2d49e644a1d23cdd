/*
 * Builds the JSON body of the contract check from the inherited authName and a version string,
 * which callers may set to NORMAL_VERSION.
 */
package com.lenovo.lsf.pay.net.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the account has signed the Alipay password-free contract.
 */
public class CheckSignedAliQuickRequest extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public static final String NORMAL_VERSION = "1.0";
    private String version;

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public JSONObject getJSONObject() {
        try {
            // JSONObject.put with a null value removes the key, so an unset version is absent from
            // both the body and the signature.
            return new JSONObject().put("authName", authName).put("version", version);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
