package com.lenovo.lsf.pay;

/**
 * Result of a cashier screen, for the pay API that opened it.
 */
public interface OnPayCallback {
    /**
     * code and result give the detail that success alone does not.
     */
    void onFinished(boolean success, int code, String result);
}
