/*
 * A process-wide holder for pay settings: app id, secret, and SMS and WeChat ids. Callers set
 * values once and read them later through the getters. Every field stays null until its setter
 * runs.
 */
package com.lenovo.lsf.pay;

/**
 * Process-wide pay settings: the pay app id and secret, and the SMS and WeChat pay ids.
 */
public class PayManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking. The fields themselves are plain and unsynchronized.
     */
    private static final PayManager INSTANCE = new PayManager();

    private String mPayAppId;
    private String mPaySecret;
    private String mSmsAppId;
    private String mSmsMerId;
    private String mWxAppId;

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public String getmPayAppId() {
        return mPayAppId;
    }

    public void setmPayAppId(String payAppId) {
        mPayAppId = payAppId;
    }

    public String getmPaySecret() {
        return mPaySecret;
    }

    public void setmPaySecret(String paySecret) {
        mPaySecret = paySecret;
    }

    public String getmSmsAppId() {
        return mSmsAppId;
    }

    public void setmSmsAppId(String smsAppId) {
        mSmsAppId = smsAppId;
    }

    public String getmSmsMerId() {
        return mSmsMerId;
    }

    public void setmSmsMerId(String smsMerId) {
        mSmsMerId = smsMerId;
    }

    public String getmWxAppId() {
        return mWxAppId;
    }
}
