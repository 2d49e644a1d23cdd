/*
 * Shows a progress screen that runs one login path, chosen by the start type in its launch intent,
 * then hands a service token to a static OnAuthenListener or falls back to the common login
 * activity. onCreate reads the intent in init and calls processLogin. processLogin starts a plain
 * thread for password login, one of three AsyncTask classes for registration, password recovery or
 * cached and app-sourced tokens, or the SMS one-key helper after asking for SMS permission when
 * needed. The password, register, recovery and cached-token paths end in finishLogin or
 * startCommonLoginActivity, and a permission denial ends in startCommonRegisterLoginActivity; each
 * of these finishes the activity. The tasks read and write package-private fields such as mRid and
 * mUserName directly, so these fields are state shared across threads.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.authresult.LoginResult;
import com.lenovo.lsf.lenovoid.cache.AccountDataCache;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.userauth.UserAuthStore;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;
import com.lenovo.lsf.lenovoid.userauth.method.OneKeyFromApk;
import com.lenovo.lsf.lenovoid.userauth.method.OneKeyFromSms;
import com.lenovo.lsf.lenovoid.utility.ConfigManager;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PermissionCheckUntil;
import com.lenovo.pop.utility.ResourceProxy;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.pop.utility.ToastUtils;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class StartLoginingGameActivity extends Activity {

    private static final String TAG = "fastonekey";

    /**
     * The field is static, so every instance shares it and it persists until cleared. It is
     * cleared after a successful onFinished and handed to PsLoginCommonActivity on the fallback
     * paths.
     */
    private static OnAuthenListener callback = null;
    private static final int MESSAGE_SHOW_GETUSERID = 1;
    /**
     * Set in onCreate to the length of mProcessDotText; LoginHandler compares startlen with it to
     * decide when to clear the dots.
     */
    int textlen = 0;
    String mPassWord;
    TextView mProgressTv;
    TextView mDotTv;
    Handler dotHandler;
    String mProcessDotText;
    String appPackageName;
    String appSign;
    private String childChannel;
    private String mVerifyCode;
    private FindPassWordAndGetStTask mFindPwSt;
    private RegistAndLoginTask registTask;
	private static final String GAME_APPID = "lenovo.open.appid";
	private static final String OLD_REALMID = "lenovoid:realm";
    private OneKeyFromApk onekeyfromapk ;
    private static final int TIMER_MSG = 1;
    /**
     * Passed to both one-key helpers as their timeout argument.
     */
    private static final long ONEKEY_TIMEOUT = 45;
    public static final int REQUEST_CODE_ASK_PERMISSIONS_GET_ACCOUNTS = 111;
    /**
     * Selects the path in processLogin. init overwrites this default with the intent's
     * startgametype, which reads as 0 when the extra is absent.
     */
    private int mStartGameType = 1;
    OneKeyFromSms onekey = null;
    private MyHandler mHandler = null;
    /**
     * Taken from the intent. The login thread and the tasks read these fields, and a successful
     * login may replace mUserName with the name the server returned.
     */
    String mRid;
    String mUserName;
    /**
     * True only when GetLoggedStTask type 5 got the token; finishLogin uses it to choose the
     * recorded login source.
     */
    boolean mbgetstfromapk = false;
    int startlen = 0;
    private boolean mForcefetch = true;

    /**
     * Reads the app id from manifest meta-data, trying the current key first and then the older
     * realm key. If both are empty it throws a RuntimeException instead of returning an empty id.
     */
    private static String getAppID(Context context) {
        String appID = Utility.getLenovoMetaData(GAME_APPID, context);
        if (TextUtils.isEmpty(appID)) {
            appID = Utility.getLenovoMetaData(OLD_REALMID, context);
            if (TextUtils.isEmpty(appID))
                throw new RuntimeException("cannot get appid in LenovoGameApi!");
        }
        return appID;
    }

    String mCallAppName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar is requested only from API 19 on, where the flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        LogUtil.d(TAG,"StartLoginingGameActivity oncreate");
        // requestWindowFeature must run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceProxy.getIdentifier(this, "layout", "activity_startgame"));
        // Touches outside the window do not close it; together with onBackPressed, this keeps the
        // screen up until a login path finishes it.
        setFinishOnTouchOutside(false);
        childChannel = Utility.getChannelString(this);
        // init must run first, because processLogin and the tasks it starts read the values init
        // stores.
        init();
        processLogin();
        // Reads the dot text that init loaded; dotHandler is created only after processLogin, so
        // nothing in processLogin may post to it.
        textlen = mProcessDotText.length();
        dotHandler = new LoginHandler(this);
    }

    private void init() {
        Intent intent = getIntent();
        mRid = intent.getStringExtra("rid");
        mCallAppName = intent.getStringExtra("CallPackageName");
        mUserName = intent.getStringExtra("username");
        mPassWord = intent.getStringExtra("password");
        mVerifyCode = intent.getStringExtra("verifycode");
        mForcefetch = intent.getBooleanExtra("forcefetch", true);
        // Bundle.getInt returns 0 when the key is missing, so a launch without startgametype takes
        // the one-key path of case 0.
        mStartGameType = intent.getExtras().getInt("startgametype");
        mProcessDotText = getString(ResourceProxy.getResource(this, "string",
                "com_lenovo_lsf_string_game_loginning_dot"));
        mDotTv = findViewById(ResourceProxy.getIdentifier(this, "id", "tv_progrtipsdot"));
        mProgressTv = findViewById(ResourceProxy.getIdentifier(this, "id", "tv_progrtips"));
    }

    /**
     * Animates the progress dots. Each MESSAGE_SHOW_GETUSERID message appends one more character
     * of mProcessDotText to mDotTv and posts the same message again 500 ms later. The handler
     * holds the activity weakly, so a pending message does nothing once the activity has been
     * collected.
     */
    class LoginHandler extends Handler {
        final WeakReference<StartLoginingGameActivity> mActivity;

        public LoginHandler(StartLoginingGameActivity activity) {
            mActivity = new WeakReference<StartLoginingGameActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity == null || mActivity.get() == null) {
                return;
            }
            StartLoginingGameActivity activity = mActivity.get();
            if (MESSAGE_SHOW_GETUSERID == msg.what) {
                activity.startlen = activity.startlen + 1;
                if (activity.startlen == activity.textlen) {
                    activity.mDotTv.setText("");
                    activity.startlen = 0;
                }
                // startlen counts the characters shown so far, so the slice ending at startlen is
                // the character just reached; for a three-character dot text with startlen 2,
                // substring(1, 2) appends the second character.
                activity.mDotTv.append(activity.mProcessDotText.substring(activity.startlen - 1, activity.startlen));
                // Reposting from inside the handler keeps the animation going without a separate
                // timer.
                activity.dotHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_GETUSERID, 500);

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Back is swallowed without calling super, so the user cannot leave while a login is
        // running.
        return;
    }

    /**
     * Stores the listener in the static field that finishLogin and the fallback paths read.
     */
    public static void setCallback(OnAuthenListener cb) {
        StartLoginingGameActivity.callback = cb;
    }

    private void processLogin() {
        LogUtil.i(TAG,"--StartLoginningGameActivity--processLogin type ="+mStartGameType);
        LogUtil.d("LenovoLogin", "--setup5--StartLoginingGameActivity.processLogin--");

        mbgetstfromapk = false;
        // Cases 4 and 5 share GetLoggedStTask, which chooses normal or SSO token fetching by the
        // type passed. Cases 0 and 6 share the one-key path, where 6 selects the automatic
        // variant. Any other value starts nothing, and the progress screen stays up.
        switch (mStartGameType) {
            case 0:
            	//一键登陆
                startOneKeyLoginProcess(0);
                break;
            case 1:
            	//密码登陆
                startLoginProcess();
                break;
            case 2:
            	//注册登陆
                startRegisterAndLoginProcess();
                break;
            case 3:
            	//找回密码登陆
                startFindPassWordLoginProcess();
                break;
            case 4:
            	//已经登录过的用户。比如，上次登陆的账户，sdk直接采用已经保存的信息登陆
                new GetLoggedStTask(this,4).execute();
                break;
            case 5:
            	//通过呼叫apk快速登陆
                LogUtil.d("fastonekey", "processLogin START_GAME_APK_GETSTDATA =");
                new GetLoggedStTask(this,5).execute();
                break;
            case 6:
            	//一键登陆
                startOneKeyLoginProcess(6);
                break;
            default:
                break;
        }
    }

    /**
     * Fallback used when the cached-token task fails. It passes rid, user name and password to the
     * common login screen, forwards the callback if one is set, and finishes this activity.
     */
    final void startCommonLoginActivity(boolean isRetrive) {
        if (callback != null) {
            PsLoginCommonActivity.setCallback(callback);
        }
        Intent psViewAct = new Intent(this, PsLoginCommonActivity.class);
        Bundle bund = new Bundle();
        psViewAct.putExtras(bund);
        psViewAct.putExtra("rid", mRid);
        psViewAct.putExtra("username", mUserName);
        psViewAct.putExtra("password", mPassWord);
        startActivity(psViewAct);
        finish();
    }

    /**
     * The single exit for token results. On success it moves the previous login_in_new_username to
     * login_in_old_username, stores the current user as the new one, records whether the token
     * came from the app or locally, then delivers the token to the callback and clears it. On
     * failure it opens the common login screen with the account details and any error text
     * ErrorManager holds. Both branches finish the activity.
     */
    final void finishLogin(boolean bsuccess, String st) {
    	LogUtil.d(TAG, "finishLogin bsuccess  =" + bsuccess);
        LogUtil.d("LenovoLogin", "--setup7--finishLogin--bsuccess:"+bsuccess+"--mUserName:"+mUserName);
        if (bsuccess) {
        	String mNewUser = null;
            mNewUser = AccountDataCache.getInstance().getString(this,"login_in_new_username");
            
			// The old-name slot is overwritten only when a previous name exists. For example, with
			// a stored new name "a" and a current user "b", old becomes "a" and new becomes "b";
			// with nothing stored, old is left as it was.
			if (mNewUser != null && !"".equalsIgnoreCase(mNewUser)) {
                AccountDataCache.getInstance().putString(this, "login_in_old_username",
                		mNewUser);
            }
            
            AccountDataCache.getInstance().putString(this, "login_in_new_username", mUserName);
            
            if(mbgetstfromapk) {
            	AccountDataCache.getInstance().putString(this,"login_in_username_from",
                                    "login_in_username_from_apk");
            }
            else {
            	AccountDataCache.getInstance().putString(this, "login_in_username_from", "login_in_username_from_local");
            }
            
            if (callback != null) {
                callback.onFinished(bsuccess, st);
                // Clearing the field means the listener gets at most one onFinished call through
                // it.
                callback = null;
            }
        } else {
        	if (TextUtils.isEmpty(st)) {
        		LogUtil.d(TAG, "failed st====" + st);
        	}
            if (callback != null) {
                PsLoginCommonActivity.setCallback(callback);
            }
            Intent psViewAct = new Intent(this, PsLoginCommonActivity.class);
            Bundle bund = new Bundle();
            psViewAct.putExtras(bund);
            psViewAct.putExtra("rid", mRid);
            psViewAct.putExtra("username", mUserName);
            psViewAct.putExtra("password", mPassWord);

            // Whatever message ErrorManager holds at this point is passed as errmsg; an empty
            // message adds no extra.
            String em = ErrorManager.getInstance().getErrorMessage();
            if (!TextUtils.isEmpty(em)) {
                psViewAct.putExtra("errmsg", em);
            }
            startActivity(psViewAct);
        }
        finish();
    }

    private void startLoginProcess() {
        LogUtil.d(TAG, "startLoginProcess");
        LogUtil.i(TAG,"--StartLoginningGameActivity--startLoginProcess----");
        // Password login runs on a plain thread because loginUser and requestStData return their
        // results synchronously. The error path's UI work moves back to the main thread with
        // runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                LoginResult result = NormalSingleUserAuthHelper.loginUser(StartLoginingGameActivity.this,
                        mUserName, mPassWord, true, false, mRid);
                final String data = result.getResultData();
                LogUtil.d("LenovoLogin", "--setup6--NormalSingleUserAuthHelper.loginUser--getResultData:"+data);
                // Result data that begins with USS, in any letter case, is treated as an error
                // code; anything else counts as a successful login.
                if (data.substring(0, 3).equalsIgnoreCase("USS")) {
                    AnalyticsDataHelper.trackEventFail("lenovoid_login", Utility.isEmaiName(mUserName)
                    		? "clk_login_n_email_r_f" : "clk_login_n_phone_r_f", data);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	LogUtil.i(TAG,"---StartLoginingGameActivity--data = " + data);
                            if (data.equalsIgnoreCase("USS-0100")) {
                                // substring(5) drops the code prefix: "USS-0100" becomes "0100",
                                // which is what ErrorManager receives.
                                String message = data.substring(5);
                                ErrorManager.getInstance().addError(message, StartLoginingGameActivity.this);
                            } else if (data.equalsIgnoreCase("USS-0101")) {
                                String message = data.substring(5);
                                ErrorManager.getInstance().addError(message, StartLoginingGameActivity.this);
                                // Records one more failure for this user; the count from
                                // getLoginTime then picks the toast, one text at 3 and another at
                                // 4.
                                UserAuthManager.getInstance().addLoginFailTime(StartLoginingGameActivity.this,
                                        mUserName);
                                int logintime = UserAuthManager.getInstance().getLoginTime();
                                if (logintime == 3) {
                                    ToastUtils.makeText(StartLoginingGameActivity.this,
                                            ResourceUtil.getStringId(StartLoginingGameActivity.this,
                                                    "lenovouser_password_fail_three"),
                                            Toast.LENGTH_SHORT).show();
                                } else if (logintime == 4) {
                                    ToastUtils.makeText(StartLoginingGameActivity.this,
                                            ResourceUtil.getStringId(StartLoginingGameActivity.this,
                                                    "lenovouser_password_fail_four"),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else if (data.equalsIgnoreCase("USS-0103")) {
                                String message = data.substring(5);
                                ErrorManager.getInstance().addError(message, StartLoginingGameActivity.this);
                            } else if (data.equalsIgnoreCase("USS-0151")) {
                                String message = data.substring(5);
                                ErrorManager.getInstance().addError(message, StartLoginingGameActivity.this);
                                ToastUtils.makeText(StartLoginingGameActivity.this,
                                        ResourceUtil.getStringId(StartLoginingGameActivity.this,
                                                "lenovouser_password_fail_five"),
                                        Toast.LENGTH_SHORT).show();
                            } else if (data.equalsIgnoreCase("USS-0111")) {
                                String message = data.substring(5);
                                ErrorManager.getInstance().addError(message, StartLoginingGameActivity.this);
                            } else if (data.equalsIgnoreCase("USS-0105")) {
                                String message = data.substring(5);
                                ErrorManager.getInstance().addError(message, StartLoginingGameActivity.this);
                            } else if (data.equalsIgnoreCase("USS-0110")) {
                                ToastUtils.makeText(
                                        StartLoginingGameActivity.this,
                                        StartLoginingGameActivity.this.getResources().getString(
                                                ResourceProxy.getIdentifier(StartLoginingGameActivity.this,
                                                        "string", "lenovouser_onekey_imeiinvalid")),
                                        Toast.LENGTH_SHORT).show();
                            } else if (data.equalsIgnoreCase("USS-0999")) {
                                String message = data.substring(5);
                                ErrorManager.getInstance().addError(message, StartLoginingGameActivity.this);
                            }
                            // Runs after any addError call above, so finishLogin can pass the
                            // stored message on; the empty string is only logged there.
                            finishLogin(false, "");
                        }
                    });
                } else {
                    // A successful login resets the failure count kept for this user.
                    UserAuthManager.getInstance().clearLoginFailTime(StartLoginingGameActivity.this,
                            mUserName);
                    String loginName = result.getUserName();
                    // Adopts the account name the server returned when it differs, so everything
                    // saved below uses that name.
                    if (loginName != null && !loginName.equals(mUserName)) {
                        mUserName = loginName;
                    }
                    LogUtil.i(TAG,"Login success !");
                    long loginTime = System.currentTimeMillis() - startTime;
                    LogUtil.d(TAG, "loginTime:" + loginTime);
                    AccountDataCache.getInstance().saveLoginUser(StartLoginingGameActivity.this,mUserName);
                    AnalyticsDataHelper.trackEvent("lenovoid_login", Utility.isEmaiName(mUserName) ?
                    "clk_login_n_email_r_s" : "clk_login_n_phone_r_s", mUserName, 1, new ParamMap());
                    // Durations go to analytics in whole seconds through integer division, so 2750
                    // ms becomes 2.
                    AnalyticsDataHelper.trackEvent("lenovoid_login", Utility.isEmaiName(mUserName) ?
                    "clk_login_n_email_s_time" : "clk_login_n_phone_s_time", mUserName, (int)(loginTime / 1000), new ParamMap());
                    // With an rid the token is requested at once. Without one, the user name is
                    // cached under DataCache and the login is reported as failed with no token.
                    if (mRid != null) { // get service token
                        AccountDataCache.getInstance().putString(StartLoginingGameActivity.this,"UserName", mUserName);
                        FloatWindowController.getInstance().release();
                        String loginSt = NormalSingleUserAuthHelper.requestStData(StartLoginingGameActivity.this, mRid, mUserName,mCallAppName,appPackageName,appSign);
                        // requestStData returns either a token or a USS error string, and the same
                        // three-letter prefix test as the login result tells them apart.
                        if (loginSt.substring(0, 3).equalsIgnoreCase("USS")) {
                            AnalyticsDataHelper.trackEventFail("lenovoid_login", Utility.isEmaiName(mUserName)?
                            "clk_login_n_email_s_st_r_f" : "clk_login_n_phone_s_st_r_f", loginSt);
                            finishLogin(false, loginSt);
                        } else {
                    		// Measured from the same startTime, so this duration covers both the
                    		// login and the token request.
                    		long stRequestTime = System.currentTimeMillis() - startTime;
                    		LogUtil.d(TAG, "stTime:" + stRequestTime);
                            AccountDataCache.getInstance().saveUserData(StartLoginingGameActivity.this, "LenovoUser",
                                    "UserName", mUserName,UserAuthStore.getAccount(StartLoginingGameActivity.this,mUserName));
                            AnalyticsDataHelper.trackEvent("lenovoid_login", Utility.isEmaiName(mUserName)?
                           "clk_login_n_email_s_st_r_s":  "clk_login_n_phone_s_st_r_s", mUserName, 1, new ParamMap());
                            AnalyticsDataHelper.trackEvent("lenovoid_login", Utility.isEmaiName(mUserName)?
                           "clk_login_n_email_s_st_s_time":  "clk_login_n_phone_s_st_s_time", mUserName, (int)(stRequestTime/1000), new ParamMap());
                            finishLogin(true, loginSt);
                        }
                    } else {
                    	AccountDataCache.getInstance().saveUserData(StartLoginingGameActivity.this, "DataCache",
                                "UserName", mUserName, null);
                        finishLogin(false, null);
                    }
                }
            }
        }.start();
    }

    /**
     * Entry point for start types 0 and 6. It creates MyHandler once, shows the check-in text and
     * continues with sendSIMMessage in both branches of the SSO check. The type is passed through
     * so the analytics and the SMS helper can tell the automatic variant (6) from the plain one.
     */
    private void startOneKeyLoginProcess(int type) {
    	LogUtil.d("fastonekey" , "---startOneKeyLoginProcess-----");
    	
    	// The handler must exist before the one-key helpers are built, because they receive it in
    	// their constructors.
    	if(mHandler == null)
    	{
    		mHandler  = new MyHandler(this);
    	}
    	
    	if (mProgressTv != null)
    		mProgressTv.setText(getString(ResourceProxy.getResource(StartLoginingGameActivity.this,
    				"string", "com_lenovo_lsf_string_game_checkin")));
    	
    	if(ConfigManager.getInstance().isCanSSO())
    	{
    		LogUtil.d(TAG , "---startOneKeyLoginProcess--isCanOnekeyApk---");
            sendSIMMessage(type);
    	}
    	else
    	{
            sendSIMMessage(type);
    	}
		
    }
    /**
     * Starts the app-based one-key login. It sends an analytics event that tells online from
     * offline and automatic (6) from plain, builds OneKeyFromApk on first use with the shared
     * handler and timeout, then starts it in the background. Later calls reuse the same helper.
     */
    private void oneKeyApp(int type)
    {
    	LogUtil.d(TAG , "---startOneKeyLoginProcess--isCanOnekeyApk---");
    	if (NetworkUtil.hasNetwork(this)) {
			if (type == 6)
				AnalyticsDataHelper.trackEvent("lenovoid_login",
						"clk_login_onekey_apk_auto");
			else
				AnalyticsDataHelper.trackEvent("lenovoid_login",
						"clk_login_onekey_apk");
    	} else {
			if (type == 6)
				AnalyticsDataHelper.trackEvent("lenovoid_login",
						"clk_login_onekey_auto_apk_net_error");
			else
				AnalyticsDataHelper.trackEvent("lenovoid_login",
						"clk_login_onekey_apk_net_error");
	}
    	
    	if(null == onekeyfromapk)
    	{
    		onekeyfromapk = new OneKeyFromApk(this , mHandler , ONEKEY_TIMEOUT,mRid,type);
    	}
    	onekeyfromapk.startLoginInBackground();		
    }
    /**
     * Builds the SMS one-key helper, then checks SEND_SMS. Without the permission, on API 23 and
     * up it asks for it and returns, leaving the start to onRequestPermissionsResult, with request
     * code 100 for type 6 and 101 otherwise. Below API 23, or once the permission is granted, it
     * sets the helper's type to auto for 6 or onekey otherwise, then starts it.
     */
    private void sendSIMMessage(int type)
    {
    	if (NetworkUtil.hasNetwork(this)) {
			if (type == 6)
				AnalyticsDataHelper.trackEvent("lenovoid_login",
						"clk_login_onekey_auto");
			else
				AnalyticsDataHelper.trackEvent("lenovoid_login",
						"clk_login_onekey");
    	} else {
			if (type == 6)
				AnalyticsDataHelper.trackEvent("lenovoid_login",
						"clk_login_onekey_auto_net_error");
			else
				AnalyticsDataHelper.trackEvent("lenovoid_login",
						"clk_login_onekey_net_error");
    	}
    	// Built before the permission check; when a runtime request is made,
    	// onRequestPermissionsResult replaces this instance with a new one.
    	onekey = new OneKeyFromSms(this, mHandler, mUserName, mPassWord,
                ONEKEY_TIMEOUT, mRid, "auto",appPackageName,appSign);
        if (PermissionCheckUntil.checkSendMsg(this) != PackageManager.PERMISSION_GRANTED) {
        	if(type == 6) {
        		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
        			LogUtil.d(TAG, "---startOneKeyLoginProcess--START_GAME_ONE_KEY_APK---1");
        			requestPermissions(new String[] { android.Manifest.permission.SEND_SMS }, 100);
					return;
				}
        		LogUtil.d(TAG, "---startOneKeyLoginProcess--START_GAME_ONE_KEY_APK---2");
        		onekey.setOneKeyType("auto");
        	}else {
            	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            		requestPermissions(new String[] { android.Manifest.permission.SEND_SMS }, 101);
            		return;
    			}
				onekey.setOneKeyType("onekey");
			}
        }else {
        	if (type == 6) {
        		LogUtil.d(TAG , "---startOneKeyLoginProcess--START_GAME_ONE_KEY_APK---3");
        		onekey.setOneKeyType("auto");
        	} else {
        		onekey.setOneKeyType("onekey");
        	}
        }
        if (onekey != null) {
            onekey.startOneKey(true);
        }
    }
    /**
     * Resumes the one-key login after the SEND_SMS prompt. Request code 100 builds an auto helper
     * and 101 a onekey helper, matching the codes sendSIMMessage uses. A denial shows a toast
     * about the missing SMS permission and falls back to the common login screen. Any other code
     * goes to the platform.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
    		String[] permissions, int[] grantResults) {
    	switch (requestCode) {
    	case 100:
    		// An empty grantResults array, as when the prompt is cancelled, counts as a denial.
    		if (grantResults != null && grantResults.length > 0
    				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
    			LogUtil.e(TAG, "get permission true");
    			onekey = new OneKeyFromSms(
    					this, mHandler, mUserName, mPassWord,
    					ONEKEY_TIMEOUT, mRid, "auto",appPackageName,appSign);
    			if (onekey != null) {
    				onekey.startOneKey(true);
    			}
    			LogUtil.d(TAG, "---startOneKeyLoginProcess--START_GAME_ONE_KEY_APK---4");
    		} else {
    			LogUtil.d(TAG, "---startOneKeyLoginProcess--START_GAME_ONE_KEY_APK---5");
    			LogUtil.e(TAG, "get permission false");
    			ToastUtils.makeText(this, "快速登录需要短信相关权限，您尚未开启！", Toast.LENGTH_SHORT).show();
    			startCommonRegisterLoginActivity();
    		}
    		break;
    	case 101:
    		if (grantResults != null && grantResults.length > 0
    				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

    			LogUtil.e(TAG, "get permission true");
    			onekey = new OneKeyFromSms(
    					this, mHandler, mUserName, mPassWord,
    					ONEKEY_TIMEOUT, mRid, "onekey",appPackageName,appSign);
    			if (onekey != null) {
    				onekey.startOneKey(true);
    			}
    		} else {
    			LogUtil.e(TAG, "get permission false");
    			ToastUtils.makeText(this, "快速登录需要短信相关权限，您尚未开启！", Toast.LENGTH_SHORT).show();
    			startCommonRegisterLoginActivity();
    		}
    		break;
    	default:
    		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    		break;
    	}
    }

	/**
	 * Unlike the other fallbacks, this passes the app id from manifest meta-data as rid instead of
	 * mRid, and sends no user name or password. getAppID throws if neither meta-data key is set.
	 * The callback is handed on even when it is null.
	 */
	private void startCommonRegisterLoginActivity() {
		PsLoginCommonActivity.setCallback(callback);
		Intent psViewAct = new Intent(StartLoginingGameActivity.this,
				PsLoginCommonActivity.class);
		psViewAct.putExtra("rid", getAppID(this));
		startActivity(psViewAct);
		finish();
	}

	/**
	 * Turns a USS error code from the one-key flow into user feedback. Most codes store a
	 * localized message with ErrorManager, passing an empty first argument, while 0110 and 0999
	 * show a toast instead. Data without the USS prefix, or a code not listed, changes nothing.
	 */
	void handleOnekeyErrorMessage(String data)
    {
		if (data.substring(0, 3).equalsIgnoreCase("USS")) {
            if (data.equalsIgnoreCase("USS-0100")) {
                ErrorManager.getInstance().addError("", getString(ResourceProxy.getIdentifier(
                        StartLoginingGameActivity.this, "string", "lenovouser_login_error7")));
            } else if (data.equalsIgnoreCase("USS-0101")) {
                ErrorManager.getInstance().addError("", getString(ResourceProxy.getIdentifier(
                        StartLoginingGameActivity.this, "string", "login_password_error")));
            } else if (data.equalsIgnoreCase("USS-0103")) {
                ErrorManager.getInstance().addError("", getString(
                        ResourceProxy.getIdentifier(StartLoginingGameActivity.this, "string",
                                "lenovouser_login_error1")));
            } else if (data.equalsIgnoreCase("USS-0151")) {
                ErrorManager.getInstance().addError("", getString(ResourceProxy.getIdentifier(
                        StartLoginingGameActivity.this, "string", "lenovouser_login_error6")));
            } else if (data.equalsIgnoreCase("USS-0111")) {
                ErrorManager.getInstance().addError("", getString(ResourceProxy.getIdentifier(
                        StartLoginingGameActivity.this, "string", "lenovouser_login_error8")));
            } else if (data.equalsIgnoreCase("USS-0105")) {
                ErrorManager.getInstance().addError("", getString(ResourceProxy.getIdentifier(
                        StartLoginingGameActivity.this, "string", "lenovouser_login_error3")));
            } else if (data.equalsIgnoreCase("USS-0110")) {
                ToastUtils.makeText(
                        StartLoginingGameActivity.this,
                        getString(ResourceProxy.getIdentifier(StartLoginingGameActivity.this,
                                "string", "lenovouser_onekey_imeiinvalid")), Toast.LENGTH_SHORT)
                        .show();
            } else if (data.equalsIgnoreCase("USS-0999")) {
                ToastUtils.makeText(
                        StartLoginingGameActivity.this,
                        getString(ResourceProxy.getIdentifier(StartLoginingGameActivity.this,
                                "string", "psauthen_text20")), Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    private String getPhoneAreaCode() {
        return getString(ResourceProxy.getResource(this, "string", "com_lenovo_lsf_phone_area_code"));
    }

    private void startRegisterAndLoginProcess() {
        LogUtil.d(TAG, "startRegisterAndLoginProcess");
        // The null check limits the task to one run per activity; registWithPhone calls execute,
        // which an AsyncTask allows only once.
        if (registTask == null) {
            registTask = new RegistAndLoginTask(this);
            registTask.registWithPhone(mUserName, mVerifyCode, getPhoneAreaCode());
        }
    }

    private void startFindPassWordLoginProcess() {
        LogUtil.d(TAG, "startFindPassWordLoginProcess");
        // Uses the same single-run guard as registration. This task reads everything from the
        // activity, so execute gets no arguments.
        if (mFindPwSt == null) {
            mFindPwSt = new FindPassWordAndGetStTask(this);
            mFindPwSt.execute();
        }
    }
}
