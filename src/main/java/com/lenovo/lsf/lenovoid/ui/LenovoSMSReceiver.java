/*
 * Watches the SMS content provider for changes. One second after each change, it scans unread
 * inbox messages newest first for one whose body contains both the app-name string and the
 * verification-code string. The digits of the first such message are delivered to the
 * SmsVerifyCodeReceiver on the main thread. The constructor registers the observer, and unRegist
 * and regist remove and re-add it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.pop.utility.ResourceProxy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LenovoSMSReceiver extends ContentObserver {
    private static final int SMS_RECEIVED = 1;
	private ContentResolver contentResolver;
	private Context mContext;
	private Uri uri = Uri.parse("content://sms/");
	LenovoSMSReceiver.SmsVerifyCodeReceiver smsVerifyCodeReceiver;

	public LenovoSMSReceiver(Activity activity,
			LenovoSMSReceiver.SmsVerifyCodeReceiver smsVerifyCodeReceiver) {
		// The observer's handler uses the activity's main looper, so onChange runs on the UI
		// thread.
		super(new Handler(activity.getMainLooper()));
		contentResolver = activity.getContentResolver();
		mContext = activity;
		// Registration happens during construction with descendant URIs included, so the owner
		// must call unRegist when done.
		contentResolver.registerContentObserver(uri, true, this);
		this.smsVerifyCodeReceiver = smsVerifyCodeReceiver;
	}

    public void unRegist(){
    	contentResolver.unregisterContentObserver(this);
    }
    public void regist(){
    	contentResolver.registerContentObserver(uri, true, this);
    }
	@Override
	public void onChange(boolean selfChange) {
		// Every change queues its own lookup one second later, so several quick changes lead to
		// several lookups and callbacks.
		mHandler.sendEmptyMessageDelayed(SMS_RECEIVED, 1000);
	}

	private Handler mHandler =
	         new Handler() {
	             @Override
	             public void handleMessage(Message msg) {
	               //获取当前短信验证码，将结果通知到使用者。
					String captcha = getVerifyCode();
					
					if (smsVerifyCodeReceiver != null) {
						smsVerifyCodeReceiver.verifyCode(captcha);
					}
	            }
	         };

	
	/**
	 * Queries inbox messages (type 1) that are unread, sorted by date descending. It returns the
	 * digits of the first message that matches both strings and yields digits, or null otherwise.
	 */
	public String getVerifyCode() {
		String code = null;
		String[] projection = new String[] { "_id", "address", "person",
				"body", "date", "type" };
		Cursor cursor = contentResolver.query(uri, projection,
				"type = 1 and read = 0", null, "date desc");
		if (cursor != null) {
			int bodyIndex = cursor.getColumnIndex("body");
			while (cursor.moveToNext()) {
				String body = cursor.getString(bodyIndex);
				if (body.contains(mContext.getString(ResourceProxy
						.getResource(mContext, "string",
								"com_lenovo_lsf_ui_name")))
						&& body.contains(mContext
								.getString(ResourceProxy
										.getResource(
												mContext,
												"string",
												"com_lenovo_lsf_register_string_verifycode")))) {
					code = match(body);
					if (code != null) {
						cursor.close();
						AnalyticsDataHelper.trackEvent("lenovoid_findPwd",
								"get_captcha_from_sms_database");
						return code;
					}
				}
			}
			cursor.close();
		}
		return code;
	}

	/**
	 * Strips every non-digit character and joins what is left. For example, "code 4821, valid 5
	 * min" gives "48215", and a body with no digits gives null.
	 */
	private String match(String body) {
		Pattern pattern = Pattern.compile("[^0-9]");
		Matcher matcher = pattern.matcher(body);

		String str = matcher.replaceAll("").trim();
		if (!str.equals("")) {
			str = matcher.replaceAll("").trim();
		} else {
			str = null;
		}
		return str;
	}

	/**
	 * Implemented by callers to receive the extracted code, which may be null.
	 */
	public interface SmsVerifyCodeReceiver {
		void verifyCode(String result);
	}
}
