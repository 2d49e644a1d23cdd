package com.lenovo.lsf.pay.net.request;

import java.io.Serializable;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * A pay server request: the JSON body, and the map of values that the signature covers. The ST of
 * the account goes in authName; an app key, when set, signs instead of the pay secret.
 */
public abstract class BaseRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String authName;
    protected String appKey;

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public abstract JSONObject getJSONObject();

    /** By default the signature covers every value of the body. */
    public TreeMap getParamsmap() {
        // A TreeMap keeps the keys sorted, so the values come out in the same order on every call.
        TreeMap map = new TreeMap();
        // JSONObject.put with a null value removes the key, so unset fields are neither in the
        // body nor signed.
        JSONObject body = getJSONObject();
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, String.valueOf(body.opt(key)));
        }
        return map;
    }
}
