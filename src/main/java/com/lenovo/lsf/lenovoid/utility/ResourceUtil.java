/*
 * Looks up resource ids by name through ResourceProxy. Each getter passes only its resource type,
 * with no prefixing or other change to the name.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;

import com.lenovo.pop.utility.ResourceProxy;

/**
 * Resource ids by name, the name taken as given.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static int getId(Context context, String name) {
        // Each getter fixes the type, so getId(context, "title") asks for id/title while
        // getStringId(context, "title") asks for string/title.
        return ResourceProxy.getResource(context, "id", name);
    }

    public static int getStringId(Context context, String name) {
        return ResourceProxy.getResource(context, "string", name);
    }

    public static int getDrawableId(Context context, String name) {
        return ResourceProxy.getResource(context, "drawable", name);
    }

    public static int getDimenId(Context context, String name) {
        return ResourceProxy.getResource(context, "dimen", name);
    }
}
