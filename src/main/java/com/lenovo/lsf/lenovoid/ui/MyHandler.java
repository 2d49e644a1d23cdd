package com.lenovo.lsf.lenovoid.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.lang.ref.WeakReference;

/**
 * Takes the one-key login results for StartLoginingGameActivity: 3000 carries the service token
 * (and, from OneKeyFromSms, the user name in the data "username"), 3001 a failure with an optional
 * "USS-" code, 3002 the start of the attempt.
 */
class MyHandler extends Handler {
	/**
	 * 3002 is not named here; it reaches the default branch and is ignored.
	 */
	private static final String TAG = "MyHandler";
	static final int ONEKEY_SUCCESS = 3000;
	static final int ONEKEY_FAILED = 3001;

	private final WeakReference<StartLoginingGameActivity> mActivity;

	MyHandler(StartLoginingGameActivity activity) {
		// Bound to the main looper, so the activity is only touched on the UI thread even when
		// OneKeyFromSms posts from its own thread.
		super(Looper.getMainLooper());
		// Held weakly, so a login that is still polling does not keep a closed screen in memory.
		mActivity = new WeakReference<StartLoginingGameActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		StartLoginingGameActivity activity = mActivity.get();
		// A result that arrives after the screen has gone is dropped.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		String data = (String) msg.obj;
		LogUtil.d(TAG, "onekey result " + msg.what);
		switch (msg.what) {
		case ONEKEY_SUCCESS:
			String userName = msg.getData().getString("username");
			if (userName != null) {
				activity.mUserName = userName;
			}
			activity.finishLogin(true, data);
			break;
		case ONEKEY_FAILED:
			// The empty string sent on a timeout or a failed SMS is shorter than 3, so it gets no
			// error message and only the failed login.
			if (data != null && data.length() >= 3) {
				activity.handleOnekeyErrorMessage(data);
			}
			activity.finishLogin(false, data);
			break;
		default:
			break;
		}
	}
}
