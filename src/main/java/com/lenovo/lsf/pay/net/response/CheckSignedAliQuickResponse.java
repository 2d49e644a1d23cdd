package com.lenovo.lsf.pay.net.response;

/**
 * signRet: 0 signed (pay password-free), 1 signed (ask), 2 not signed (offer to sign), other: do
 * not use password-free pay.
 */
public class CheckSignedAliQuickResponse extends BaseResponse {

    public String getSignRet() {
        // A missing signRet reads as -1, which means do not use password-free pay.
        return json.optString("signRet", "-1");
    }
}
