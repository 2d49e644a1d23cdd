package com.lenovo.lsf.lenovoid.authresult;

import android.content.Context;

/** Base URLs of the account servers; paths are appended to them as they are. */
public class ServerAddress {
    public static String getUrl(Context context, String key) {
        return "http://" + key + ".example/";
    }
}
