package com.lenovo.lsf.pay.userdata;

/**
 * Whether the cashier's init data has been loaded in this process.
 */
public class MyApplication {
    private static final MyApplication INSTANCE = new MyApplication();
    /**
     * False at the start of each process; only setGetInifDataFinish changes it.
     */
    private boolean getInitDataFinish;

    public static MyApplication getInstance() {
        return INSTANCE;
    }

    public boolean isGetInifDataFinish() {
        return getInitDataFinish;
    }

    public void setGetInifDataFinish(boolean finish) {
        getInitDataFinish = finish;
    }
}
