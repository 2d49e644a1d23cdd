/*
 * Builds a LenovoIDAlertDialog step by step: each setter changes the dialog made in the
 * constructor and returns the builder, and create() hands back that same dialog. Buttons 1, 2 and
 * 3 go to slots 0, 1 and 2, which the dialog maps to its positive, neutral and negative buttons.
 */
package com.lenovo.lsf.pay.ui;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * A dialog with a title, a message and up to three buttons.
 */
public class CustomDlg {

    public static class Builder {
        private final LenovoIDAlertDialog dialog;

        public Builder(Activity activity) {
            dialog = new LenovoIDAlertDialog(activity);
        }

        public Builder setTitle(int title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(int message) {
            // The title takes the resource id directly, while the message and button texts are
            // resolved to strings here first.
            dialog.setMessage(dialog.getContext().getString(message));
            return this;
        }

        public Builder setButton1(int text, MyClickListener listener) {
            dialog.setButton(0, dialog.getContext().getString(text), listener);
            return this;
        }

        public Builder setButton2(int text, MyClickListener listener) {
            dialog.setButton(1, dialog.getContext().getString(text), listener);
            return this;
        }

        public Builder setButton3(int text, MyClickListener listener) {
            dialog.setButton(2, dialog.getContext().getString(text), listener);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            dialog.setOnCancelListener(listener);
            return this;
        }

        public LenovoIDAlertDialog create() {
            return dialog;
        }
    }
}
