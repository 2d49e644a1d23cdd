package com.lenovo.lsf.pay.ui;

import android.view.View;

/**
 * A button of a CustomDlg.
 */
public interface MyClickListener {
    /**
     * The dialog is already dismissed when this runs.
     */
    void onDlgClick(View v);
}
