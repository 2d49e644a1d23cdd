/*
 * Hub screen that shows the user's balance and links to charging, the two record lists and an info
 * dialog. onCreate copies the account and token from the intent into the shared UserInfoManager
 * and sets the signing key. onResume rebinds the views and reconciles UserInfoManager with
 * curAccountName. With a token, refreshBalanceView fetches the balance and redraws it through
 * handleAccount. Without one, startStDataTask fetches a token in the background and starts login
 * if none comes back. GET_ACCOUNTS permission results rerun either the token fetch or the
 * account-name lookup.
 */
package com.lenovo.lsf.pay.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.pay.PayManager;
import com.lenovo.lsf.pay.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.pay.net.IServiceListener;
import com.lenovo.lsf.pay.net.PayServiceModelImpl;
import com.lenovo.lsf.pay.net.ServiceManager;
import com.lenovo.lsf.pay.net.request.AbstractRequest;
import com.lenovo.lsf.pay.net.request.STDataRequest;
import com.lenovo.lsf.pay.net.request.UserInfoRequest;
import com.lenovo.lsf.pay.net.response.BaseResponse;
import com.lenovo.lsf.pay.net.response.STDataResponse;
import com.lenovo.lsf.pay.net.response.UserInfoResponse;
import com.lenovo.lsf.pay.userdata.UserInfoManager;
import com.lenovo.lsf.pay.utils.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.pay.utils.NotificationBarUtil;
import com.lenovo.lsf.pay.utils.PermissionUtil;
import com.lenovo.lsf.pay.utils.PreferencesHelper;
import com.lenovo.lsf.lenovoid.utility.ReflectUtils;
import com.lenovo.lsf.pay.utils.ResourceProxy;
import com.lenovo.lsf.pay.utils.StringUtil;
import com.lenovo.pop.utility.ToastUtils;

@SuppressLint("NewApi")
public class VBCenterActivity extends Activity implements OnClickListener {

	private static final String TAG = "VBCenterActivity";
	/**
	 * Identifier sent with STDataRequest when asking for a token.
	 */
	private static final String RID = "cashier.example";
	private TextView tv_vb_amount;
	private String curAccountName;
	private PreferencesHelper mHelper;
	Context mContext;
	private ImageButton back;

	private String mAppName;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("vbsdkversion", "sdk version code= 20160425  version name = V5.1.0");
		mContext = VBCenterActivity.this;

		// Uses the app's own label as the name shown in permission dialogs, and falls back to a
		// string resource if the package lookup throws.
		try{
			mAppName = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.loadLabel(getPackageManager()).toString();
		}catch (Exception e){
			mAppName = getString(ResourceProxy.string(mContext,"com_lenovo_lsf_pay_cur_app_name"));
			e.printStackTrace();
		}

		if(mContext == null) {
			finish();
		}

		LogUtil.d(TAG, "VBCenterActivity onCreate");

		// From API 19 the status and navigation bars are made translucent. requestWindowFeature
		// has to run before setContentView, or the platform throws.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
		    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		    NotificationBarUtil.getInstance().setDarkStatus(window, false);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceProxy.layout(mContext, "com_lenovo_lsf_pay_activity_vbcenter"));
		Intent intent = this.getIntent();
		curAccountName = intent.getStringExtra("current_account");
		// A missing or empty extra leaves the value already held by UserInfoManager untouched.
		if (null != curAccountName && !curAccountName.isEmpty()) {
			UserInfoManager.getInstance().accountName = curAccountName;
		}
		String st = intent.getStringExtra("current_st");
		if (null != st && !st.isEmpty()) {
			UserInfoManager.getInstance().setSt(st);
		}
		String payAppId = PayManager.getInstance().getmPayAppId();
		String paySecret = PayManager.getInstance().getmPaySecret();
		// The key is set only when both the app ID and the secret are non-empty. Otherwise the app
		// ID is replaced with a fixed value and no key is set here.
		if (null != payAppId && !payAppId.isEmpty() && null!=paySecret && !paySecret.isEmpty()) {
			ServiceManager.getInstance().setPRIVATE_KEY(paySecret);
		} else {
			PayManager.getInstance().setmPayAppId("YOUR_PAY_APP_ID");
		}
		mHelper = new PreferencesHelper(VBCenterActivity.this);
		AnalyticsDataHelper.initAnalyticsTracker(VBCenterActivity.this);
		AnalyticsDataHelper.trackEvent("lenovoid_charge", "vb_center_show");
	}

	/**
	 * Runs on every return to this screen, so the listeners and title are rebound and the balance
	 * is fetched again each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		back = findViewById(ResourceProxy.id(mContext, "base_title_imb"));
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VBCenterActivity.this.finish();
			}
		});
		setUpTitle();
		tv_vb_amount = findViewById(ResourceProxy.id(mContext, "tv_vb_amount"));
		findViewById(ResourceProxy.id(mContext, "vb_charge")).setOnClickListener(this);
		findViewById(ResourceProxy.id(mContext, "rl_charge_record")).setOnClickListener(this);
		findViewById(ResourceProxy.id(mContext, "rl_pay_record")).setOnClickListener(this);
		findViewById(ResourceProxy.id(mContext, "rl_phone_charge")).setOnClickListener(this);
		findViewById(ResourceProxy.id(mContext, "vb_information")).setOnClickListener(this);
		// When no account was passed, or the cached account differs ignoring case, the cached
		// balance and token are cleared so data for another account is not shown. For example,
		// "abc" against a cached "ABC" keeps the cache, while "xyz" clears it.
		if (null == curAccountName
				|| !curAccountName.equalsIgnoreCase(UserInfoManager
						.getInstance().accountName)) {
			UserInfoManager.getInstance().accountName = curAccountName;
			UserInfoManager.getInstance().balance = 0;
			UserInfoManager.getInstance().mSt = null;
		}


		// fall back to the account name known by the Lenovo ID library
		if (TextUtils.isEmpty(curAccountName)){
			shouldCheckGetAccountName();
		}

		// Draws the balance cached now, which is 0 right after a reset, before any network answer
		// arrives.
		handleAccount();

		// With a token the balance can be fetched at once. Otherwise a token has to be obtained
		// first.
		if (!TextUtils.isEmpty(UserInfoManager.getInstance().mSt)) {
			refreshBalanceView();
		} else {
			shouldCheckGetST();
		}

	}

	@Override
	public void onClick(View v) {
		// IDs are resolved at runtime through ResourceProxy, so the branches compare against
		// looked-up values instead of switching on constants.
		int id = v.getId();
		if (id == ResourceProxy.id(mContext, "vb_charge")) {
			charge();
			AnalyticsDataHelper.trackEvent("lenovoid_charge", "vb_center_show", "vb_center_click_charge");
		} else if (id == ResourceProxy.id(mContext, "rl_charge_record")) {
			chargeRecord();
			AnalyticsDataHelper.trackEvent("lenovoid_charge", "vb_center_show", "vb_center_click_charge_record");
		} else if (id == ResourceProxy.id(mContext, "rl_pay_record")) {
			payRecord();
			AnalyticsDataHelper.trackEvent("lenovoid_charge", "vb_center_show", "vb_center_click_pay_record");
		} else if (id == ResourceProxy.id(mContext, "vb_information")) {
			vbInformation();
			AnalyticsDataHelper.trackEvent("lenovoid_charge", "vb_center_show", "vb_center_click_vb_information");
		}
	}

	private boolean hasLogin() {
		return !TextUtils.isEmpty(UserInfoManager.getInstance().getmSt());
	}

	private void notLogin() {
		ToastUtils.makeText(this, ResourceProxy.string(
				mContext, "com_lenovo_lsf_pay_tgt_error"),
				Toast.LENGTH_SHORT).show();
		finish();
	}

	private String getCustomTitle() {
		return getString(ResourceProxy.string(mContext,
				"com_lenovo_lsf_pay_vb_center"));
	}

	private void setUpTitle() {
		((TextView) findViewById(ResourceProxy.id(mContext, "custom_title")))
				.setText(getCustomTitle());
	}

	private void phoneCharge() {
	}

	/**
	 * Passes the account name and the token read from UserInfoManager to VBTypeChooseActivity
	 * under the same keys that onCreate reads here.
	 */
	private void charge() {
		String st = UserInfoManager.getInstance().getmSt();
		Intent intent = new Intent(VBCenterActivity.this,
				VBTypeChooseActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("current_account", curAccountName);
		intent.putExtra("current_st", st);
		startActivity(intent);
	}

	/**
	 * The only difference from payRecord is the record_type extra: 0 here, 1 there.
	 */
	private void chargeRecord() {
		Intent intent = new Intent(VBCenterActivity.this, RecordActivity.class);
		intent.putExtra("current_account", curAccountName);
		intent.putExtra("record_type", 0);
		startActivity(intent);
	}

	private void payRecord() {
		Intent intent = new Intent(VBCenterActivity.this, RecordActivity.class);
		intent.putExtra("current_account", curAccountName);
		intent.putExtra("record_type", 1);
		startActivity(intent);
	}

	private void vbInformation() {
		DialogUtil.showLenovoDialog(VBCenterActivity.this,
				"com_lenovo_lsf_pay_vb_info_title",
				ResourceProxy.string(mContext, "com_lenovo_lsf_pay_vb_info_tips"),
				null, -1,
				ResourceProxy.string(mContext, "com_lenovo_lsf_pay_lenovouser_btn_ok"),
				true, null);
	}

	/**
	 * Formats the cached balance with StringUtil.getAibeibi and the preferences helper. It needs
	 * tv_vb_amount, which onResume looks up, so it cannot run before onResume.
	 */
	final void handleAccount(){
		tv_vb_amount.setText(StringUtil.getAibeibi(mHelper,UserInfoManager.getInstance().balance));
	}

	/**
	 * Queries the balance, sending the cached token as the auth name. On success the balance is
	 * stored. On a server error, UserInfoManager maps the code to a token state and passes any
	 * non-normal state to handleServerErr. A null response keeps ST_ERROR. The view is redrawn in
	 * every case, so a failure shows the old balance.
	 */
	final void refreshBalanceView(){
		UserInfoRequest request = new UserInfoRequest();
		request.setAuthName(UserInfoManager.getInstance().mSt);
		request.setAppID(PayManager.getInstance().getmPayAppId());
		ServiceManager.getInstance().userInfo(VBCenterActivity.this, request, new IServiceListener() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExeute(BaseResponse response) {
				int stState = Constants.ST_ERROR;
				if (response != null && response.getErrorCode() == 0) {
					UserInfoManager.getInstance().setBalance(((UserInfoResponse)response).getBalance());
					stState = Constants.ST_NORMAL;
				} else if(null != response){
					stState = UserInfoManager.getInstance().normalResponseAnalysis(response.getErrorCode());
				}
				if (stState != Constants.ST_NORMAL) {
					UserInfoManager.getInstance().handleServerErr(VBCenterActivity.this, stState, response);
				}
				handleAccount();
			}

			@Override
			public void finishProgressDialog() {
			}
		});
	}

	/**
	 * Request codes for the GET_ACCOUNTS permission. 2120 and 2121 pick the branch taken in
	 * onRequestPermissionsResult.
	 */
	private final static int REQUEST_CODE_ASK_PERMISSIONS_GETST_GET_ACCOUNTS = 2120;
	private final static int REQUEST_CODE_ASK_PERMISSIONS_GETST_GET_ACCOUNTS_ACTIVITY = 2220;
	private final static int REQUEST_CODE_ASK_PERMISSIONS_GETACCOUNTNAME_GET_ACCOUNTS = 2121;

	/**
	 * Acts only on API 23 and later. If PermissionUtil did not show its own deny tips and the
	 * platform says a rationale should be shown, a dialog about the contacts permission is shown,
	 * naming the app by mAppName.
	 */
	void checkShowGetAccountsTips(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if(!PermissionUtil.showPermissionDenyTips(VBCenterActivity.this, Manifest.permission.GET_ACCOUNTS, REQUEST_CODE_ASK_PERMISSIONS_GETST_GET_ACCOUNTS_ACTIVITY)){
					if(shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS)){
						LogUtil.d("paysdkpermission", "needed");
						DialogUtil.showLenovoDialog(VBCenterActivity.this, null,
								String.format(getString(ResourceProxy.string(mContext,"com_lenovo_lsf_pay_no_such_permission_contacts")),mAppName),
								null, -1,
								ResourceProxy.string(mContext, "com_lenovo_lsf_pay_lenovouser_btn_ok"),
								true, null);
					}
				}
		}
	}

	/**
	 * Fetches a token off the main thread. A non-empty token is stored and triggers
	 * refreshBalanceView, while a null response or empty token starts user login. Any exception is
	 * printed and swallowed, leaving the cached balance on screen.
	 */
	void startStDataTask() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

					try {
						PayServiceModelImpl impl = new PayServiceModelImpl();
						AbstractRequest request = new STDataRequest(RID, "com.lenovo.lsf.lenovoid");
						String response = impl.doHttpRequest(mContext, request);
						STDataResponse stDataResponse = STDataResponse.createResponse(response);
						String st = null;
						if(stDataResponse!=null){
							st = stDataResponse.getSt();
						}
						if (null!=st && !st.isEmpty()) {
							UserInfoManager.getInstance().setSt(st);
							refreshBalanceView();
						}else {
							LenovoIDApi.userLogin(mContext);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				return null;
			}
		}.execute();
	}

	void shouldCheckGetST() {
		startStDataTask();
	}

	/**
	 * Looks up getUserName on LenovoIDApi by reflection and calls it with mContext. A null or
	 * empty result leaves curAccountName and the shared account name unchanged.
	 */
	void shouldCheckGetAccountName() {
		String userName = (String) ReflectUtils.invokeClass("com.lenovo.lsf.lenovoid.LenovoIDApi",
				"getUserName", new Class[] {Context.class }, mContext);
		if (userName != null && !userName.isEmpty()) {
			this.curAccountName = userName;
			UserInfoManager.getInstance().accountName = userName;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// A denied result, or an empty one (the platform sends empty arrays when the request is
		// interrupted), leads to tips or a dialog. A grant retries the step that needed the
		// permission.
		switch (requestCode) {
		case REQUEST_CODE_ASK_PERMISSIONS_GETST_GET_ACCOUNTS:
			if(grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				checkShowGetAccountsTips();
				LogUtil.i("paysdkpermission", " not granted");
			} else {
				startStDataTask();
			}
			break;
		case REQUEST_CODE_ASK_PERMISSIONS_GETACCOUNTNAME_GET_ACCOUNTS:
			if(grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				DialogUtil.showLenovoDialog(VBCenterActivity.this, null,
						String.format(getString(ResourceProxy.string(mContext,"com_lenovo_lsf_pay_no_such_permission_contacts")),mAppName),
						null, -1,
						ResourceProxy.string(mContext, "com_lenovo_lsf_pay_lenovouser_btn_ok"),
						true, null);
				LogUtil.i("paysdkpermission", " not granted");
			} else {
				shouldCheckGetAccountName();
			}
			break;
		default:
			break;
		}
	}
}
