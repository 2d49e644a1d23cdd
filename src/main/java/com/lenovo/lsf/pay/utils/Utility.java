package com.lenovo.lsf.pay.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Meta-data and display helpers of the pay module.
 */
public class Utility {
    /** Meta-data flag of a host app built for CTA (type-approval) mode, beside com.lenovo.lsf.pay.removesms. */
    private static final String CTA = "com.lenovo.lsf.pay.cta";

    public static String getLenovoMetaData(String key, Context context) {
        return com.lenovo.pop.utility.Utility.getLenovoMetaData(key, context);
    }

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5, giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isCTA(Context context) {
        try {
            // A missing meta-data bundle, a missing key or a failed lookup all give false.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getBoolean(CTA);
        } catch (Exception e) {
            return false;
        }
    }
}
