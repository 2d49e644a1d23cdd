package com.lenovo.pop.advertise;

import android.content.Context;

import com.lenovo.lsf.lenovoid.utility.NetworkUtil;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Helpers of the ad code for the network check, MD5 hashing and the current time.
 */
public class ClockUtil {

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.hasNetwork(context);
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
