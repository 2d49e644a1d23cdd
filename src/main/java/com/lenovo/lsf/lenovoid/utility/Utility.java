package com.lenovo.lsf.lenovoid.utility;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * Helpers of the account module: manifest meta-data, the host app, the device kind and the browser.
 */
public final class Utility {

    private static final String TAG = "Utility";
    /** Account type of the outside account app's authenticator. */
    static final String ACCOUNT_TYPE = "com.lenovo.lsf.account";
    /** Meta-data key under which a game names its sub-channel. */
    private static final String CHANNEL_META_DATA = "lenovoid:channel";
    /** setType value for a game host, the default; any other value marks a non-game host. */
    private static final int TYPE_GAME = 0;

    /**
     * Static, so one host type holds for the whole process. Until setType runs, the host counts as
     * a game.
     */
    private static int type = TYPE_GAME;

    private Utility() {
    }

    public static String getLenovoMetaData(String key, Context context) {
        return com.lenovo.pop.utility.Utility.getLenovoMetaData(key, context);
    }

    public static void setType(int hostType) {
        type = hostType;
    }

    public static boolean isGame() {
        return type == TYPE_GAME;
    }

    /** The game's sub-channel from its manifest meta-data, or null when it names none. */
    public static String getChannelString(Context context) {
        return getLenovoMetaData(CHANNEL_META_DATA, context);
    }

    /** True when the ticket parsed from a reply is absent or an error code. */
    public static boolean isFailed(String st) {
        // Any text that starts with "USS", in any case, counts as an error code, for example
        // "uss-0105". A null or empty ticket also counts as failed.
        return TextUtils.isEmpty(st) || st.regionMatches(true, 0, "USS", 0, 3);
    }

    /** True when this code runs inside the outside account app, the owner of the account type. */
    public static boolean isCalledByAPK(Context context) {
        String owner = getAccountAppPackage(context);
        // The outside app is recognised by its package name holding the authenticator.
        return owner != null && owner.equals(context.getPackageName());
    }

    /** Package of the app that holds the account authenticator, or null when none is installed. */
    static String getAccountAppPackage(Context context) {
        // Lists every installed authenticator, and the first with the account type wins.
        for (AuthenticatorDescription d : AccountManager.get(context).getAuthenticatorTypes()) {
            if (ACCOUNT_TYPE.equals(d.type)) {
                return d.packageName;
            }
        }
        return null;
    }

    public static long getUTCCurrentSeconds() {
        // Truncates, so 12,345,999 ms gives 12,345 seconds.
        return System.currentTimeMillis() / 1000;
    }

    public static int getTargetSdk(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /** A phone has a small or normal screen; large and extra-large ones are tablets. */
    public static boolean isPhoneDevice(Context context) {
        // The mask keeps only the size bits. UNDEFINED (0), SMALL (1) and NORMAL (2) count as a
        // phone; LARGE (3) and XLARGE (4) do not.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void startDefaultBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity start the browser.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app for the URL, this only logs and the user sees nothing.
            LogUtil.e(TAG, "no browser for " + url);
        }
    }

    /** The activities that answer the given action. */
    public static List<ResolveInfo> queryActivities(Context context, String action) {
        // Flags 0 include activities without the default category, not only the ones a plain
        // startActivity would pick.
        return context.getPackageManager().queryIntentActivities(new Intent(action), 0);
    }

    /** An account name with an "@" is an e-mail address; any other is a phone number. */
    public static boolean isEmaiName(String name) {
        // Any "@" counts, even in "a@". This is not a format check; PatternUtil.checkEmail is.
        return name != null && name.contains("@");
    }
}
