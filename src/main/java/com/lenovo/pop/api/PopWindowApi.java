/*
 * Entry points for the game SDK's advert pop-ups. The init methods clear stale cached images and
 * start ad requests through AdvertiseManager. The login path chains a remote request and a local
 * save before popWindow, and the quit paths read cached ad data to decide whether to open
 * QuiteActivity. Images live at external storage/<package>/<adid>.png and are used only while
 * ClockUtil's time lies strictly between an item's start and end time. A static MessageSDK
 * instance, created in initForGameSDK, lets startWebUrl send URLs as JSON messages in cloud mode;
 * otherwise it opens them with an ACTION_VIEW intent.
 */
package com.lenovo.pop.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.cloudplay.messagesdk.MessageHandler;
import com.cloudplay.messagesdk.MessageSDK;
import com.cloudplay.messagesdk.SendListener;
import com.cloudplay.messagesdk.entity.MessageInfo;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.ui.AdvertisementActivity;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.pop.advertise.AdItem;
import com.lenovo.pop.advertise.AdList;
import com.lenovo.pop.advertise.AdvertiseCache;
import com.lenovo.pop.advertise.AdvertiseManager;
import com.lenovo.pop.advertise.AdvertiseServerApi;
import com.lenovo.pop.advertise.ClockUtil;
import com.lenovo.pop.analytics.AnalyticsDataHelper;
import com.lenovo.pop.ui.QuiteActivity;
import com.lenovo.pop.user.UserInfoManager;
import com.lenovo.pop.utility.Utility;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; the state shared between calls is the MessageSDK field and the
 * listener handed to QuiteActivity.setLisener before each start.
 */
public class PopWindowApi{
	private static final String TAG = "PopWindowApi";
	/**
	 * Null until initForGameSDK runs and MessageSDK.getInstance returns an instance; while it is
	 * null, startWebUrl always takes the local ACTION_VIEW path.
	 */
	private static MessageSDK mMessageSDKInstance = null;//for webview browser

	/**
	 * Initialises the analytics tracker before tracking, so the event has a tracker. It then
	 * deletes stale images and requests ads "6-7", leaving the listener to AdvertiseManager.
	 */
	public static void initForSingle(Context context, OnAuthenListener listener) {
		AnalyticsDataHelper.initAnalyticsTracker(context);
		AnalyticsDataHelper.trackEvent(
				"gamesdk_activity",
				"pop_init_single");
		// Clears eleven files, 6.png and 7_0.png through 7_9.png, before the request below starts,
		// so images cached by earlier runs are not left behind for these ids.
		rmOldFile(context,"6");
		for(int i=0;i<10;i++){
			rmOldFile(context,"7"+"_"+i);
		}
		
		AdvertiseManager.getInstance().requestAds(context, Utility.getAppID(context), "6-7", "2",listener);
	}
	
	/**
	 * Builds <external storage>/<package name>/<id>.png and deletes it only when it exists and is
	 * not a directory. A missing file is a no-op, and the delete result is ignored.
	 */
	public static void rmOldFile(Context cx,String id){
        String dirPath=Environment.getExternalStorageDirectory() + File.separator +cx.getPackageName();
        String imagPath=dirPath+File.separator+id+".png";
        File file = new File(imagPath);            
        if(file != null && file.exists() && !file.isDirectory()){
        	file.delete();
        }
	}
	
	/**
	 * Tracks the init event and writes device, path and cache details to the debug log. It then
	 * creates the MessageSDK instance that startWebUrl depends on, so this must run first for
	 * cloud mode to be possible.
	 */
	public static void initForGameSDK(Context context, OnAuthenListener listener) {
		AnalyticsDataHelper.initAnalyticsTracker(context);
		AnalyticsDataHelper.trackEvent(
				"gamesdk_activity",
				"pop_init");
		LogUtil.d(TAG, "initForGameSDK==");
		LogUtil.d(TAG, "========================= deivceinfo ========================");
		LogUtil.d(TAG, "=getDeviceModelUTF:" + DeviceInfoUtil.getImeiAddr(context));
        LogUtil.d(TAG, "=getSnAddr:" + DeviceInfoUtil.getSnAddr());
        LogUtil.d(TAG, "=getMacAddr:"    + DeviceInfoUtil.getMacAddr(context));
        LogUtil.d(TAG, "=getDeviceidType:"   + DeviceInfoUtil.getDeviceidType(context));
        LogUtil.d(TAG, "=getDeviceId:"    + DeviceInfoUtil.getDeviceId(context));
        LogUtil.d(TAG, "=getSimOperator:"        + DeviceInfoUtil.getSimOperator(context));
        LogUtil.d(TAG, "=getSimOperatorName:"            + DeviceInfoUtil.getSimOperatorName(context));
        LogUtil.d(TAG, "=getNetworkType:"              + DeviceInfoUtil.getNetworkType(context));
        LogUtil.d(TAG, "=getDeviceVendor:"      + DeviceInfoUtil.getDeviceVendor(context));
        LogUtil.d(TAG, "=getDeviceBrandUTF:"           + DeviceInfoUtil.getDeviceBrandUTF(context));
        LogUtil.d(TAG, "=getDeviceModelUTF:"           + DeviceInfoUtil.getDeviceModelUTF(context));
        LogUtil.d(TAG, "=getOsName:"                   + DeviceInfoUtil.getOsName(context));
        LogUtil.d(TAG, "=getAndroidId:"                   + DeviceInfoUtil.getAndroidId(context));
        LogUtil.d(TAG, "=getOsVersion:"               + DeviceInfoUtil.getOsVersion(context));
        LogUtil.d(TAG, "=getSource:"                   + DeviceInfoUtil.getSource(context));
        LogUtil.d(TAG, "=getLanguage:"                 + DeviceInfoUtil.getLanguage(context));
        LogUtil.d(TAG, "=getDeviceCategory:"           + DeviceInfoUtil.getDeviceCategory(context));
        LogUtil.d(TAG, "=getDeviceFamily:"             + DeviceInfoUtil.getDeviceFamily(context));
        LogUtil.d(TAG, "=getAppVersion:"                 + DeviceInfoUtil.getAppVersion(context));
        LogUtil.d(TAG, "=getImeiAddr:"                 + DeviceInfoUtil.getImeiAddr(context));
        LogUtil.d(TAG, "=getDevice:"                 + DeviceInfoUtil.getDevice());
        LogUtil.d(TAG, "=getUserAgent:"                 + DeviceInfoUtil.getUserAgent(context));
        LogUtil.d(TAG, "=getNewSource:"                 + DeviceInfoUtil.getNewSource(context));
        
        LogUtil.d(TAG, "=getPackageResourcePath:"                 + context.getPackageResourcePath());
        LogUtil.d(TAG, "=getPackageCodePath:"                 + context.getPackageCodePath());
        LogUtil.d(TAG, "=getFilesDir:"                 + context.getFilesDir());
        LogUtil.d(TAG, "=getExternalCacheDir:"                 + context.getExternalCacheDir());
        LogUtil.d(TAG, "=getCacheDir:"                 + context.getCacheDir());
        // Only logs the path and presence of the AdvertiseList_123 stream file; nothing here reads
        // or changes it.
        LogUtil.d(TAG, "=getFileStreamPath:"                 + context.getFileStreamPath("AdvertiseList_123"));
        LogUtil.d(TAG, "=getFileStreamPath exist:"                 +(context.getFileStreamPath("AdvertiseList_123").exists()? "true":"false"));
        
    	//for webview browser
        // 参数依次为包名，app_id
        LogUtil.d(TAG, "MessageSDK.getInstance! getPackageName:"+context.getPackageName() );
        // Each call replaces any previous instance. The message handler and debug flag below are
        // set only when an instance comes back.
        mMessageSDKInstance=  MessageSDK.getInstance(context.getPackageName(), "YOUR_MESSAGE_SDK_APP_ID");
        
        if(mMessageSDKInstance!=null){
        	LogUtil.d(TAG, "mMessageSDKInstance is ok!");
        	//会在接收到消息时调用
        	mMessageSDKInstance.setMessageHandler(new MessageHandler() {
    			@Override
    			public void onReceiveMessage(MessageInfo message) {
    				// Incoming messages are only logged; nothing else consumes them here.
    				LogUtil.d("MessageSDK", ""+message.getMid()+";"+message.getPayload());
    			}
    		});
        	mMessageSDKInstance.setDebug(true);
        }else{
        	LogUtil.e(TAG, "error!MessageSDK mMessageSDKInstance is null!");
        }
        LogUtil.i("cloudDoLogin","initForGameSDK end");
	}

	/**
	 * Does nothing for a null context or a null or empty url. In cloud mode the url travels as a
	 * JSON message through the MessageSDK; otherwise an app on the device opens it.
	 */
	public static void startWebUrl(Context context,String url ){
        // for webview browser
        LogUtil.d(TAG, "MessageSDK: startWebUrl!");
        if (context == null || url == null || url.length() <= 0) {
            return;
        }
        LogUtil.d(TAG, "MessageSDK: url :" +url);
        // Cloud mode needs both conditions: initForGameSDK has set the instance, and
        // isRunningCloud reports true.
        if(mMessageSDKInstance!=null&&mMessageSDKInstance.isRunningCloud()){
                LogUtil.i("MessageSDK", "isRunningCloud!");
        	    // If building the JSON throws, msg stays empty and that empty string is still sent
        	    // below.
        	    String msg="";
                try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("browsertype", "chrome");
                        jsonObject.put("url", url);
                        msg=jsonObject.toString();
                } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.e("MessageSDK", "JSONException!");
                }
                LogUtil.i("MessageSDK", "sendMessage msg:"+msg);
                mMessageSDKInstance.sendMessage(msg, new SendListener() {
                        @Override
                        public void sendResult(boolean result, String mid) {
                                // The send result is only logged; the caller of startWebUrl gets
                                // no report of success or failure.
                                if(result){
                                        LogUtil.i("MessageSDK", "sendMessage ok! id:"+mid);
                                }else{
                                        LogUtil.e("MessageSDK", "sendMessage file! id:"+mid);
                                }
                        }
                });
        }else{
                LogUtil.d(TAG, "MessageSDK: is running out sdk!");
                // ACTION_VIEW with the url as data lets the system pick an app for the url's
                // scheme.
                Intent goIntent = new Intent();
                goIntent.setData(Uri.parse(url));
                goIntent.setAction(Intent.ACTION_VIEW);
                context.startActivity(goIntent);
            }
    }
	 
	/**
	 * Single-game quit uses ad id 7, while quit below uses 5; both go through the private quit.
	 */
	public static void quitForSingle(Context context,OnAuthenListener listener, boolean forceShow){
		quit(context,"7",listener, forceShow);
	}
	
	public static void quit(Context context,OnAuthenListener listener, boolean forceShow){
		quit(context,"5",listener,forceShow);
	}

	/**
	 * Opens QuiteActivity for adid when the cached list holds that id and the clock is strictly
	 * inside its window. With forceShow set, each failing case, including an exception, still
	 * opens QuiteActivity: the no-data case keeps adid and the others switch to id 5. Without
	 * forceShow, the listener gets a failure text and a pop_quit_fail event is tracked.
	 */
	private static void quit(Context context,String adid,OnAuthenListener listener, boolean forceShow){
		try {
			AdList data = AdvertiseCache.loadAdvertises(context);
			if (data != null) {
				AdItem item = data.findAd(adid);
				if (item != null) {
					// The comparisons are strict, so at exactly the start or end time the item
					// counts as outside its window. For start 1000 and end 2000, time 1500 shows
					// the ad and time 2000 does not.
					if (ClockUtil.currentTime() > item.getStartTime()
							&& ClockUtil.currentTime() < item.getEndTime()) {
						LogUtil.d(TAG, "1=data=" + item.getItemList().toString());
						// The listener is passed statically before startActivity, so QuiteActivity
						// can report through it; any later call replaces it.
						QuiteActivity.setLisener(listener);
						Intent popWindowIntent = new Intent(
								context,
								QuiteActivity.class);
						// The quit path sends only adId and forceShow, with no imageSrc extra,
						// unlike popWindow.
						popWindowIntent.putExtra("adId",adid);
						popWindowIntent.putExtra("forceShow", forceShow);
						context.startActivity(popWindowIntent);

					} else {
						if (forceShow) {
							LogUtil.d(TAG, "2");
							QuiteActivity.setLisener(listener);
							Intent popWindowIntent = new Intent(
									context,
									QuiteActivity.class);
							// Falls back to id 5 even when the quit came in with id 7.
							popWindowIntent.putExtra("adId", "5");
							popWindowIntent.putExtra("forceShow", forceShow);
							context.startActivity(popWindowIntent);

						} else {
							listener.onFinished(false, ("图片下载失败"));
							AnalyticsDataHelper.trackEvent(
									"gamesdk_activity",
									"pop_quit_fail_photo");
						}
					}

				} else {
					if (forceShow) {
						LogUtil.d(TAG, "3");
						QuiteActivity.setLisener(listener);
						Intent popWindowIntent = new Intent(
								context, QuiteActivity.class);
						popWindowIntent.putExtra("adId", "5");
						popWindowIntent.putExtra("forceShow", forceShow);
						context.startActivity(popWindowIntent);

					} else {
						listener.onFinished(false,("图片下载失败"));
						AnalyticsDataHelper.trackEvent(
								"gamesdk_activity",
								"pop_quit_fail_photo");

					}

				}

			} else {
				if (forceShow) {
					LogUtil.d(TAG, "4");
					QuiteActivity.setLisener(listener);
					Intent popWindowIntent = new Intent(context,
							QuiteActivity.class);
					// Unlike the other fallbacks, this one keeps the caller's adid.
					popWindowIntent.putExtra("adId",adid);
					popWindowIntent.putExtra("forceShow", forceShow);
					context.startActivity(popWindowIntent);

				} else {
			
					listener.onFinished(false,
							("数据拉取失败"));
					AnalyticsDataHelper.trackEvent(
							"gamesdk_activity",
							"pop_quit_fail_data");

				}

			}
		} catch (Exception e) {
			// Exceptions from loading the cache or starting the activity end up here.
			LogUtil.d(TAG, "advertise login success exception"+e);
			if (forceShow) {
				LogUtil.d(TAG, "5");
				QuiteActivity.setLisener(listener);
				Intent popWindowIntent = new Intent(
						context, QuiteActivity.class);
				popWindowIntent.putExtra("adId", "5");
				popWindowIntent.putExtra("forceShow", forceShow);
				context.startActivity(popWindowIntent);

			} else {
				// This is the only branch of quit that checks the listener for null before calling
				// it.
				if(listener!=null){
				listener.onFinished(false,
						("调起弹窗失败"));
				}
				AnalyticsDataHelper.trackEvent(
						"gamesdk_activity",
						"pop_quit_fail_pop");

			}

		}
	
	}
	
	/**
	 * The cast requires context to be an Activity. The remote request for ids "1-2-5" runs
	 * first, then the local save for "3"; the outer listener hears the save's result, or the
	 * request's failure.
	 */
	private static void requestpopwindow(final Context context, final OnAuthenListener listener) {
		((Activity) context).runOnUiThread(new Runnable() {
			// Runs on the UI thread so requestAds starts from the main thread, whatever thread
			// called popWindowForGameSDK.
			public void run() {
		
			    AdvertiseManager.getInstance().requestAds(context, Utility.getAppID(context),"1-2-5", "1",new OnAuthenListener() {
				@Override
				public void onFinished(boolean success, String message) {
				if (success) {
					    AdvertiseManager.getInstance().saveLocalAds(context, Utility.getAppID(context),"3",new OnAuthenListener() {
							@Override
							public void onFinished(boolean success,String message) {
								listener.onFinished(success, message);
							}
							});
					} else {
						listener.onFinished(success, message);
					}
				}

				});
			}
		});

	}
	
	/**
	 * Stores the user id, name and st in UserInfoManager before any request, so they remain set
	 * even if the request fails. The log shows st only as null or masked.
	 */
	public static void popWindowForGameSDK(final Context context,String userID,String userName,String st,final OnAuthenListener listener,final boolean forceShow) {
		UserInfoManager.getInstance().setUserID(userID);
		UserInfoManager.getInstance().setUserName(userName);
		UserInfoManager.getInstance().setSt(st);
		LogUtil.d(TAG, "popWindowForGameSDK==userId=" + userID);
		LogUtil.d(TAG, "popWindowForGameSDK==userName=" + userName);
		LogUtil.d(TAG, "popWindowForGameSDK==st=" + (st == null ? "null" : "***"));
		// Only a successful request chain leads to popWindow with ad id "2"; on failure the
		// caller's listener hears why.
		requestpopwindow(context,new OnAuthenListener() {

					@Override
					public void onFinished(boolean success, String message) {
						if (success) {
							LogUtil.d(TAG, "popWindowForGameSDK==onFinished=popWindow");
							popWindow(context, "2", listener, forceShow);
						} else if (listener != null) {
							listener.onFinished(false, message);
						}

					}
		});

	}


	/**
	 * Runs two stages in sequence: rich-text ads first, then the image ad for adid, which is gated
	 * by the daily show count, the downloaded file and the item's time window. The forceShow flag
	 * opens QuiteActivity even when the data, the file or the time window is missing.
	 */
	public static void popWindow(Context context, String adid ,
			OnAuthenListener listener, boolean forceShow) {
		try {
			
				LogUtil.d(TAG, "hasshowvbadv == false!!!!");
				// Stage one: each rich-text item not yet marked shown opens its own
				// AdvertisementActivity, so one call can start several dialogs.
				AdList data_rich = AdvertiseCache.loadRichTextAdvertises(context);
				LogUtil.d(TAG, "002");
				if (data_rich != null) {
					LogUtil.d(TAG, "003");
					LogUtil.d(TAG, "004 = " + data_rich.items.size());
					   
					for (AdItem richItem : (List<AdItem>) data_rich.items) {
							LogUtil.d(TAG, "oldlist_rich.adlist id= " + richItem.getItemId()+" show="+richItem.isShown());
							if (richItem != null) {
								if(!richItem.isShown()){
									LogUtil.d(TAG, "show AdvertisementActivity(context)= "+richItem.getItemId()+"  "+richItem.getDisplayDate());
								Intent popWindowIntent = new Intent();
								// The extras map item fields to dialog fields: the channel becomes
								// the title, the display date the body text, the item title the
								// button label, and isEnabled decides whether the button shows.
								popWindowIntent.putExtra("advid", richItem.getItemId());
								popWindowIntent.putExtra("titlename", richItem.getChannel());
								popWindowIntent.putExtra("content", richItem.getDisplayDate());
								popWindowIntent.putExtra("buttonname", richItem.getTitle());
								popWindowIntent.putExtra("isshowbutton", richItem.isEnabled());
								popWindowIntent.putExtra("weburl", richItem.getClickUrl());
								popWindowIntent.setClass(context, AdvertisementActivity.class);
								context.startActivity(popWindowIntent);
								// Sends event code "0" for the item after starting its dialog.
								// This method itself does not mark the item as shown.
								AdvertiseServerApi.sendAdvertiseEvent(context,"0", richItem.getItemId());
								}
							
								}
							}	
					
					
				}else{
						// The listener hears a data failure here, yet the method goes on to the
						// image stage, which can call the listener again.
						if (listener != null) {
						listener.onFinished(false,
								("数据拉取失败"));
						}
						AnalyticsDataHelper.trackEvent(
								"gamesdk_activity",
								"pop_login_fail_data");
				}
				
				LogUtil.d(TAG, "01"+forceShow);
				AdList data = AdvertiseCache.loadAdvertises(context);
				LogUtil.d(TAG, "02");
				LogUtil.d(TAG, "AlreadyShowTime(context)="+Utility.getAlreadyShowTime(context));
				LogUtil.d(TAG, "AdShowTime(context)="+Utility.getAdShowTime(context));
				LogUtil.d(TAG, "NeedShowTime(context)="+Utility.getNeedShowTime(context));
				if (data != null) {
					LogUtil.d(TAG, "03");
					// The lookup result is checked only after the daily cap. A null item therefore
					// still passes through the cap logic before reaching the missing-item branch.
					AdItem item = data.findAd(adid);
					if(item == null){
						LogUtil.d(TAG, "item == null");
					}
					// Daily cap example with a need of 3: if 3 ads were already shown and the last
					// show was today, the call ends with a failure. If the last show was on
					// another day, the count is cleared first, and a need of 0 then ends the call.
					// Two shows today pass straight on without clearing.
					if(Utility.getAlreadyShowTime(context)>=Utility.getNeedShowTime(context) && Utility.isSameDayOfMillis(System.currentTimeMillis(), Utility.getAdShowTime(context))){
						LogUtil.d(TAG, "同一天只显示3次");
						if (listener != null) {
							listener.onFinished(false,
									("同一天只显示3次"));
							}
							return;
						}else if(!Utility.isSameDayOfMillis(System.currentTimeMillis(), Utility.getAdShowTime(context))){
							   Utility.clearAdShowTime(context);
							   if(Utility.getNeedShowTime(context) == 0){
								   LogUtil.d(TAG, "同一天只显示0次");
									if (listener != null) {
										listener.onFinished(false,
												("同一天只显示0次"));
										}
										return;
								}
						      
						 }
						// Uses the same path layout as rmOldFile and showImage, so the files
						// deleted or drawn there are the ones checked here.
						String imagPath = Environment.getExternalStorageDirectory() + File.separator
								+ context.getPackageName() + File.separator   
								+adid+".png";
						File file = new File(imagPath);
						LogUtil.d(TAG, "05:"+imagPath);
						// Only an existing item waits for its image, and the 100 ms sleeps block
						// whichever thread called popWindow.
						if (item != null) {
							// wait up to five seconds for the downloaded image to be complete
							for (int i = 0; i < 50 && !AdvertiseManager.isValidImage(file); i++) {
								Thread.sleep(100);
							}
						LogUtil.d(TAG, "06");
						// After the wait only existence is tested, so a file that never passed
						// isValidImage still reaches the time check.
						if (file.exists()) {
							LogUtil.d(TAG, "07:" +ClockUtil.currentTime()+" -- "+item.getStartTime()+" -- "+ClockUtil.currentTime()+" -- "+item.getEndTime());
							// Uses the same strict window as quit: the ad shows only between, not
							// at, the start and end times.
							if (ClockUtil.currentTime() > item.getStartTime()
									&& ClockUtil.currentTime() < item.getEndTime()) {
								LogUtil.d(TAG, "071");
								QuiteActivity.setLisener(listener);
								Intent popWindowIntent = new Intent(context,
										QuiteActivity.class);
								popWindowIntent.putExtra("imageSrc", imagPath);
								popWindowIntent.putExtra("adId", adid);
								popWindowIntent.putExtra("forceShow", forceShow);
								context.startActivity(popWindowIntent);

							} else {
								if (forceShow) {
									LogUtil.d(TAG, "072");
									QuiteActivity.setLisener(listener);
									Intent popWindowIntent = new Intent(context,
											QuiteActivity.class);
									popWindowIntent.putExtra("imageSrc", imagPath);
									popWindowIntent.putExtra("adId", adid);
									popWindowIntent.putExtra("forceShow", forceShow);
									context.startActivity(popWindowIntent);

								} else {
									LogUtil.d(TAG, "073");
									if(listener!=null){
										listener.onFinished(false,
												("图片下载失败"));
									}
									AnalyticsDataHelper.trackEvent(
											"gamesdk_activity",
											"pop_login_fail_photo");

								}
							}

						} else {
							// No file on disk: forceShow still opens QuiteActivity, passing the
							// expected imagePath even though it does not exist.
							if (forceShow) {
								LogUtil.d(TAG, "2");
								QuiteActivity.setLisener(listener);
								Intent popWindowIntent = new Intent(context,
										QuiteActivity.class);
								popWindowIntent.putExtra("imageSrc", imagPath);
								popWindowIntent.putExtra("adId", adid);
								popWindowIntent.putExtra("forceShow", forceShow);
								context.startActivity(popWindowIntent);

							} else {
								LogUtil.d(TAG, "图片下载失败");
								if(listener!=null){
								listener.onFinished(false, ("图片下载失败"));
								}
								AnalyticsDataHelper.trackEvent(
										"gamesdk_activity",
										"pop_login_fail_photo");

							}

						}

						} else {
							// The list is present but holds no item for adid; forceShow opens
							// QuiteActivity without an imageSrc extra.
							if (forceShow) {
								LogUtil.d(TAG, "3");
								QuiteActivity.setLisener(listener);
								Intent popWindowIntent = new Intent(context,
										QuiteActivity.class);
								popWindowIntent.putExtra("adId", adid);
								popWindowIntent.putExtra("forceShow", forceShow);
								context.startActivity(popWindowIntent);

							} else {
								if(listener!=null){
									listener.onFinished(false,("图片下载失败"));
								}
								AnalyticsDataHelper.trackEvent(
										"gamesdk_activity",
										"pop_login_fail_photo");

							}

						}

					} else {
						// No cached list at all; this failure is tracked as pop_login_fail_data,
						// not as a photo failure.
						if (forceShow) {
							LogUtil.d(TAG, "4");
							QuiteActivity.setLisener(listener);
							Intent popWindowIntent = new Intent(context,
									QuiteActivity.class);
							popWindowIntent.putExtra("adId", adid);
							popWindowIntent.putExtra("forceShow", forceShow);
							context.startActivity(popWindowIntent);

						} else {
							LogUtil.d(TAG, "5");
							if(listener!=null){
								listener.onFinished(false,
										("数据拉取失败"));
							}
							AnalyticsDataHelper.trackEvent(
									"gamesdk_activity",
									"pop_login_fail_data");

						}

					}
				} catch (Exception e) {
					LogUtil.d(TAG, "advertise login success exception"+e);
					if (forceShow) {
						LogUtil.d(TAG, "5");
						QuiteActivity.setLisener(listener);
						Intent popWindowIntent = new Intent(context,
								QuiteActivity.class);
						// The exception fallback always uses id 2, whatever adid was passed in.
						popWindowIntent.putExtra("adId", "2");
						popWindowIntent.putExtra("forceShow", forceShow);
						context.startActivity(popWindowIntent);

					} else {
						if(listener!=null){
							listener.onFinished(false,
									("调起弹窗失败"));
							}
							AnalyticsDataHelper.trackEvent(
									"gamesdk_activity",
									"pop_login_fail_pop");

					}

				}

	}
	
	/**
	 * Draws <package>/<adid>.png into popImage when the cached list holds item "1" and the clock
	 * is inside item "1"'s window. The window comes from item "1" while the file comes from adid.
	 * Every failure is only logged and leaves the view unchanged.
	 */
	public static void showImage(Context context, ImageView popImage,String adid) {
		
		try {
			AdList data = AdvertiseCache.loadAdvertises(context);
			if (data != null) {
				AdItem item = data.findAd("1");
				if (item != null) {
					String imagPath = Environment.getExternalStorageDirectory()
							+ File.separator + context.getPackageName()
							+ File.separator 
							+adid+".png";
							
					File file = new File(imagPath);

					if (file.exists()) {
						if(ClockUtil.currentTime()>item.getStartTime()&&ClockUtil.currentTime()<item.getEndTime()){
							Bitmap phBitmap = BitmapFactory
									.decodeFile(imagPath);
							if (phBitmap != null) {
								popImage.setImageBitmap(phBitmap);
							}
					
					}else{
						LogUtil.d("advsertise","WelcomeActivity time invalid");
					}
						
					}

				} else {
					LogUtil.d("advsertise","WelcomeActivity photo download failed");

				}

			}
		} catch (Exception e) {
			LogUtil.d("advsertise","advertise splash exception"+e);

		}
		
	}
	
}
