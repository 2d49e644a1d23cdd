/*
 * Lets the user pick one-key SMS login or account-and-password login. On a click, it passes its
 * static callback and the rid extra on to the chosen screen, then closes itself.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.pop.utility.ResourceProxy;

/**
 * The SIM login screen: one-key login by SMS (StartLoginingGameActivity, type 0), or the account
 * and password screen. Extras: rid, source.
 */
public class PsLoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so it must be set through setCallback before this screen starts; it is handed on as
	 * it is.
	 */
	static OnAuthenListener callback = null;

	String mRid;

	public static void setCallback(OnAuthenListener cb) {
		PsLoginActivity.callback = cb;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceProxy.getIdentifier(this, "layout", "activity_login_sim"));
		mRid = getIntent().getStringExtra("rid");
		findViewById(id("onekey_login_btn")).setOnClickListener(this);
		findViewById(id("common_login_btn")).setOnClickListener(this);
	}

	@Override
	public String getCustomTitle() {
		return getString(stringInternal("title_login"));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		if (v.getId() == id("onekey_login_btn")) {
			// Type 0 tells StartLoginingGameActivity to do the SMS one-key login.
			StartLoginingGameActivity.setCallback(callback);
			intent = new Intent(this, StartLoginingGameActivity.class);
			intent.putExtra("startgametype", 0);
		} else {
			PsLoginCommonActivity.setCallback(callback);
			intent = new Intent(this, PsLoginCommonActivity.class);
		}
		intent.putExtra("rid", mRid);
		startActivity(intent);
		// Finishing means Back from the next screen does not come back to this choice.
		finish();
	}
}
