/*
 * Static entry point that wires the Lenovo ID, pop-window, payment and push libraries into a game
 * and forwards login, payment and real-name calls to them. The app calls either doInit or
 * doSingleInit once. Each first requires the marker meta-data in the manifest, then reads the app
 * id through getAppID and starts the libraries. Both share the static init flag, so only the first
 * of them does the setup. Most later calls look up the app id again through getAppID and pass it
 * on to the ID or pay library.
 */
package com.lenovo.lsf.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.userauth.CloudAuth;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.lsf.push.PushSDK;
import com.lenovo.pay.api.LenovoPayApi;
import com.lenovo.pay.mobile.utils.ToolUtils;
import com.lenovo.pop.api.PopWindowApi;

public class LenovoGameApi {
	private static int payScreenOrientation;
	private static final String OLD_REALMID = "lenovoid:realm";
	private static final String GAME_APPID = "lenovo.open.appid";
	
	private static final String UNIQUE_META_DATA="lenovo.gamesdk.new";
    private static final String PUBLISH_VERSION_NAME = "V2.6.9.0";
    private static final String SDK_NAME = "gamesdk-lenovo";

	private static final int MESSAGE_SHOW_GETUSERID = 1;
	/**
	 * Shared by doInit and doSingleInit. It is set before setup begins, so if a later step throws,
	 * further calls still skip the setup and do not retry it.
	 */
	private static volatile boolean init = false;
	
	public static final int PAY_SUCCESS = 1001; // 支付成功
	public static final int PAY_FAIL = 1002; // 支付失败
	public static final int PAY_CANCEL = 1003; // 支付取消
	public static final int PAY_HANDLING = 1004; // 支付处理中间状态(订单正在处理中，订单状态未知)

	private static final String TAG = SDK_NAME;


	public static void doInit(final Activity activity, String realmId) {

		LogUtil.d(TAG, SDK_NAME + " PUBLISH_VERSION_NAME = " + PUBLISH_VERSION_NAME);
		LogUtil.e(" PUBLISH_VERSION_NAME = " + PUBLISH_VERSION_NAME);
		// The marker check runs on every call, even after init is set, so a missing entry always
		// throws here.
		if(!isMetaDataExist(UNIQUE_META_DATA,activity))
			throw new RuntimeException("you must add meta-data:"+UNIQUE_META_DATA+" in the AndroidManifest.xml");
        
		if (!init) {
			init = true;

			// Online-time statistics are registered only on this path, not in doSingleInit.
			registerAppCallback(activity);

			String appid = getAppID(activity);
			LenovoIDApi.init(activity, appid, null);
			PopWindowApi.initForGameSDK(activity, null);

			// Online payment is set up with the app id, while doSingleInit passes a key path to
			// singleInit instead.
			LenovoPayApi.init(activity, appid);
			// The push registration carries the app id as "sid" and names the broadcast receiver
			// class that should get push messages.
			Intent intent = new Intent();
			intent.putExtra("sid", appid);
			intent.putExtra("receiver_name", "com.lenovo.lsf.gamesdk.receiver.GameSdkReceiver");
			PushSDK.register(activity, intent);
		}
	}
	private static void registerAppCallback(final Activity activity) {
		//游戏注册在线统计
		OnLineStatics.getInstance().init(activity);
		// A reported duration is only logged and triggers a fixed analytics event, so the time
		// value itself is not sent. An alive report is only logged.
		OnLineStatics.getInstance().setOnLineListener(new OnLineImpl(){

			@Override
			public void onReportDuration(final String time) {
				LogUtil.e("OnLineStatics", "在线时长："+time);
				//上报在线时长
				AnalyticsDataHelper.trackEventCommon("lenovosdk", "sdk_optime");
			}

			@Override
			public void onReportAlive() {
				LogUtil.e("OnLineStatics", "上报活跃量");
			}

		});
	}
	public static void doSingleInit(Activity activity, String payKeyPath){
		LogUtil.d(TAG, SDK_NAME + " PUBLISH_VERSION_NAME = " + PUBLISH_VERSION_NAME);
		LogUtil.e(" PUBLISH_VERSION_NAME = " + PUBLISH_VERSION_NAME);
		// Same marker check as doInit.
		if(!isMetaDataExist(UNIQUE_META_DATA,activity))
			throw new RuntimeException("you must add meta-data:"+UNIQUE_META_DATA+" in the AndroidManifest.xml");
        
		if (!init) {
			init = true;

			String appid = getAppID(activity);
			LenovoIDApi.init(activity, appid, null);
			PopWindowApi.initForSingle(activity, null);
			
			// The login status is read once at init time. An ONLINE user makes singleInit get
			// true, and any other status makes it get false.
			if(LenovoIDApi.getStatus(activity) ==LOGIN_STATUS.ONLINE){//登录状态
				LenovoPayApi.singleInit(activity, payKeyPath, true);
			}else{
				LenovoPayApi.singleInit(activity, payKeyPath, false);
			}
			
			Intent intent = new Intent();
			intent.putExtra("sid", appid);
			intent.putExtra("receiver_name", "com.lenovo.lsf.gamesdk.receiver.GameSdkReceiver");
			PushSDK.register(activity, intent);
		}
	}
	
	public static void doQuit(Activity activity, IAuthResult authResult) {
		LenovoIDApi.quit(activity, authResult);
	}

	/**
	 * Login runs in two stages. If cloud auth succeeds, its data goes straight to the async
	 * user-id lookup, which reports to result. If it fails, and there is no logged-in cloud
	 * session, quick login runs instead.
	 */
	public static void doAutoLogin(Activity activity, final IAuthResult result) {
		LogUtil.d("PopWindowApi","--doAutoLogin----"+ CloudAuth.isCloud);
		// Final copies let the anonymous listeners below use the activity and app id.
		final Activity tempactivity = activity;
        final String appID = getAppID(activity);
		LogUtil.d("LenovoLogin", "--setup2--CloudAuth.Init--");
        CloudAuth.getInstance().init(activity, new OnAuthenListener() {

			@Override
			public void onFinished(boolean ret, String data) {
				LogUtil.d("LenovoLogin", "--setup2--CloudAuth.Init--onFinished--ret:" + ret);
				if (ret) {
					UserAuthManager.getInstance().AsyncGetUserid(tempactivity, data, appID, result);
				} else {

					LogUtil.i("fastonekey", "---LenovoGameApi--doAutoLogin----isCloud0--"+ CloudAuth.isCloud);
					if (CloudAuth.isCloud && CloudAuth.isLogin()) {
                        
					} else {
    					// Quick login is started on the activity's UI thread. Only a true ret goes
    					// on to the user-id lookup with the caller's result.
    					tempactivity.runOnUiThread(new Runnable() {
    						public void run() {
    							IAuthResult result1 = new IAuthResult() {
    								@Override
    								public void onFinished(boolean ret, String data) {
    									LogUtil.d("LenovoLogin", "--setup3--getStDataByQuickLogin--ret:" + ret);
    									if(ret){
    										UserAuthManager.getInstance().AsyncGetUserid(tempactivity, data, appID, result);
    									}
    								}
    							};
    							LogUtil.d("LenovoLogin", "--setup3--getStDataByQuickLogin--");
    							LenovoIDApi.getStDataByQuickLogin(tempactivity, appID, result1, true, null);
    						}
    					});
					    
					}

				}
			}
		});
		

	}

	public static void doPay(Activity activity, String msg, GamePayRequest payRequest, IPayResult payResult) {
		LenovoPayApi.pay(activity, payRequest, payResult);
	}

	public static void getStData(Context ctx, IAuthResult authResult) {
		LenovoIDApi.getStData(ctx, getAppID(ctx), authResult);
	}

	/**
	 * The new key is tried first and the legacy realm key second. TextUtils.isEmpty treats both
	 * null and "" as missing. For example, with only lenovoid:realm set, its value is returned.
	 * With neither key set, a RuntimeException is thrown, so any caller of this method can throw.
	 */
	public static String getAppID(Context ctx) {
		String appid = Utility.getLenovoMetaData(GAME_APPID, ctx);
		if (TextUtils.isEmpty(appid)) {
			appid = Utility.getLenovoMetaData(OLD_REALMID, ctx);
			if (TextUtils.isEmpty(appid)) {
				throw new RuntimeException("cannot get appid in LenovoGameApi!");
			}
		}
		return appid;
	}
	public static void setType(int type){
		Utility.setType(type);
	}

	public static void setIDType(int type){
		ToolUtils.setIDType(type);
	}

    /**
     * Returns true only when the key is present in the application's meta-data bundle, whatever
     * its value. Any exception is printed and gives false, the same as an absent key.
     */
    public static boolean isMetaDataExist(String DataName,Context context){
        Bundle metaData = null;
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData && metaData.containsKey(DataName)) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.i(TAG, "meta-data : DataName is not Found !");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Both real-name calls add the app id from getAppID and forward to the ID library, which
     * delivers the outcome to result.
     */
    public static void doCheckRealAuth(Activity activity, String stData, final IAuthResult result) {
		LenovoIDApi.doCheckRealAuth(activity, stData, getAppID(activity), result);
	}
	
	public static void doRegistRealAuth(Activity activity, String userID, boolean isRealm, final IAuthResult result) {
		LenovoIDApi.doRegistRealAuth(activity, userID, getAppID(activity), isRealm, result);
	}
}
