package com.lenovo.lsf.lenovoid.userauth;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Asks the auth server for a TGT in exchange for the cloud host's st; calls back (true, reply body) on a 200. */
class StTokenRequest implements Runnable {
	private final String st;
	private final OnAuthenListener callback;

	StTokenRequest(String st, OnAuthenListener callback) {
		this.st = st;
		this.callback = callback;
	}

	@Override
	public void run() {
		String body = "";
		boolean ok = false;
		try {
			// The st is URL-encoded because it goes into the query; AUTH_URL must end where "st="
			// can follow.
			HttpURLConnection conn = (HttpURLConnection) new URL(CloudAuth.AUTH_URL + "st="
					+ URLEncoder.encode(st, "UTF-8")).openConnection();
			// Each timeout is 20 s, so a dead server is given up on after 20 s to connect and 20 s
			// to read.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// The body is read only on a 200; any other code gives (false, "").
			ok = conn.getResponseCode() == 200;
			if (ok) {
				body = CloudAuth.getInstance().connectStreamResult(conn);
			}
			conn.disconnect();
		} catch (Exception e) {
			LogUtil.e(CloudAuth.TAG, "getTgtBySt failed: " + e);
		}
		// Always called, on this thread; an exception, or a 200 with an empty body, reports false.
		callback.onFinished(ok && body.length() > 0, body);
	}
}
