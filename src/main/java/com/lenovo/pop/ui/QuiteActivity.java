/*
 * Shows a popup for one cached advertisement, chosen by the "adId" extra, and sends the user's
 * taps to a browser, to a server call, or back to a statically held listener. onCreate reads the
 * intent extras and looks the ad up in AdvertiseCache. initViews then shows either an app grid
 * (ids "5" and "7" with parseable item data) or a single image that falls back to a bundled
 * drawable through setDefaultbm. The image loader and setDefaultbm share the bShowDefaultPhoto
 * flag, which later decides the button text and whether a click opens a link. The listener is
 * static, so setLisener must be called before the activity starts for the onFinished callbacks to
 * reach anyone.
 */
package com.lenovo.pop.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.pop.advertise.AdItem;
import com.lenovo.pop.advertise.AdList;
import com.lenovo.pop.advertise.AdvertiseCache;
import com.lenovo.pop.advertise.AdvertiseServerApi;
import com.lenovo.pop.analytics.AnalyticsDataHelper;
import com.lenovo.pop.parser.AdItemParser;
import com.lenovo.pop.user.UserInfoManager;
import com.lenovo.pop.utility.ResourceProxy;
import com.lenovo.pop.utility.Utility;

import java.io.File;
import java.util.List;

@SuppressLint("NewApi")
public class QuiteActivity extends Activity implements View.OnClickListener {
	protected boolean mRequestNewAccount = true;
	private TextView titleText;
    /**
     * True while a bundled drawable is shown instead of the downloaded image. It starts true, so
     * any path that never decodes a bitmap counts as showing the default.
     */
    boolean bShowDefaultPhoto = true;
	// advertise
	String adid = "2";
	private boolean forceShow;
	private AdItem advertiseInfo;
	private static final String TAG = "QuiteActivity";

	private RelativeLayout layoutTitle;

	private ImageView mIv, mCross;
	private String mImagePath;
	private String mUrl;
	private String mData;

	private TextView mQuiteTv;
	private Button mCloseBtn;
	private LinearLayout layoutWatch;
	private GridView mGridView;
	private FrameLayout imageFrame;
	private ImageView mPicture;

	private List mDataList;
	Context context;
	/**
	 * Static, so it is shared by every instance and stays set until setLisener replaces it.
	 */
	private static OnAuthenListener mLisener = null;
	private String loginadtype;
	private AppsGridAdapter mAdapter;
	private String mAppAdwordId;
	private String mvbActivityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = QuiteActivity.this;
		// A non-null bundle means the activity was recreated by the system. It closes itself
		// instead of rebuilding the popup.
		if (savedInstanceState != null) {
			finish();
		} else {
			 setFinishOnTouchOutside(false);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(ResourceProxy.getLayout(this,
					"com_lenovo_lsf_activity_flexible"));
			Intent intent = getIntent();
			// This overwrites the field default. With no extra, adid becomes null, every
			// "x".equals(adid) check is false, and initViews takes the image branch.
			adid = intent.getStringExtra("adId");
			mImagePath = intent.getStringExtra("imageSrc");
			forceShow = intent.getBooleanExtra("forceShow", false);
			 
			// If the cache or the ad is missing, advertiseInfo, mUrl and mData stay null. No
			// style-specific button text is then set, and a click has no URL to open.
			AdList advertiseList = AdvertiseCache.loadAdvertises(QuiteActivity.this);
            if (advertiseList != null) {
            	advertiseInfo = advertiseList.findAd(adid);
                if (advertiseInfo != null) {
                	mUrl = advertiseInfo.getClickUrl();
        			mData = advertiseInfo.getItemList();
        			mAppAdwordId = advertiseInfo.getItemId();
        			// The ad's expire-date value is stored here and later passed to changeVcoin as
        			// its activity id.
        			mvbActivityId = advertiseInfo.getExpireDate();
                }
            }
            
			LogUtil.d("advsertise", "adid======="+adid+"=forceShow="+forceShow);
			LogUtil.d("advsertise", "mImagePath======="+mImagePath+"=mUrl="+mUrl+"=data="+mData);
			initViews();

			AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_quit_activity_show");
		}
	}
	
	public static void setLisener(OnAuthenListener lis) {
		mLisener = lis;
	}

	/**
	 * Must run after onCreate has filled adid, mData and advertiseInfo. setDefaultbm also needs
	 * mIv and mCloseBtn to be looked up before it is called.
	 */
	private void initViews() {

		layoutTitle = findViewById(ResourceProxy.getIdentifier(this,
				"id", "common_title_layout"));
		mCross = findViewById(ResourceProxy.getResource(this, "id","iv_cha"));	
		mCross.setOnClickListener(this);	

		imageFrame = findViewById(ResourceProxy.getIdentifier(this, "id",
				"tuwen"));
		mPicture = findViewById(ResourceProxy.getResource(this, "id","iv_tu"));	
		
		mCloseBtn = findViewById(ResourceProxy.getResource(this, "id",
				"btn_close"));
		layoutWatch = findViewById(ResourceProxy.getIdentifier(this,
				"id", "layout_btn_watch"));

		mQuiteTv = findViewById(ResourceProxy.getResource(this, "id",
				"btn_close_quit"));
		mQuiteTv.setOnClickListener(this);
		// Ids "5" and "7" use the grid layout when item data parses to at least one entry. An
		// empty or unparseable list falls back to the default quit image.
		if ("5".equals(adid) || "7".equals(adid)) {
			if (!TextUtils.isEmpty(mData)) {
				mDataList = AdItemParser.parseItems(mData);
				if(mDataList!=null && mDataList.size()>0){
				mGridView = findViewById(ResourceProxy.getResource(this,
						"id", "applist"));
				mGridView.setVisibility(View.VISIBLE);
				LogUtil.d("QuiteActivity", "oncreate mDataList "+ mDataList.size());
				mAdapter = new AppsGridAdapter(this, this,
						mDataList);
				mGridView.setAdapter(mAdapter);
				layoutWatch.setVisibility(View.VISIBLE);
				imageFrame.setVisibility(View.GONE);
				AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_quit_activity_show_new");
            } else {
        		mIv = findViewById(ResourceProxy.getResource(this, "id","iv_advertise"));	
        		mIv.setVisibility(View.VISIBLE);
         	    layoutWatch.setVisibility(View.VISIBLE);
        		setDefaultbm(adid);
			  }
           } else {
				mIv = findViewById(ResourceProxy.getResource(this, "id","iv_advertise"));	
				mIv.setVisibility(View.VISIBLE);
         	    layoutWatch.setVisibility(View.VISIBLE);
        		setDefaultbm(adid);
			}
			// The quit text is set in both the grid case and the image case.
			mQuiteTv.setText(ResourceProxy.getResource(context, "string",
					"com_lenovo_lsf_quit_text"));
		} else {

			mIv = findViewById(ResourceProxy.getResource(this, "id","iv_advertise"));	
			mIv.setVisibility(View.VISIBLE);
           // Every failure on the image path ends in setDefaultbm: an empty path, a missing file,
           // a bitmap that decodes to null, or any exception.
           try {
                if ((mIv != null) ) {                    	
                	// 判断文件是否存在
                	if (!TextUtils.isEmpty(mImagePath)) {
                		if (!(new File(mImagePath)).exists()) {  
                			setDefaultbm(adid);
                    	} else {
                    		Bitmap bitmap = BitmapFactory.decodeFile(mImagePath);	
                    		if (bitmap != null) { 
                               // This is the only place the flag becomes false, so the button can
                               // show only after a real image loaded.
                               bShowDefaultPhoto = false;
                    		   mIv.setImageBitmap(bitmap);
                    		} else {
                			   setDefaultbm(adid);
                    		}
                    	}
                	} else {
            			setDefaultbm(adid);
            		}   
                   
                }
			} catch (Exception e) {
				setDefaultbm(adid);
				if (forceShow) {
					setDefaultbm(adid);
				}
				AdList advertiseList = AdvertiseCache.loadAdvertises(QuiteActivity.this);
				if (advertiseList != null) {
					AdItem temp;
					temp = advertiseList.findAd(adid);
					if(temp != null) {
						temp.setDownloaded(false);
					}					
				}
				LogUtil.d(TAG, "advertise flexiable activity exception" + e);
			}
        	LogUtil.d(TAG, "advertise login" + " bShowDefaultPhoto "+bShowDefaultPhoto);
			// The button stays hidden whenever the default drawable is shown, whatever the style
			// type is.
			if (bShowDefaultPhoto) { 
		         mCloseBtn.setVisibility(View.GONE);
			}
			 
			// Style 0 shows "watch" text only with a URL and a real image. Styles 1 and 2 set
			// their text unconditionally, and the visibility stays as decided above.
			if (advertiseInfo != null && advertiseInfo.getStyleType() == 0) {
				if (!TextUtils.isEmpty(mUrl) && !bShowDefaultPhoto) {
				   mCloseBtn.setText(ResourceProxy.getResource(context, "string",
						"com_lenovo_lsf_watch_text"));
				} else {
					mCloseBtn.setVisibility(View.GONE);
				}
				  AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_photo");
			} else if (advertiseInfo != null && 1 == advertiseInfo.getStyleType()) {
				mCloseBtn.setText(ResourceProxy.getResource(context, "string",
						"com_lenovo_pop_vb_get_vb"));
				AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_vcoin");
			} else if (advertiseInfo != null && 2 == advertiseInfo.getStyleType()) {
				mCloseBtn.setText(ResourceProxy.getResource(context, "string",
						"com_lenovo_pop_vb_get_active"));
				AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_active");
			} 
		}
	}
	
	/**
	 * Always sets the default flag and hides the close button. The drawable follows the id: the
	 * quit image for "5" and "7", the login image for any other id.
	 */
	private void setDefaultbm(final String adid) {
		bShowDefaultPhoto = true;
		if ("5".equals(adid) || "7".equals(adid)) {
			AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_quit_activity_show_default");
			mIv.setImageResource(ResourceProxy.getResource(context,
					"drawable", "com_lenovo_lsf_quit_default"));
		} else {
			AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_activity_show_default");
			mIv.setImageResource(ResourceProxy.getResource(context,
					"drawable", "com_lenovo_lsf_activity_login"));
		}
		mCloseBtn.setVisibility(View.GONE);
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
	public void onClick(View v) {
		// Ids are resolved by name through ResourceProxy at runtime, so an if-chain is used
		// instead of a switch.
		int id = v.getId();
		if (id == ResourceProxy.getResource(QuiteActivity.this, "id", "btn_close")) {
			LogUtil.d(TAG, "onClick button =" + adid);
			// The listener hears MSG_USER_OPEN_POP before any id-specific handling, even when the
			// later branch only closes the popup.
			if (mLisener != null)
				mLisener.onFinished(true, "MSG_USER_OPEN_POP");
			if ("6".equals(adid)) {
				try {
					  AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_click_photo_single");
					 
					LogUtil.d(TAG, "url =" + mUrl);
					String httpUrl = mUrl;
					if (!httpUrl.toLowerCase().startsWith("http")) {
						httpUrl = "http://" + httpUrl;
					}
					startActivity(new Intent("android.intent.action.VIEW",
							Uri.parse(httpUrl).normalizeScheme()));
					this.finish();
				} catch (Exception e) {
					LogUtil.d(TAG,
							"advertise flexiable activity open url exception"
									+ e);
				}
			} else if ("2".equals(adid)) {
               // finish() does not return early, so the style branches below still run for an ad
               // that shows the default image.
               if (bShowDefaultPhoto) {
            	   this.finish(); 
               }
				if (advertiseInfo != null && advertiseInfo.getStyleType() == 0) {
					try {
						 AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_click_photo");
						 
						LogUtil.d(TAG, "url =" + mUrl);
						String httpUrl = mUrl;
						if (!httpUrl.toLowerCase().startsWith("http")) {
							httpUrl = "http://" + httpUrl;
						}
						startActivity(new Intent("android.intent.action.VIEW",
								Uri.parse(httpUrl).normalizeScheme()));
						this.finish();
					} catch (Exception e) {
						LogUtil.d(TAG,
								"advertise flexiable activity open url exception"
										+ e);
					}
				}
				else if (advertiseInfo != null && 1 == advertiseInfo.getStyleType()) {
				    LogUtil.d(TAG, "userid =" + UserInfoManager.getInstance().getUserID());
					LogUtil.d(TAG, "username =" + UserInfoManager.getInstance().getUserName());
					LogUtil.d(TAG, "VCoinCode =" + advertiseInfo.getDescription());
					 
				    AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_click_vcoin");				    
		  		
	    			 // The listener goes to the server call so it can report the result. The
	    			 // activity finishes at once without waiting for that result.
	    			 AdvertiseServerApi.changeVcoin(this, Utility.getAppID(this), UserInfoManager.getInstance().getSt(), mAppAdwordId, mvbActivityId, mLisener);
	    			 this.finish();
				}
				else if (advertiseInfo != null && 2 == advertiseInfo.getStyleType()) {
	    			 // Style 2 binds an activation code the same way: the listener is handed over
	    			 // and the popup closes immediately.
	    			 AdvertiseServerApi.bindActivationCode(this, Utility.getAppID(this), UserInfoManager.getInstance().getSt(), mAppAdwordId, mLisener);
	    			 this.finish(); 
				} 
			} else if ("5".equals(adid) || "7".equals(adid)) {
				AnalyticsDataHelper.trackEvent("gamesdk_activity",
						"pop_quit_activity_close");
				this.finish();
			}

		} else if (id == ResourceProxy.getResource(QuiteActivity.this, "id", "iv_cha")) {
			LogUtil.d(TAG, "onClick close =" + adid);
			// The analytics event names separate the quit popup ("5", "7") from the login popup
			// (any other id).
			if ("5".equals(adid) || "7".equals(adid)) {
				AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_quit_activity_close");
			} else {
				AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_activity_close");
			}
			// Both close on the cross; the login popup also tells the listener, when one is set.
			if ("5".equals(adid) || "7".equals(adid)) {
				this.finish();
			} else {
				if (mLisener != null) {
					mLisener.onFinished(true, "MSG_USER_CLOSE_POP");
				}
				this.finish();
			}
		} else if (id == ResourceProxy.getResource(QuiteActivity.this, "id",
				"btn_close_quit")) {
			LogUtil.d(TAG, "btn_close_quit close =" + adid);
			// This uses the common tracker under "lenovosdk" rather than the "gamesdk_activity"
			// events used elsewhere.
			AnalyticsDataHelper.trackEventCommon("lenovosdk", "sdk_close");
			if (mLisener != null)
				mLisener.onFinished(true, "MSG_USER_OPEN_POP");
			this.finish();
		} 
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {

		// Back is the only path that reports false to the listener. Every click path passes true.
		if (mLisener != null)
			mLisener.onFinished(false, "MSG_USER_BACK_POP");
				AnalyticsDataHelper.trackEvent("gamesdk_activity",
						"pop_quit_activity_back");
		super.onBackPressed();
	}
}
