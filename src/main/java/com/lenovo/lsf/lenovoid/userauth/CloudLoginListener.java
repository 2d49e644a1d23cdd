package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.cache.AccountDataCache;

import org.json.JSONObject;

/**
 * Takes the auth server's reply {"tgt":...} for the cloud account: the cloud user is logged in with that
 * TGT, and callback gets (true, the cloud st).
 */
class CloudLoginListener implements OnAuthenListener {
	private final Context context;
	private final OnAuthenListener callback;

	CloudLoginListener(Context context, OnAuthenListener callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onFinished(boolean ret, String data) {
		String tgt = null;
		try {
			// JSON that does not parse (including null data) and a reply without "tgt" both leave
			// tgt null and count as a failure.
			tgt = ret ? new JSONObject(data).optString("tgt", null) : null;
		} catch (Exception e) {
			// not a reply of the auth server
		}
		if (tgt == null) {
			// On failure the raw reply is passed on unchanged.
			callback.onFinished(false, data);
			return;
		}
		// State is set before the callback, so the listener already sees the cloud user as logged
		// in.
		CloudAuth.tgtData = tgt;
		CloudAuth.isLogin = true;
		AccountDataCache.getInstance().storeRecord(context, "TgtData", CloudAuth.userName, tgt);
		// Success hands over CloudAuth.stData, not the TGT.
		callback.onFinished(true, CloudAuth.stData);
	}
}
