package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;

/** Gets an ST for rid for a known user in the background and calls back (true, st) or (false, the error). */
class StDataTask extends Thread {
	private final boolean silently;
	private final Context context;
	private final String rid;
	private final String userName;
	private final OnAuthenListener callback;

	StDataTask(boolean silently, Context context, String rid, String userName, OnAuthenListener callback) {
		this.silently = silently;
		this.context = context;
		this.rid = rid;
		this.userName = userName;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Runs on this thread, and the callback is called here too, not on the main thread.
		String st = NormalSingleUserAuth.getStData(context, rid, userName, null, silently, null, null);
		if (callback != null) {
			// On null, the error text comes from ErrorManager rather than from the call itself.
			callback.onFinished(st != null, st != null ? st : ErrorManager.getInstance().getErrorMessage());
		}
	}
}
