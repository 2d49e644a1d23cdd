package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;

public final class ErrorUtil {

    private ErrorUtil() {
    }

    /** The user's text for the error code of a failed registration. */
    public static String getRegistError(Context context, String error) {
        // This uses the login code table, and only the fallback string differs.
        return ErrorManager.getMessage(context, error, "utility_regist_failed");
    }
}
