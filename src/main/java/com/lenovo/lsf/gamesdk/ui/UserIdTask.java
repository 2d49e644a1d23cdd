/*
 * Background task that fetches a login ticket, resolves it to a user id stored on the callback's
 * activity, then passes that id to initPop on the main thread.
 */
package com.lenovo.lsf.gamesdk.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

class UserIdTask extends AsyncTask<Void, String, String>{
	
	final LoginCallback callback;
	
	UserIdTask(LoginCallback loginCallback) {
		callback = loginCallback;
	}

	@Override
	protected String doInBackground(Void... params) {
		String stData = LenovoIDApi.getStData(callback.activity, "pay.example", true);
		// The activity field is written on the worker thread, and onPostExecute receives the same
		// value as its result.
		callback.activity.userId = LenovoIDApi.getUserId(callback.activity, stData, "pay.example").userId;
		// the ticket itself is not written to the log
		LogUtil.i("fastonekey", "getStData done");
		return callback.activity.userId;
	}

	@Override
	protected void onPostExecute(String result) {
		callback.activity.initPop(result);
	}
	
}
