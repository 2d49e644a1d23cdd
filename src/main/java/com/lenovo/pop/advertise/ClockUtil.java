package com.lenovo.pop.advertise;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.commons.codec.digest.DigestUtils;

public class ClockUtil {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** MD5 of the UTF-8 text, as lower-case hex. */
	public static String hash(String text) {
		return DigestUtils.md5Hex(text);
	}

	/** Milliseconds since the epoch, the unit of AdItem's start and end times. */
	public static long currentTime() {
		return System.currentTimeMillis();
	}
}
