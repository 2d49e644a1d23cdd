/*
 * Reads an account and a password and checks that neither is empty, then hands both to
 * StartLoginingGameActivity and closes itself. Registering checks that the account is a phone
 * number and sends a code through SendCodeTask in the background. On success it opens the
 * code-entry screen, and on failure it shows an error here. The static callback travels to
 * whichever screen comes next.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.authresult.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.authresult.RegistVerifyResult;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.PatternUtil;
import com.lenovo.pop.utility.ResourceProxy;

/**
 * The account and password login screen, which every failed login falls back to. Logging in goes
 * through StartLoginingGameActivity (type 1); registering sends a code to the phone typed and
 * opens RegistByPhoneConfirmActivity. Extras: rid, username, password, errmsg.
 */
public class PsLoginCommonActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "PsLoginCommonActivity";

	/**
	 * Static and shared by every instance; setCallback must fill it before the screen is started,
	 * or it is passed on as null.
	 */
	static OnAuthenListener callback = null;

	String mRid;
	EditText accountText;
	EditText passwordText;
	TextView errorMsg;
	/**
	 * Non-null only while a send is running; onPostExecute sets it back to null.
	 */
	private SendCodeTask sendCodeTask;

	public static void setCallback(OnAuthenListener cb) {
		PsLoginCommonActivity.callback = cb;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceProxy.getIdentifier(this, "layout", "activity_login_common"));
		Intent intent = getIntent();
		mRid = intent.getStringExtra("rid");
		accountText = findViewById(id("login_account"));
		passwordText = findViewById(id("login_password"));
		errorMsg = findViewById(id("error_msg"));
		// Fills the fields from the extras, so a failed login can reopen this screen with what the
		// user typed and the error text.
		accountText.setText(intent.getStringExtra("username"));
		passwordText.setText(intent.getStringExtra("password"));
		errorMsg.setText(intent.getStringExtra("errmsg"));
		findViewById(id("login_btn")).setOnClickListener(this);
		findViewById(id("regist_btn")).setOnClickListener(this);
	}

	@Override
	public String getCustomTitle() {
		return getString(stringInternal("title_login"));
	}

	@Override
	public void onClick(View v) {
		// The account is trimmed but the password is not, so spaces in a password are kept.
		String account = accountText.getText().toString().trim();
		if (v.getId() == id("login_btn")) {
			String password = passwordText.getText().toString();
			// The account is checked first, so when both are empty only the account error shows.
			if (TextUtils.isEmpty(account)) {
				// setText with an int shows the string resource with that id.
				errorMsg.setText(stringInternal("error_empty_account"));
			} else if (TextUtils.isEmpty(password)) {
				errorMsg.setText(stringInternal("error_empty_password"));
			} else {
				login(account, password);
			}
		} else if (v.getId() == id("regist_btn")) {
			if (!PatternUtil.checkPhoneNum(account)) {
				errorMsg.setText(stringInternal("error_phone_number"));
			} else if (sendCodeTask == null) {
				errorMsg.setText("");
				sendCodeTask = new SendCodeTask();
				sendCodeTask.execute(account);
			}
		}
	}

	private void login(String account, String password) {
		LogUtil.d(TAG, "login with password");
		if (callback != null) {
			// When callback is null, StartLoginingGameActivity keeps whatever callback it already
			// held.
			StartLoginingGameActivity.setCallback(callback);
		}
		Intent intent = new Intent(this, StartLoginingGameActivity.class);
		intent.putExtra("rid", mRid);
		intent.putExtra("username", account);
		intent.putExtra("password", password);
		// Type 1 tells StartLoginingGameActivity to log in with the username and password extras.
		intent.putExtra("startgametype", 1);
		startActivity(intent);
		finish();
	}

	/** The text for a code that could not be sent. */
	static int sendCodeError(Context context, RegistVerifyResult result) {
		// A network error gets its own text; every other failed result shares one generic message.
		return ResourceProxy.getIdentifier(context, "string",
				result == RegistVerifyResult.NETWORK_ERROR ? "string_no_net_work" : "string_send_code_failed");
	}

	/** Sends the registration code, then opens the screen where it is entered. */
	class SendCodeTask extends AsyncTask<String, Void, RegistVerifyResult> {
		private String phone;

		@Override
		protected RegistVerifyResult doInBackground(String... params) {
			// phone is set on the background thread and read in onPostExecute, which AsyncTask
			// runs after doInBackground returns.
			phone = params[0];
			return LenovoIdServerApi.requestRegisterVerifyCode(PsLoginCommonActivity.this, phone);
		}

		@Override
		protected void onPostExecute(RegistVerifyResult result) {
			// Cleared before any outcome is handled, so the register button works again after a
			// failure.
			sendCodeTask = null;
			LogUtil.d(TAG, "send code: " + result);
			if (result != RegistVerifyResult.SUCCESS) {
				errorMsg.setText(sendCodeError(PsLoginCommonActivity.this, result));
				return;
			}
			RegistByPhoneConfirmActivity.setCallback(callback);
			Intent intent = new Intent(PsLoginCommonActivity.this, RegistByPhoneConfirmActivity.class);
			// The rid is passed under the extra name "authtokenType", which the code-entry screen
			// reads.
			intent.putExtra("authtokenType", mRid);
			intent.putExtra("registAccount", phone);
			// This screen is not finished, so Back from the code-entry screen returns here.
			startActivity(intent);
		}
	}
}
