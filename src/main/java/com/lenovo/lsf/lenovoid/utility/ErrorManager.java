package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.pop.utility.ResourceProxy;

/**
 * Keeps the user's text for the error of the last account call, which the login screen shows.
 */
public final class ErrorManager {

    /**
     * Tag of this class's own log lines.
     */
    private static final String TAG = "ErrorManager";
    /**
     * Created with the class, so every caller shares one last-error text.
     */
    private static final ErrorManager INSTANCE = new ErrorManager();
    /** Account server codes (the digits after "USS-0") and the strings that tell the user. */
    private static final String[][] MESSAGES = {
            {"100", "lenovouser_login_error7"}, {"101", "login_password_error"},
            {"103", "lenovouser_login_error1"}, {"105", "lenovouser_login_error3"},
            {"110", "lenovouser_onekey_imeiinvalid"}, {"111", "lenovouser_login_error8"},
            {"151", "lenovouser_login_error6"}, {"999", "psauthen_text20"}};

    private String errorMessage;

    private ErrorManager() {
    }

    public static ErrorManager getInstance() {
        return INSTANCE;
    }

    /** Records the text for an error code; an empty code means success and clears it. */
    public void addError(String code, Context context) {
        // A null or empty code clears the text, since the two-argument form stores the null
        // message. Otherwise the text is looked up before the synchronized form takes the lock.
        addError(code, TextUtils.isEmpty(code) ? null : getMessage(context, code, "utility_login_failed"));
    }

    public synchronized void addError(String code, String message) {
        LogUtil.d(TAG, "error " + code + ": " + message);
        // Only the latest error is kept, and each call replaces the one before.
        errorMessage = message;
    }

    public synchronized String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The user's text for a code given with or without "USS-" and its leading zero; a code
     * without a text of its own gets the fallback string.
     */
    static String getMessage(Context context, String code, String fallback) {
        // This strips an optional "USS-" and then at most one zero. "USS-0105", "0105" and "105"
        // all give "105", but "USS-00105" leaves "0105" and gets the fallback. The prefix match is
        // case-sensitive.
        String key = code == null ? "" : code.replaceFirst("^(USS-)?0?", "");
        String name = fallback;
        // The loop does not stop at a match, so a later row with the same code would win.
        for (String[] m : MESSAGES) {
            if (m[0].equalsIgnoreCase(key)) {
                name = m[1];
            }
        }
        return context.getString(ResourceProxy.getIdentifier(context, "string", name));
    }
}
