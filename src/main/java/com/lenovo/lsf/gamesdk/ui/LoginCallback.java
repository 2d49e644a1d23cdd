package com.lenovo.lsf.gamesdk.ui;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

/** WelcomeActivity's login callback: after a login, UserIdTask fetches the user id for the splash. */
class LoginCallback implements OnAuthenListener {
	final WelcomeActivity activity;

	LoginCallback(WelcomeActivity welcomeActivity) {
		activity = welcomeActivity;
	}

	@Override
	public void onFinished(boolean ret, String data) {
		LogUtil.i("WelcomeActivity", "login finished: " + ret);
		// Only a successful login fetches the user id. A failure is only logged.
		if (ret) {
			new UserIdTask(this).execute();
		}
	}
}
