/*
 * Builds and shows the pay module's AlertDialog. The int-message overload resolves the message
 * string and delegates to the String overload. That overload looks the title up by resource name
 * and adds each button only when its text id is not -1. Only the positive button reaches the
 * Callback; the negative one just closes the dialog.
 */
package com.lenovo.lsf.pay.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

/**
 * The pay module's message dialog. The title is given as the name of a string resource; a button
 * text of -1 leaves that button out.
 */
public class DialogUtil {

    /** Called when the first button is pressed. */
    public interface Callback {
        void onOk();
    }

    public static void showLenovoDialog(Activity activity, String titleName, int msg, Drawable icon,
            int btn1, int btn2, boolean cancelable, Callback callback) {
        showLenovoDialog(activity, titleName, activity.getString(msg), icon, btn1, btn2, cancelable, callback);
    }

    public static void showLenovoDialog(Activity activity, String titleName, String msg, Drawable icon,
            int btn1, int btn2, boolean cancelable, final Callback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg).setIcon(icon)
                .setCancelable(cancelable);
        // A null name, or a name with no matching string resource, yields 0, and the dialog is
        // then shown without a title.
        int title = titleName == null ? 0 : ResourceProxy.string(activity, titleName);
        if (title != 0) {
            builder.setTitle(title);
        }
        if (btn1 != -1) {
            builder.setPositiveButton(btn1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With a null callback, pressing the first button only closes the dialog.
                    if (callback != null) {
                        callback.onOk();
                    }
                }
            });
        }
        if (btn2 != -1) {
            // A null listener means this button does nothing but dismiss the dialog.
            builder.setNegativeButton(btn2, null);
        }
        builder.show();
    }
}
