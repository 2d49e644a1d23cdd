package com.lenovo.lsf.pay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.lenovo.lsf.pay.plugin.alipayquick.OnAlipayQuickCallBack;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.pay.utils.NotificationBarUtil;
import com.lenovo.lsf.pay.utils.ResourceProxy;

/**
 * A transparent pass-through activity. It forwards its launching intent to the static callback and
 * closes immediately.
 */
public class TempVBTypeChooseActivity extends Activity {

	private Context mContext;
	/**
	 * Static, so the callback must be set before this activity starts. If it is not, the intent is
	 * logged and dropped.
	 */
	private static OnAlipayQuickCallBack callback = null;
	public static void setCallback(OnAlipayQuickCallBack call) {
		callback = call;
	}
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = TempVBTypeChooseActivity.this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
		    // Translucent status and navigation bars exist only from KitKat on, hence the version
		    // check.
		    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		    NotificationBarUtil.getInstance().setDarkStatus(window, false);
		}
		// requestWindowFeature must run before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceProxy.layout(mContext, "com_lenovo_lsf_pay_activity_pay_result"));
		if (callback != null) {
			callback.onResult(getIntent());
		} else {
			LogUtil.i("paysdk",
					"TempVBTypeChooseActivity callback ==null");
		}
		// Finishes on every path, including when no callback was registered.
		finish();
	}

}
