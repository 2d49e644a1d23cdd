/*
 * Keeps up to three button listeners by slot and wires them only after show(), because getButton
 * returns the real button views only once the dialog has been shown.
 */
package com.lenovo.lsf.pay.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The dialog built by CustomDlg.Builder: up to three buttons, each closing the dialog and calling
 * its MyClickListener.
 */
public class LenovoIDAlertDialog extends AlertDialog {
    private static final int[] BUTTONS = {BUTTON_POSITIVE, BUTTON_NEUTRAL, BUTTON_NEGATIVE};
    private final MyClickListener[] listeners = new MyClickListener[BUTTONS.length];

    LenovoIDAlertDialog(Context context) {
        super(context);
    }

    void setButton(int index, CharSequence text, MyClickListener listener) {
        listeners[index] = listener;
        // A null framework listener just makes the button appear; its click is replaced in
        // showDialog.
        setButton(BUTTONS[index], text, (DialogInterface.OnClickListener) null);
    }

    public void showDialog() {
        show();
        for (int i = 0; i < BUTTONS.length; i++) {
            final MyClickListener listener = listeners[i];
            if (listener != null) {
                // Setting the view's own listener bypasses the framework's auto-dismiss, so
                // dismiss() is called explicitly before the listener runs.
                getButton(BUTTONS[i]).setOnClickListener(v -> {
                    dismiss();
                    listener.onDlgClick(v);
                });
            }
        }
    }
}
