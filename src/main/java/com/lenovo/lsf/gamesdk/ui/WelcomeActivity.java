/*
 * Splash screen that gets the user logged in, shows an image and, two seconds later, starts the
 * game's main activity. On Android M and above, onCreate checks the storage and account
 * permissions and asks for them when either is missing; onRequestPermissionsResult and
 * onActivityResult both lead back into the same login path. On O and above, a first login may show
 * the system account picker before doLogin runs. doLogin tries a cloud login, and otherwise starts
 * Lenovo ID init with a LoginCallback; both branches call doInitSDK, whose delayed message
 * MyHandler turns into startGame.
 */
package com.lenovo.lsf.gamesdk.ui;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.userauth.CloudAuth;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.pop.utility.ResourceProxy;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.pop.api.PopWindowApi;

@SuppressLint("NewApi")
public class WelcomeActivity extends Activity {
	
    /**
     * Delay in milliseconds between showing the splash image and starting the game.
     */
    private static final int SHOW_TIME = 2000;
    private static final String GAME_APPID = "lenovo.open.appid";
    private static final String OLD_REALMID = "lenovoid:realm";
    static final int SHOW_GAME_MESSAGE = 1;
    private static final String TAG = "WelcomeActivity";
    private static final int CODE_FOR_WRITE_PERMISSION = 0;
    private MyHandler newHandler;
    private ImageView splash;
    /**
     * Request code for the account picker, matched in onActivityResult.
     */
    private final int PICK_ACCOUNT_REQUEST = 1001;
    /**
     * Set by cloudDoLogin, or by UserIdTask on its worker thread, which is why it is
     * package-private.
     */
    String userId;
    
    public static final int INIT_POP = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceProxy.getIdentifier(this, "layout", "welcome"));
        
		newHandler = new MyHandler(this);
		 
		// Runtime permissions are only checked when both the device and the app's target SDK are
		// at least M; otherwise login starts at once.
		if (VERSION.SDK_INT >= VERSION_CODES.M && Utility.getTargetSdk(this) >= VERSION_CODES.M) {
			int isWriteEnabled = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int isAccountPermissionEnabled = checkSelfPermission("android.permission.GET_ACCOUNTS");
			LogUtil.i("fastonekey", "WelcomeActivity showPluginDownloadTip==" + isWriteEnabled + "=" + isAccountPermissionEnabled);
			LogUtil.i("fastonekey", "-----WelcomeActivity------1");
			   if (isWriteEnabled == PackageManager.PERMISSION_GRANTED
					   && isAccountPermissionEnabled == PackageManager.PERMISSION_GRANTED) {
				   // The same device and target check for O decides whether the account picker
				   // step comes first.
				   if(VERSION.SDK_INT >= VERSION_CODES.O
								&& Utility.getTargetSdk(this) >= VERSION_CODES.O){
					   requestAccount();
				   }else{
				       doLogin();
				   }
			   } else {
					// Login resumes in onRequestPermissionsResult whatever the user answers.
					this.requestPermissions(new String[] {
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							"android.permission.GET_ACCOUNTS" }, CODE_FOR_WRITE_PERMISSION);
			   }
		 }else{
			 doLogin();
		}
    }
   
	private void requestAccount(){
		int isAccountPermissionEnabled = checkSelfPermission("android.permission.GET_ACCOUNTS");

		// The picker is shown only on a first login while the account permission is held; it lists
		// only com.lenovo.lsf.account accounts and, because of the true argument, always prompts.
		if (NormalSingleUserAuth.isFirstLogin(this) && isAccountPermissionEnabled == PackageManager.PERMISSION_GRANTED) {
			Intent intent = AccountManager.newChooseAccountIntent(null, null,
						new String[] { "com.lenovo.lsf.account" }, true, null,
						null, null, null);
			startActivityForResult(intent, PICK_ACCOUNT_REQUEST);
		} else {
		   	doLogin();
		}
	}
    private void doLogin(){
		// A successful cloud login has already called initPop and doInitSDK, so this branch runs
		// only for the Lenovo ID path.
		if(!cloudDoLogin()){
			LogUtil.i("fastonekey", "-----WelcomeActivity------3");
			getSt();
			doInitSDK();
		}
    }
    private boolean cloudDoLogin(){
		CloudAuth.getInstance().checkCloud(this);
		// isCloud is a static flag that is read after checkCloud has set it for this context.
		if(CloudAuth.isCloud){
			userId= CloudAuth.getInstance().getUserId();
			LogUtil.i("cloudDoLogin", "initPop");
			initPop(userId);
            doInitSDK();
		}
		return CloudAuth.isCloud;
    }
    private void getSt(){
	     // LoginCallback keeps this activity, which UserIdTask later reaches through
	     // callback.activity.
	     LenovoIDApi.init(this, "pay.example", new LoginCallback(this));
	}
    
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		switch (requestCode) {
		case CODE_FOR_WRITE_PERMISSION:
			if (permissions != null && permissions.length > 0
					&& permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				if (grantResults != null && grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				}
			}
			// Reached whether or not the permission was granted, so login continues either way.
			if(VERSION.SDK_INT >= VERSION_CODES.O
					&& Utility.getTargetSdk(this) >= VERSION_CODES.O){
				requestAccount();
			}else{
			   doLogin();
			}
			break;
		}
	}
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
    		final Intent data) {
    	LogUtil.i("fastonekey", "--onActivityResult---"+resultCode);
    	if(requestCode == (PICK_ACCOUNT_REQUEST) && resultCode == Activity.RESULT_OK) {
    		Account[] accounts = AccountManager.get(this).getAccounts();
    		for (Account account : accounts) {
    		}
    	}
    	// Login continues whatever the picker returned, including a cancel.
    	doLogin();
    }
    @Override
    public void onBackPressed() {
        // Ends the whole process as well as the activity.
        finish();
        System.exit(0);
    }
    /**
     * Package-private so UserIdTask can call it; the id travels in the message bundle under
     * "userId".
     */
    final void initPop(String userId) {
	     Bundle data = new Bundle();
	     data.putString("userId", userId);
	     Message message = new Message();
	     message.setData(data);
	     message.what = INIT_POP;
	     newHandler.sendMessage(message);
	}
    private void doInitSDK() {
    	splash = findViewById(ResourceProxy.getIdentifier(this, "id", "splash_iv"));
    	PopWindowApi.showImage(this,splash,"1");
    	Message message = new Message();
 		message.what = SHOW_GAME_MESSAGE;
 		// MyHandler handles this after SHOW_TIME by calling startGame.
 		newHandler.sendMessageDelayed(message, SHOW_TIME);
    }
    
    final void startGame() {
	    Intent intent = new Intent();
	    // The implicit intent is limited to this app's own package, so only an activity of this
	    // app that handles lenovoid.MAIN can receive it.
	    intent.setAction("lenovoid.MAIN");
	    intent.setPackage(getPackageName());
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(intent);
	    // Finishing takes the splash screen off the back stack.
	    finish();
   }
}
