package com.lenovo.lsf.pay.net.response;

import com.lenovo.lsf.pay.net.parameter.IParseJSON;

import org.json.JSONObject;

/**
 * A pay server reply. errorCode 0 is success; a reply that never came has errorCode -1.
 */
public class BaseResponse implements IParseJSON {
    /**
     * Starts empty so getters work before parseJson: errorCode then reads -1 and the strings read
     * empty.
     */
    protected JSONObject json = new JSONObject();

    @Override
    public BaseResponse parseJson(JSONObject obj) {
        json = obj;
        return this;
    }

    public int getErrorCode() {
        return json.optInt("errorCode", -1);
    }

    public String getErrorMsg() {
        return json.optString("errorMsg");
    }

    public String getPayTransID() {
        return json.optString("payTransID");
    }
}
