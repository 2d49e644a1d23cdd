/*
 * Bound to the main looper whatever thread builds it, so a CLOSE_PROGRESS_DLG message sent from
 * any thread closes the direct-pay screen's dialog on the UI thread; other messages are ignored.
 */
package com.lenovo.lsf.pay.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The direct-pay screen's main-thread handler: message CLOSE_PROGRESS_DLG closes its progress dialog.
 */
class MyHandler extends Handler {
    private final TeQuanTypeChooseActivity activity;

    MyHandler(TeQuanTypeChooseActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == TeQuanTypeChooseActivity.CLOSE_PROGRESS_DLG) {
            activity.dismissDlg();
        }
    }
}
