/*
 * One process-wide holder, reached through getInstance(), for the password-free Alipay charge's
 * transaction id and its isFromSdk value; the setters must run before the trip to Alipay so the
 * getters can read the values when it returns.
 */
package com.lenovo.lsf.pay.plugin.alipayquick;

/**
 * Keeps the password-free charge's transaction id and source across the trip to Alipay.
 */
public class AlipayIdHelper {
    private static final AlipayIdHelper INSTANCE = new AlipayIdHelper();
    private String aliQuickTransId;
    private int isFromSdk;

    public static AlipayIdHelper getInstance() {
        return INSTANCE;
    }

    public String getAliQuickTransId() {
        return aliQuickTransId;
    }

    public void setAliQuickTransId(String transId) {
        aliQuickTransId = transId;
    }

    public int getIsFromSdk() {
        return isFromSdk;
    }

    public void setIsFromSdk(int isFromSdk) {
        this.isFromSdk = isFromSdk;
    }
}
