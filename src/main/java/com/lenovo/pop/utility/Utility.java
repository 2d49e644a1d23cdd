/*
 * Reads values from the app's meta-data, checks whether two timestamps fall on the same local
 * calendar day, and keeps ad display counters in the "ad" shared preferences. getAppID tries two
 * meta-data keys before falling back to a hard-coded default. The ad methods share the keys
 * showTime, alreadyShow and needShow: setNeedShowTime sets the cap that setAdShowTime's counter
 * cannot exceed, and clearAdShowTime resets the counter.
 */
package com.lenovo.pop.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.util.TimeZone;

public class Utility {

    private static final String TAG = Utility.class.getSimpleName();
    private static final String OLD_REALMID = "lenovoid:realm";
    private static final String GAME_APPID = "lenovo.open.appid";

    public static final long MILLIS_IN_DAY = 24 * 60 * 60 * 1000;
    public static final int SECONDS_IN_DAY = 24 * 60 * 60;

    public static String getLenovoMetaData(String MetaDataName, Context context) {
        String MetaDataValue = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // A missing meta-data bundle or a missing key leaves the result null, and any other
            // exception is swallowed, so null is returned then too.
            if (metaData != null) {

                if (metaData.getString(MetaDataName) != null) {
                    MetaDataValue = metaData.getString(MetaDataName);
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.i(TAG, "meta-data : " + "DataName is not Found !");
            e.printStackTrace();
        } catch (Exception e) {

        }

        return MetaDataValue;
    }

    private Utility() {
    }

    public static String getAppID(Context context) {
        String appid = getLenovoMetaData(GAME_APPID, context);
        // Null and empty values both fall through to the older key, and then to the hard-coded id.
        if (TextUtils.isEmpty(appid)) {
            appid = getLenovoMetaData(OLD_REALMID, context);
            if (TextUtils.isEmpty(appid)) {
                appid = "1907270607364.app.ln";
            }
        }
        return appid;
    }

    /**
     * check two millis whether same day
     *
     * @param oneTime one millis time
     * @param anotherTime another millis time
     * @return true is same day,false is not same day
     */
    public static boolean isSameDayOfMillis(long oneTime, long anotherTime) {

        // Pairs a full day or more apart are rejected before their local day numbers are compared,
        // so the method returns true only when both the interval and the day count agree.
        long interval = oneTime - anotherTime;
        return interval < MILLIS_IN_DAY && interval > -MILLIS_IN_DAY && toDay(oneTime) == toDay(anotherTime);
    }

    private static long toDay(long millis) {
        // Shifts UTC millis by the default zone's offset at that instant, then integer-divides
        // into a local day count; for example, in UTC+8 a time of 20:00 UTC becomes 04:00 on the
        // next day.
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
    }

    public static void clearAdShowTime(Context context) {
        context.getSharedPreferences("ad", Context.MODE_PRIVATE).edit().putInt("alreadyShow", 0)
            .commit();
    }

    public static void setAdShowTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
        int alreadyShowTime = sp.getInt("alreadyShow", 0);
        int needShowTime = sp.getInt("needShow", 0);
        LogUtil.d(TAG, "AdShowTime(context)="+getAdShowTime(context));
        // The counter saturates at needShow, so with needShow 0 it stays 0, while showTime is
        // still updated on every call.
        if (alreadyShowTime < needShowTime) {
            alreadyShowTime += 1;
        }
        sp.edit().putLong("showTime", System.currentTimeMillis())
                .putInt("alreadyShow", alreadyShowTime)
                .commit();
    }

    public static long getAdShowTime(Context context) {
        return context.getSharedPreferences("ad", Context.MODE_PRIVATE).getLong("showTime", 0);
    }

    public static int getAlreadyShowTime(Context context) {
        return context.getSharedPreferences("ad", Context.MODE_PRIVATE).getInt("alreadyShow", 0);
    }

    public static void setNeedShowTime(Context context, int time) {
        SharedPreferences sp = context.getSharedPreferences("ad", Context.MODE_PRIVATE);

        sp.edit().putInt("needShow", time).commit();
    }

    public static int getNeedShowTime(Context context) {
        return context.getSharedPreferences("ad", Context.MODE_PRIVATE).getInt("needShow", 0);
    }

}
