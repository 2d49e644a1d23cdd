package com.lenovo.lsf.pay.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package; the names already carry their prefix.
 */
public class ResourceProxy {

    private static int get(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource of that type and name exists in the app's
        // package. Callers get 0, not an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int layout(Context context, String name) {
        return get(context, "layout", name);
    }

    public static int id(Context context, String name) {
        return get(context, "id", name);
    }

    public static int string(Context context, String name) {
        return get(context, "string", name);
    }

    public static int drawable(Context context, String name) {
        return get(context, "drawable", name);
    }
}
