package com.lenovo.lsf.pay.net.response;

/**
 * The charge order: its transaction id, and what the channel needs to pay it (payInfo: the Alipay
 * order, the bank-card plugin request, the Tenpay token or the QR text; the WeChat fields).
 */
public class ChargeResponse extends BaseResponse {

    /**
     * Missing fields read as 0 or the empty string, never null, so callers test strings for empty.
     */
    public int getFirstContractPay() {
        return json.optInt("firstContractPay");
    }

    public String getPayInfo() {
        return json.optString("payInfo");
    }

    public String getOutTradeNo() {
        return json.optString("outTradeNo");
    }

    public String getBody() {
        return json.optString("body");
    }

    public String getAppId() {
        return json.optString("appId");
    }

    public String getPartnerId() {
        return json.optString("partnerId");
    }

    public String getPrepayId() {
        return json.optString("prepayId");
    }

    public String getStrpackage() {
        // The reply's key is "package".
        return json.optString("package");
    }

    public String getNonceStr() {
        return json.optString("nonceStr");
    }

    public String getTimeStamp() {
        return json.optString("timeStamp");
    }

    public String getSign() {
        return json.optString("sign");
    }
}
