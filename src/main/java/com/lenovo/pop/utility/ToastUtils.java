package com.lenovo.pop.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts made on the application context, so a caller that has already finished can still show one.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        // The application context outlives the caller, so the toast holds no activity.
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }
}
