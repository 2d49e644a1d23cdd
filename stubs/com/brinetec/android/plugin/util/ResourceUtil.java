/*
 * Stand-in for the resource helper of the bank-card payment plugin, which no registry serves: a
 * resource id of the host app by name and type.
 */
package com.brinetec.android.plugin.util;

import android.content.Context;

public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
