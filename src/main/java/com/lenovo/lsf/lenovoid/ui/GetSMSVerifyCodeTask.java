package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.authresult.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.authresult.RegistVerifyResult;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

/**
 * Sends the registration code to the phone again. On success the resend button waits out a new
 * 60 s count-down; on failure the error is shown and the button is offered again.
 */
class GetSMSVerifyCodeTask extends AsyncTask<String, Void, RegistVerifyResult> {
	private static final String TAG = "GetSMSVerifyCodeTask";
	private final RegistByPhoneConfirmActivity activity;

	GetSMSVerifyCodeTask(RegistByPhoneConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// Disabled first, so the code cannot be asked for twice while a request runs.
		activity.resendButton.setEnabled(false);
	}

	@Override
	protected RegistVerifyResult doInBackground(String... params) {
		// The first execute() argument is sent; calling execute() with no argument throws here.
		return LenovoIdServerApi.requestRegisterVerifyCode(activity, params[0]);
	}

	@Override
	protected void onPostExecute(RegistVerifyResult result) {
		LogUtil.d(TAG, "resend code: " + result);
		if (result == RegistVerifyResult.SUCCESS) {
			// The text turns grey while the count-down runs; nothing here enables the button
			// again.
			activity.resendButton.setTextColor(Color.parseColor("#d1d1d1"));
			// 60000L ms is the 60 s wait before the next resend.
			activity.countDown = activity.new CountDown(60000L).start();
		} else {
			activity.errorMsg.setText(PsLoginCommonActivity.sendCodeError(activity, result));
			activity.reset();
		}
	}
}
