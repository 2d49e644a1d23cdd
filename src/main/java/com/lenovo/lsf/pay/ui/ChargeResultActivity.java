/*
 * Shows the result of a charge. The integer extra "charge_result" picks the layout: 0 gives the
 * success layout and any other value the failure layout. On success, both the button and the timer
 * go through returnToVBCenter, which stops the timer and brings VBCenterActivity forward. On
 * failure, one button closes this screen and the other returns to the center.
 */
package com.lenovo.lsf.pay.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.pay.utils.ResourceProxy;

import java.util.Timer;
import java.util.TimerTask;

public class ChargeResultActivity extends BaseActivity {

	private Context mContext;
	/**
	 * Defaults to 0, so an intent that lacks the extra is shown as a success.
	 */
	private int result = 0;
	private Timer timer;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = ChargeResultActivity.this;
		LogUtil.d("ChargeResultActivity", "ChargeResultActivity onCreate");
		result = getIntent().getIntExtra("charge_result", 0);
		if (result == 0) { // success
			setContentView(ResourceProxy.layout(mContext, "com_lenovo_lsf_pay_activity_charge_result_success"));
		} else {
			setContentView(ResourceProxy.layout(mContext, "com_lenovo_lsf_pay_activity_charge_result_failed"));
		}
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected synchronized void onDestroy() {
		// Cancelling here keeps a pending timer task from launching VBCenterActivity after this
		// screen is gone. This method and returnToVBCenter are both synchronized on the activity,
		// so they do not both cancel and clear the field at once.
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	public String getCustomTitle() {
		return getString(ResourceProxy.string(mContext, "com_lenovo_lsf_pay_charge_result"));
	}

	private void initView() {
		if (result == 0) {
			findViewById(ResourceProxy.id(mContext, "btn_result1")).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					returnToVBCenter();
				}
			});
			// Only the success screen starts a timer. It fires after 5000 ms and then repeats
			// every 5000 ms until returnToVBCenter or onDestroy cancels it.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					returnToVBCenter();
				}
			}, 5000L, 5000L);
		} else {
			findViewById(ResourceProxy.id(mContext,"btn_continue")).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			findViewById(ResourceProxy.id(mContext,"btn_return")).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					returnToVBCenter();
				}
			});
		}
	}

	/**
	 * Runs on the UI thread when the button is tapped and on the Timer's own thread when the task
	 * fires. Clearing the field after cancel makes a second call skip the cancel. If
	 * VBCenterActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the activities above
	 * it, this screen included.
	 */
	final synchronized void returnToVBCenter() {
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		Intent intent = new Intent(ChargeResultActivity.this, VBCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
