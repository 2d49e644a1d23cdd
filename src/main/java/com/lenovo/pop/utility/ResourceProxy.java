/*
 * Resolves Android resource names to integer ids in the calling app's package, and returns -1 when
 * the context or a required argument is null. getIdentifier also prefixes every name whose type is
 * not id, while getAndroidId looks names up in the framework's own android package.
 */
package com.lenovo.pop.utility;

import android.content.Context;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

public class ResourceProxy {

    private static final String TAG = "ResourceProxy";

    public static int getIdentifier(Context context, String type, String name) {

        int identifier;

        if (context == null) {
            LogUtil.e(TAG, " getIdentifier : context is null");
            identifier = -1;
        } else {
            // Only id lookups use the name as given, and every other type gets the fixed prefix,
            // so callers pass the unprefixed name.
            if (!"id".equals(type)) {
                name = "com_lenovo_lsf_" + name;
            }

            identifier = context.getResources().getIdentifier(name, type, context.getPackageName());
        }

        return identifier;
    }

    public static int getResource(Context context, String type, String name) {

        // The name is not checked here. A resource that isn't found yields 0 from Resources, so
        // callers must tell that apart from this -1 for missing arguments.
        if ((context == null) || (type == null)) {
            return -1;
        }

        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String str) {

        if ((null != context) && (null != str))
            return getResource(context, "layout", str);

        return -1;

    }

    public static int getId(Context context, String str) {

        if ((null != context) && (null != str))
            return getResource(context, "id", str);

        return -1;
    }

    public static int getString(Context context, String str) {

        if ((null != context) && (null != str))
            return getResource(context, "string", str);
        return -1;
    }

    public static int getAndroidId(Context context, String str) {

        if ((null != context) && (null != str))
            return context.getResources().getIdentifier(str, "id", "android");
        return -1;

    }

    private ResourceProxy() {
    }
}
