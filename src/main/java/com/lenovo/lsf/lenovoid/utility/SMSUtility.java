/*
 * Reads SIM facts for the SMS login paths. getIMSI resolves a TelephonyManager for the requested
 * slot and asks it for the subscriber id, turning every failure into null. isSimReady checks only
 * the default SIM's state.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * SIM card facts for the SMS login and registration paths.
 */
@SuppressLint("MissingPermission")
public final class SMSUtility {

    private static final String TAG = "SMSUtility";

    private SMSUtility() {
    }

    /** The IMSI of the SIM in the given slot (0 or 1), or null when it is absent or withheld. */
    public static String getIMSI(Context context, int simSlot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Slot 0 uses the default TelephonyManager directly; any other slot must be mapped to
            // its subscription first.
            if (simSlot != 0) {
                // createForSubscriptionId exists only from Android N, so slot 1 on API 23 returns
                // null here.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    return null;
                }
                SubscriptionInfo info = SubscriptionManager.from(context)
                        .getActiveSubscriptionInfoForSimSlotIndex(simSlot);
                // An empty slot has no active subscription, which gives null.
                if (info == null) {
                    return null;
                }
                tm = tm.createForSubscriptionId(info.getSubscriptionId());
            }
            return tm.getSubscriberId();
        } catch (Exception e) {
            // This catch covers a SecurityException when phone-state permission is missing, as
            // well as a missing service, so callers only ever see null.
            LogUtil.d(TAG, "no imsi for slot " + simSlot + ": " + e);
            return null;
        }
    }

    public static boolean isSimReady(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
