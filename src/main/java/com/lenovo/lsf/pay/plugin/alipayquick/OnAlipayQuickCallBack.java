package com.lenovo.lsf.pay.plugin.alipayquick;

import android.content.Intent;

/**
 * Hears the intent with which Alipay returns from password-free pay.
 */
public interface OnAlipayQuickCallBack {
    void onResult(Intent intent);
}
