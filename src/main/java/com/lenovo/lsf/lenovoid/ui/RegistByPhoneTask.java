package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.authresult.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.cache.AccountDataCache;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

/**
 * Registers a phone number with the code that was sent to it and keeps the new account's ticket
 * granting ticket, so that a service token can then be had without a password.
 */
class RegistByPhoneTask extends AsyncTask<String, Boolean, Boolean> {
	private static final String TAG = "RegistByPhoneTask";
	private final Context context;
	private String error;

	RegistByPhoneTask(Context context) {
		// The application context, because the task can outlive the screen that started it.
		this.context = context.getApplicationContext();
	}

	protected void registWithPhone(String phone, String verifyCode, String areaCode) {
		LogUtil.d(TAG, "regist with phone");
		// An AsyncTask executes only once, so each registration needs a new instance.
		execute(phone, verifyCode, areaCode);
	}

	/** The "USS-" code of the failed registration, or null. */
	String getError() {
		return error;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String phone = params[0];
		String tgt = LenovoIdServerApi.regLogin(context, phone, params[1], params[2]);
		// A null reply and a "USS-..." code both fail; error is null in the first case.
		if (tgt == null || tgt.startsWith("USS")) {
			error = tgt;
			return false;
		}
		// The TGT is stored under the phone number, the name of the new account.
		AccountDataCache.getInstance().storeRecord(context, "TgtData", phone, tgt);
		return true;
	}
}
