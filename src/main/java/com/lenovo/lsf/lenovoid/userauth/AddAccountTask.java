/*
 * Records a TGT obtained elsewhere as the login of userName, off the main thread, through
 * NormalSingleUserAuthHelper.saveLogin. It then reports the result on the main thread to the
 * optional callback.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.cache.AccountDataCache;

/** Takes a TGT got elsewhere as the login of userName and calls back (true, userName). */
class AddAccountTask extends AsyncTask<Void, Void, Boolean> {
	private final Context context;
	private final String tgtData;
	private final String userName;
	private final OnAuthenListener callback;

	AddAccountTask(Context context, String tgtData, String userName, OnAuthenListener callback) {
		this.context = context;
		this.tgtData = tgtData;
		this.userName = userName;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Without a TGT or a user name nothing is saved, and the callback gets false.
		if (tgtData == null || userName == null) {
			return false;
		}
		NormalSingleUserAuthHelper.saveLogin(context, userName, tgtData);
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (callback != null) {
			// userName is passed back whether or not the save ran, so the data string alone does
			// not show failure.
			callback.onFinished(result, userName);
		}
	}
}
