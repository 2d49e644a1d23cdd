package com.lenovo.lsf.pay.net.parameter;

import org.json.JSONObject;

/**
 * A model filled from a pay server JSON reply.
 */
public interface IParseJSON {
    /**
     * Implementations fill themselves from obj and return themselves, so the call can follow new
     * directly.
     */
    Object parseJson(JSONObject obj);
}
