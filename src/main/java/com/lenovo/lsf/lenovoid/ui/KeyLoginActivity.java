/*
 * Shows a top-aligned welcome screen after a key login that greets the user by name and waits for
 * one of two outcomes. A tap on the account button opens the account page through UserAuthManager
 * and closes this screen. Otherwise, after a delay read from app metadata and only when
 * Utility.isGame() holds, it fetches a token in the background and hands it to the static listener
 * before closing. The mbChangeAccount flag is shared by the click handler, the delayed runnable
 * and newHandler, so a switch stops the token from being reported. The static listeners must be
 * set through setLisener and setCallback before this screen starts.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.pop.utility.ResourceProxy;

public class KeyLoginActivity extends Activity {
	private static final String TAG = "WelcomeActivity";
	private static final int spreadrequestCode = 10;
	protected static final int MESSAGE_SHOW_VBCENTER = 0;
	String mUserName;

	private Button mAccountManager;
	private TextView mName;

	private Context mContext;
	String mRid;
	/**
	 * Runs once the decor view is attached to the window manager, so its layout params can be
	 * changed and pushed back with updateViewLayout.
	 */
	public void onAttachedToWindow() 
	{
		super.onAttachedToWindow();
		View view = getWindow().getDecorView();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
		// 修改view的对齐方式为顶部对齐
		params.gravity = Gravity.TOP;
		// 将其宽度设置为屏幕宽度
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindowManager().updateViewLayout(view, params);
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Cleared on each creation so the delayed runnable and newHandler may report the token
		// unless the user switches accounts.
		mbChangeAccount = false;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceProxy.getLayout(mContext, "com_lenovo_lsf_sso_suss"));
		mUserName = getIntent().getStringExtra("uname");
		mRid = getIntent().getStringExtra("rid");
		

		TextView view = findViewById(getIdentifier(KeyLoginActivity.this, "id", "keylogin_toast_logined") );
		// The greeting text depends on whether NormalSingleUserAuthHelper reports a first login.
		if(NormalSingleUserAuthHelper.isFirstLogin()){
			view.setText(getString(ResourceProxy.getResource(KeyLoginActivity.this, "string", "com_lenovo_lsf_string_welcome_text")));
		}else{
			view.setText(getString(ResourceProxy.getResource(KeyLoginActivity.this, "string", "com_lenovo_lsf_string_welcome_comeback")));
		}
		mName = findViewById( getIdentifier(KeyLoginActivity.this, "id", "keylogin_name"));
        if(mName!=null){
        	mName.setText(mUserName);
        }

		mAccountManager = findViewById(getIdentifier(KeyLoginActivity.this, "id", "account_manager"));
		if(mAccountManager != null) {
			mAccountManager.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					AnalyticsDataHelper.trackEvent("lenovoid_swich_account", "switch_account");
					AnalyticsDataHelper.trackEventCommon("lenovosdk",
							"sdk_logout");
					// Only the first tap acts, so repeated taps cannot open the account page
					// twice. mbChangeAccount is set before finish() so a pending delayed runnable
					// or token message skips the report.
					if (mbFirstClick) {
						mbFirstClick = false;
						mbChangeAccount = true;
						LogUtil.d("LenovoLogin",
								"--!!!setupBreak!!!!!!--KeyLoginActivity.onClick.showAccountPage--");

						UserAuthManager.getInstance().showAccountPage(
								KeyLoginActivity.this, mRid, mCallback);
						finish();
					}
				}

			});
		}
		// The delay in seconds comes from metadata: "5" gives 5, "0" or "-2" gives 0, "15" falls
		// back to 3, and a non-number or missing value keeps the default 3.
		String time = Utility.getLenovoMetaData("lenovoid:welcomeFrame", mContext);
		int sleeptime = 3;
		if(!TextUtils.isEmpty(time)){
			try {
				int temp = Integer.parseInt(time);
				if(temp <= 0){
					sleeptime = 0;
				}else if(temp <=10){
					sleeptime = temp;
				}else {
					sleeptime = 3;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		Handler handler = new Handler();
		// Fires after sleeptime*1000 ms, for example 5000 ms for a value of 5. It starts the token
		// fetch only when no account switch has happened.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(!mbChangeAccount&&Utility.isGame()){
					LogUtil.d("LenovoLogin", "--!!!setup--KeyLoginActivity.popWithst!!!!!!--");
					popWithst();
				}
			}
		}, sleeptime*1000);
		

	}
	 /**
	  * Written on the background thread in popWithst.
	  */
	 String userId = "";
	/**
	 * Gets the token and the user id off the main thread, then passes the token to newHandler as
	 * message 0. The message is handled on the main thread.
	 */
	final void popWithst() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String st = LenovoIDApi.getStData(KeyLoginActivity.this,
						mRid, true);
				userId = LenovoIDApi.getUserId(
						KeyLoginActivity.this, st, mRid).getUserId();
				return st;
			}

			@Override
			protected void onPostExecute(String result) {
				Message message = new Message();
				message.what = 0;
				message.obj = result;
				newHandler.sendMessage(message);
			}
		}.execute();
	}
	/**
	 * For message 0, it reports success with the token to mLisener and closes the screen, but only
	 * if the user has not chosen to switch accounts in the meantime.
	 */
	Handler newHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				if(!mbChangeAccount){
					if (mLisener != null) {
						mLisener.onFinished(true, (String) msg.obj);
					}
					finish();
				}
				break;
			}

		}
	};
	/**
	 * Static, so the listeners are shared by every instance and stay set after this activity is
	 * destroyed.
	 */
	static OnAuthenListener mLisener;
	boolean mbFirstLogin = true;
	boolean mbFirstClick = true;
	static OnAuthenListener mCallback;
	boolean mbChangeAccount = false;
	
	public static void setCallback(OnAuthenListener mCallback) {
		KeyLoginActivity.mCallback = mCallback;
	}
	public static void setLisener(OnAuthenListener lisener) {
		KeyLoginActivity.mLisener = lisener;
	}
	/**
	 * Resources of type "id" are looked up by the bare name, while other types get the
	 * "com_lenovo_lsf_" prefix. For example, ("string", "welcome") resolves
	 * "com_lenovo_lsf_welcome". A null context yields -1.
	 */
	public static int getIdentifier( Context cxt,String type,String name ){
		if(cxt== null)
			return -1;
		return cxt.getResources().getIdentifier(( "id".equals( type ) ? name : "com_lenovo_lsf_" + name ), type, cxt.getPackageName());
	}
	@Override
	protected void onDestroy() {
		if(mLisener != null&&!mbChangeAccount)
		{
		}
		super.onDestroy();
	}

	/**
	 * The back key is ignored, so the screen closes only through an account switch or a token
	 * report.
	 */
	@Override
	public void onBackPressed(){
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
	}
}
