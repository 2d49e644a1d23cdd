package com.lenovo.lsf.pay.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The direct-pay screen's main-thread handler: message 1 closes its progress dialog.
 */
class MyHandler extends Handler {
    private final TeQuanTypeChooseActivity activity;

    MyHandler(TeQuanTypeChooseActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.dismissDlg();
        }
    }
}
