/*
 * Trades the service token stData for a ticket granting ticket on a background thread, then
 * reports the result on the UI thread. The ticket is saved as stUsername's login only when it is
 * not null and does not start with "USS". The callback gets the same verdict.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.authresult.LenovoIdServerApi;

/** Trades an ST of appId for a TGT, makes stUsername the logged-in account, and calls back with the TGT or the error. */
class TgtDataTask extends AsyncTask<Void, Void, String> {
	private final Context context;
	private final String stData;
	private final String stUsername;
	private final String appId;
	private final OnAuthenListener callback;

	TgtDataTask(Context context, String stData, String stUsername, String appId, String userInfo,
			OnAuthenListener callback) {
		this.context = context;
		this.stData = stData;
		this.stUsername = stUsername;
		this.appId = appId;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Void... params) {
		String tgt = LenovoIdServerApi.addAccountByToken(context, appId, stData);
		if (tgt != null && !tgt.startsWith("USS")) {
			NormalSingleUserAuthHelper.saveLogin(context, stUsername, tgt);
		}
		return tgt;
	}

	@Override
	protected void onPostExecute(String tgt) {
		if (callback != null) {
			// A null reply gives (false, null), and a "USS" code gives (false, that code), so
			// callers should not assume the string is present on failure.
			callback.onFinished(tgt != null && !tgt.startsWith("USS"), tgt);
		}
	}
}
