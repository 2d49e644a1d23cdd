/*
 * Receives push messages and logs the "body" string extra twice, once at info and once at error
 * level; the other push callback, onReceivePT, does nothing.
 */
package com.lenovo.lsf.gamesdk.receiver;

import android.content.Context;
import android.content.Intent;

import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.push.PushMessageReceiver;

public class GameSdkReceiver extends PushMessageReceiver{
	private static final String TAG = "GameSdkReceiver";
	@Override
	public void onReceiveMsg(Context context, Intent intent) {
		// getStringExtra gives null when the extra is missing, which is logged as "body=null".
		String body = intent.getStringExtra("body");
		LogUtil.i(TAG, "body="+body);
		LogUtil.e("body="+body);
	}
	@Override
	public void onReceivePT(Context context, Intent intent) {
	}
}
