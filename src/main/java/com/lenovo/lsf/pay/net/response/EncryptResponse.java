/*
 * Reads the encrypt field of the reply; it is "" when absent.
 */
package com.lenovo.lsf.pay.net.response;

public class EncryptResponse extends BaseResponse {

    public String getEncrypt() {
        return json.optString("encrypt");
    }
}
