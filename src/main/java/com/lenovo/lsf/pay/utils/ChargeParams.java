/*
 * Parses the charge_params JSON once in the constructor and answers each getter from it. When
 * parsing fails no JSON is kept, so isValid() is false, every text getter returns null and
 * getNeedCharge() returns 0.
 */
package com.lenovo.lsf.pay.utils;

import org.json.JSONObject;

/**
 * The cashier's "charge_params" extra: a JSON object written by LenovoPayApi. Invalid when absent
 * or unreadable.
 */
public class ChargeParams {
    private JSONObject json;

    public ChargeParams(String params) {
        try {
            json = new JSONObject(params);
        } catch (Exception e) {
            json = null;
        }
    }

    public boolean isValid() {
        return json != null;
    }

    private String get(String key) {
        // optString with a null fallback keeps absent keys as null rather than empty text.
        return json == null ? null : json.optString(key, null);
    }

    public String getAppId() {
        return get("appId");
    }

    public String getAppKey() {
        return get("appKey");
    }

    public String getSmsAppId() {
        return get("smsAppId");
    }

    public String getSmsMerId() {
        return get("smsMerId");
    }

    public String getStData() {
        return get("stData");
    }

    public String getStEncrptKey() {
        return get("stEncrptKey");
    }

    public String getOrderDesc() {
        return get("orderDesc");
    }

    public String getAccountName() {
        return get("accountName");
    }

    public String getCpOrderID() {
        return get("cpOrderID");
    }

    public int getNeedCharge() {
        // A missing or non-numeric needCharge also reads as 0.
        return json == null ? 0 : json.optInt("needCharge");
    }
}
