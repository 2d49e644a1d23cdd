package com.lenovo.lsf.pay.ui;

/**
 * A WeChat pay order as the direct-pay server hands it out.
 */
class WeiXinPayInfo {
    String partnerId;
    String nonceStr;
    String prepayId;
    String sign;
    /**
     * Named strPackage because package is a Java keyword.
     */
    String strPackage;
    String timeStamp;
    String appID;
}
