/*
 * Second step of phone registration: it shows the number in groups, runs a 60-second countdown
 * before a new code may be requested, and fills the code field from incoming SMS. The entered code
 * is validated and submitted through RegistTask. On success, the static callback is passed on,
 * StartLoginingGameActivity starts, and all activities close. The registTask and
 * getSMSVerifyCodeTask fields are non-null only while a request is pending, which keeps duplicates
 * from starting. isRunningTask blocks the back key during registration.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.utility.ErrorUtil;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PatternUtil;
import com.lenovo.pop.utility.ResourceProxy;

@SuppressLint("NewApi")
public class RegistByPhoneConfirmActivity extends BaseActivity implements
		View.OnClickListener {

	Button resendButton;
	private TextView phoneNumberView;
	EditText verifyCodeText;
	Button commitButton;
	String rid;
	String mPhone;
	String verifyCode;
	TextView errorMsg;
	String strSecondText;
	LenovoSMSReceiver smsReceiver;
	/**
	 * Set while RegistTask runs so onBackPressed ignores the back key.
	 */
	boolean isRunningTask = false;
	private TextView privacyLink;

	static OnAuthenListener callback = null;

	private GetSMSVerifyCodeTask getSMSVerifyCodeTask;
	CountDownTimer countDown;

	/**
	 * Fills the field only while it is empty, so a code the user has typed is never overwritten. A
	 * null result becomes an empty string.
	 */
	class VerifyCodeReceiver implements LenovoSMSReceiver.SmsVerifyCodeReceiver {
		@Override
		public void verifyCode(String result) {
			if (verifyCodeText != null
					&& TextUtils.isEmpty(verifyCodeText.getText().toString())) {
				verifyCodeText.setText(result != null ? result : "");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance is closed right away instead of being rebuilt.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		setContentView(ResourceProxy.getResource(this, "layout",
				"com_lenovo_lsf_activity_regist_by_phone_step2"));
		setFinishOnTouchOutside(false);
		Intent intent = getIntent();
		rid = intent.getStringExtra("authtokenType");
		mPhone = intent.getStringExtra("registAccount");
		strSecondText = getString(ResourceProxy.getResource(this, "string",
				"com_lenovo_lsf_string_second_text"));
		verifyCodeText = findViewById(id("verify_code_etext"));
		phoneNumberView = findViewById(id("phone_send"));

		// Splits the number into 3-4-4 groups, for example "12345678901" becomes "123 4567 8901".
		// The extra must have at least 11 characters or substring throws.
		String phoneFormat = String.format("%s %s %s", mPhone.substring(0, 3),
				mPhone.substring(3, 7), mPhone.substring(7, 11));

		phoneNumberView.setText(phoneFormat);

		resendButton = findViewById(id("resend_btn"));
		resendButton.setOnClickListener(this);

		commitButton = findViewById(id("commit_btn"));
		commitButton.setOnClickListener(this);
		privacyLink = findViewById(ResourceProxy.getIdentifier(
				RegistByPhoneConfirmActivity.this, "id", "privacylink"));
		privacyLink.setOnClickListener(this);
		errorMsg = findViewById(id("error_msg"));

		// The SMS observer is registered here and unregistered in onDestroy.
		if (smsReceiver == null) {
			smsReceiver = new LenovoSMSReceiver(this,
					new VerifyCodeReceiver());
		}

		// Resend stays disabled and grey until the countdown finishes and reset() re-enables it.
		resendButton.setEnabled(false);
		resendButton.setTextColor(Color.parseColor("#d1d1d1"));
		countDown = new CountDown(60000L).start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == id("resend_btn")) {
			resend();
		} else if (id == id("commit_btn")) {
			if (checkInput())
				startRegist();
		} else if (id == id("privacylink")) {
			Intent intent = new Intent();
			intent.setData(Uri
					.parse("https://passport.example/staticid/zh/privacy.html"));
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(intent);
		}
	}

	/**
	 * Checks run in this order: empty, code pattern, network. The first failure is shown in
	 * errorMsg, and the method returns true only if all pass. verifyCode is stored for
	 * startRegist.
	 */
	private boolean checkInput() {
		boolean result = false;
		verifyCode = verifyCodeText.getText().toString();
		if (TextUtils.isEmpty(verifyCode)) {
			errorMsg.setText(stringInternal("error_empty_verycode"));
		} else if (!PatternUtil.checkCode(verifyCode)) {
			errorMsg.setText(ResourceProxy.getResource(this, "string",
					"com_lenovo_lsf_string_captcha_pattern_is_wrong"));
		} else if(!NetworkUtil.hasNetwork(this)){
			errorMsg.setText(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_no_net_work"));
		}else {
			result = true;
		}
		return result;
	}

	RegistTask registTask;

	/**
	 * A non-null registTask means a submission is pending, so further taps are ignored until
	 * onPostExecute or onCancelled clears it.
	 */
	private void startRegist() {

		if (registTask == null) {
			registTask = new RegistTask(this);
			registTask.registWithPhone(mPhone, verifyCode, getPhoneAreaCode());
		}
	}

	private String getPhoneAreaCode() {
		return getString(stringInternal("phone_area_code"));
	}

	@Override
	protected void onDestroy() {
		if (countDown != null) {
			countDown.cancel();
		}
		if (smsReceiver != null) {
			smsReceiver.unRegist();
			smsReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (isRunningTask) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	public String getCustomTitle() {
		return getString(stringInternal("title_regist"));
	}

	/**
	 * Ticks every 1000 ms. Integer division shows whole seconds, so 59500 ms left displays as 59.
	 */
	class CountDown extends CountDownTimer {

		public CountDown(long millisInFuture) {
			super(millisInFuture, 1000);
		}

		@Override
		public void onFinish() {
			reset();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			resendButton.setText(getString(stringInternal("string_repeat_send")) + "("
					+ millisUntilFinished / 1000 + strSecondText + ")");
		}

	}

	class RegistTask extends RegistByPhoneTask {
		final RegistByPhoneConfirmActivity activity;

		RegistTask(RegistByPhoneConfirmActivity regist) {
			super(regist);
			this.activity = regist;
		}

		@Override
		protected void onPreExecute() {
			if (activity.commitButton != null) {
				activity.commitButton.setEnabled(false);
			}
			activity.isRunningTask = true;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {

		}

		@Override
		protected void onPostExecute(Boolean result) {
			activity.registTask = null;
			Intent intent = new Intent();
			activity.setResult(Activity.RESULT_OK, intent);
			if (activity.commitButton != null) {
				activity.commitButton.setEnabled(true);
			}
			if (result) {
				if (RegistByPhoneConfirmActivity.callback != null) {
					StartLoginingGameActivity
							.setCallback(RegistByPhoneConfirmActivity.callback);
				}
				AnalyticsDataHelper.trackEvent("lenovoid_signup",
						"clk_signup_phone_r_s", activity.mPhone, 1, new ParamMap());
				final Intent intentlogin = new Intent(activity,
						StartLoginingGameActivity.class);
				intentlogin.putExtra("rid", activity.rid);
				intentlogin.putExtra("username", activity.mPhone);
				intentlogin.putExtra("verifycode", activity.verifyCode);
				Bundle bundle = new Bundle();
				bundle.putInt("startgametype", 2);
				intentlogin.putExtras(bundle);
				activity.startActivity(intentlogin);
				activity.closeAllActivity();
			} else {
				activity.errorMsg.setText(ErrorUtil.getRegistError(
						activity.getBaseContext(), getError()));
				AnalyticsDataHelper.trackEventFail("lenovoid_signup",
						"clk_signup_phone_r_f", getError());
			}
			activity.isRunningTask = false;
		}

		@Override
		protected void onCancelled() {
			if (activity.commitButton != null) {
				activity.commitButton.setEnabled(true);
			}
			activity.registTask = null;
			activity.errorMsg.setText(ErrorUtil.getRegistError(
					activity.getBaseContext(), getError()));
		}

	}

	public static void setCallback(OnAuthenListener callback) {
		RegistByPhoneConfirmActivity.callback = callback;
	}

	/**
	 * Starts an SMS request only if none is held. The field is cleared only in reset(), so another
	 * request waits until the countdown ends.
	 */
	private void resend() {
		errorMsg.setText("");
		
		if(getSMSVerifyCodeTask == null) {
			getSMSVerifyCodeTask = new GetSMSVerifyCodeTask(this);
			getSMSVerifyCodeTask.execute(mPhone);
		}
	}

	/**
	 * Called when the countdown ends. It re-enables resend in green and clears the SMS task so a
	 * new request can start.
	 */
	final void reset(){
		resendButton.setText(getString(ResourceProxy.getResource(this, "string",
				"com_lenovo_lsf_string_send_again")));
		
		resendButton.setEnabled(true);
		resendButton.setTextColor(Color.parseColor("#60b43c"));
		
		getSMSVerifyCodeTask = null;
	}
}
