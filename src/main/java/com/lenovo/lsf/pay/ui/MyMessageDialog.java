/*
 * Wraps an AlertDialog with a single OK button whose handler is attached in show(), once the
 * dialog exists. The setters change the wrapped dialog and return this for chaining; either
 * setOnSureEvent overload replaces the OK action, and only the listener overload also routes
 * cancelling to onCancel.
 */
package com.lenovo.lsf.pay.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A message dialog with one OK button.
 */
public class MyMessageDialog {
    private final AlertDialog dialog;
    private View.OnClickListener onSure;

    public interface OnDialogEventListener {
        void onCancel();

        void onSure(View view);
    }

    public MyMessageDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        // A null listener here only creates the button; the real click handler is set in show().
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (DialogInterface.OnClickListener) null);
    }

    public MyMessageDialog setMessage(int message) {
        dialog.setMessage(dialog.getContext().getString(message));
        return this;
    }

    public MyMessageDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public MyMessageDialog setIcon(Drawable icon) {
        dialog.setIcon(icon);
        return this;
    }

    public MyMessageDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MyMessageDialog setOnSureEvent(final OnDialogEventListener listener) {
        dialog.setOnCancelListener(d -> listener.onCancel());
        onSure = listener::onSure;
        return this;
    }

    public MyMessageDialog setOnSureEvent(View.OnClickListener listener) {
        onSure = listener;
        return this;
    }

    public void show() {
        dialog.show();
        // Replacing the button's own click listener stops the built-in auto-dismiss, so dismiss()
        // runs first; with no sure action set, OK just closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            if (onSure != null) {
                onSure.onClick(v);
            }
        });
    }
}
