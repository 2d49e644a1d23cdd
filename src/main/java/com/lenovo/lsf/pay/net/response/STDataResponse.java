package com.lenovo.lsf.pay.net.response;

import org.json.JSONObject;

/**
 * The reply to an STDataRequest: {"st": ...}.
 */
public class STDataResponse {
    private String st;

    /** Null when the body is not such a reply. */
    public static STDataResponse createResponse(String body) {
        try {
            STDataResponse response = new STDataResponse();
            // A valid JSON object without st gives a response with an empty st, not null.
            response.st = new JSONObject(body).optString("st");
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    public String getSt() {
        return st;
    }
}
