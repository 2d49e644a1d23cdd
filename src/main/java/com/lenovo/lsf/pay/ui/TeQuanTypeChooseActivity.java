/*
 * Shows the product and charge amount, fetches the payment channels the server offers, and runs
 * the chosen channel's payment flow, reporting the outcome through a static OnPayCallback.
 * onResume starts PayTypeTask, whose JSON answer becomes Channel objects; showUI filters these
 * into a list, and a tap in onChargeChoosed starts AliPayTask for type 8 or DoPayTask for types 7,
 * 9 and 25. DoPayTask hands the order string either to a plugin activity, whose result returns
 * through BrinetecBroadcastReceiver, or to a web pay dialog, whose result returns through
 * wapPayCallback. All tasks share mProgressDialog and the activity's order fields. Success sets
 * RESULT_OK and finishes the activity, while failure and cancel show a toast and keep the list
 * open.
 */
package com.lenovo.lsf.pay.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lenovo.lsf.pay.OnPayCallback;
import com.lenovo.lsf.pay.PayManager;
import com.lenovo.lsf.pay.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.pay.net.ServiceManager;
import com.lenovo.lsf.pay.net.parameter.Channel;
import com.lenovo.lsf.pay.plugin.tenpay.TenPayWebViewDialog;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.pay.utils.PreferencesHelper;
import com.lenovo.lsf.pay.utils.ResourceProxy;
import com.lenovo.lsf.pay.utils.StringUtil;
import com.lenovo.lsf.pay.utils.ToolUtils;
import com.lenovo.pop.utility.ToastUtils;
import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeQuanTypeChooseActivity extends BaseActivity {
	private static final String BRINETEC_PLUGIN_PAYEND_ACTION = "com.lenovo.pay.plugin.yilian.broadcast";
	private static final String TAG = "TeQuanTypeChooseActivity";
	/**
	 * Shared by every instance and set through setCallback. While it is null, callbackForResult
	 * reports nothing and results show only as toasts and activity results.
	 */
	private static OnPayCallback callback = null;
	/**
	 * Message code that AliPayTask posts to mHandler from its background thread just before the
	 * blocking pay call.
	 */
	static final int CLOSE_PROGRESS_DLG = 1;
	Context mContext;
	/**
	 * Holds one map per visible channel, in display order. onChargeChoosed indexes it by the
	 * clicked row position, so it must stay in step with the adapter.
	 */
	private ArrayList listItems;
	/**
	 * One dialog slot shared by all three tasks: each onPreExecute overwrites it and dismissDlg
	 * clears it.
	 */
	ProgressDialog mProgressDialog;
	String mAppID;
	String mProductName;
	double mAmount;
	String mOrderid;
	String mPrivatedata;
	String mSt;
	/**
	 * Set from the clicked row before a task starts. Both tasks send it with the order request,
	 * and DoPayTask reads it again in onPostExecute to choose the flow.
	 */
	int mPayType;
	private CloseSmsSdkReceiver closeSmsReceiver;

	TenPayWebViewDialog webViewDialog;

	BrinetecBroadcastReceiver mBrinetecPayEndReceiver;

	/**
	 * Each task field also acts as a running flag: it is checked for null before a new task is
	 * made and reset in that task's onPostExecute.
	 */
	PayTypeTask paytypetask;

	DoPayTask dopaytask;

	AliPayTask doalipaytask;

	PreferencesHelper mHelper;
	MyHandler mHandler;

	public static final int PAY_SUCCESS = 0;
	public static final int PAY_FAILED = 1;
	public static final int PAY_CANCEL = 2;

	/**
	 * Only success finishes the activity. Error, cancel and failure dismiss the web dialog, log
	 * analytics with its transaction id, show a toast and keep the channel list open for another
	 * try.
	 */
	TenPayWebViewDialog.ITenPayWebViewCallback wapPayCallback = new TenPayWebViewDialog.ITenPayWebViewCallback() {

		@Override
		public void PaySuccess() {
			callbackForResult(PAY_SUCCESS, "pay success");
			setResult(Activity.RESULT_OK);
			finish();
		}

		@Override
		public void PayError(String msg) {
			callbackForResult(PAY_FAILED, "pay error");
			webViewDialog.dismiss();
			AnalyticsDataHelper.trackEventChannelFail("lenovoid_charge", "tencent_charge_error", webViewDialog.getTransId(), "", msg);

			ToastUtils.makeText(TeQuanTypeChooseActivity.this, ResourceProxy.string(mContext, "com_lenovo_lsf_pay_failed"), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void PayCancel() {
			callbackForResult(PAY_CANCEL, "pay cancel");
			webViewDialog.dismiss();
			AnalyticsDataHelper.dataStatistics_back("recharge_tenpay_back", mAppID);
			ToastUtils.makeText(TeQuanTypeChooseActivity.this, ResourceProxy.string(mContext, "com_lenovo_lsf_pay_canceled"), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void PayFailed() {
			callbackForResult(PAY_FAILED, "pay failed");
			webViewDialog.dismiss();
			AnalyticsDataHelper.dataStatistics_recharge("recharge_click_recharge", "0", "tenpay", webViewDialog.getTransId(), null, mAppID);
			ToastUtils.makeText(TeQuanTypeChooseActivity.this, ResourceProxy.string(mContext, "com_lenovo_lsf_pay_failed"), Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * The field is static, so one listener serves every instance; set it before the activity is
	 * launched.
	 */
	public static void setCallback(OnPayCallback callback) {
		TeQuanTypeChooseActivity.callback = callback;
	}

	/**
	 * Maps resultCode to the status word sent to the listener: 0 gives success, 1 failed, 2 cancel
	 * and any other code unknow. Only code 0 reports true; for example, PAY_CANCEL gives
	 * onFinished(false, 2, "cancel").
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void callbackForResult(int resultCode, String msg) {
		if (callback != null) {
			String text = msg;
			if (msg == null || msg.isEmpty()) {
				text = "";
			}
			if (resultCode == PAY_SUCCESS) {
				callback.onFinished(true, resultCode, "success");
			} else if (resultCode == PAY_FAILED) {
				callback.onFinished(false, resultCode, "failed");
			} else if (resultCode == PAY_CANCEL) {
				callback.onFinished(false, resultCode, "cancel");
			} else {
				callback.onFinished(false, resultCode, "unknow");
			}
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mOrderid = getIntent().getStringExtra("order_id");
		// A missing amount extra reads as 0, which later lets every channel pass the minimum-fee
		// filter in showUI.
		mAmount = getIntent().getDoubleExtra("amount", 0);
		mAppID = getIntent().getStringExtra("app_id");
		mProductName = getIntent().getStringExtra("product_name");
		mPrivatedata = getIntent().getStringExtra("private_data");
		mSt = getIntent().getStringExtra("current_st");
		setContentView(ResourceProxy.layout(mContext, "com_lenovo_lsf_pay_activity_tequan_typechoose"));
		mHelper = new PreferencesHelper(this);

		RelativeLayout layoutCashier = findViewById(ResourceProxy.id(mContext, "layout_cashier"));

		layoutCashier.setVisibility(View.VISIBLE);
		TextView productText = findViewById(ResourceProxy.id(mContext, "goods_item_name_and_account_text"));
		TextView priceText = findViewById(ResourceProxy.id(mContext, "need_price"));

		productText.setText(getResources().getString(ResourceProxy.string(mContext, "com_lenovo_lsf_pay_product_label")) + mProductName);

		// The amount goes to StringUtil.getPrice in hundredths, rounded to the nearest whole
		// number. For example, 19.9 gives 1990, and the rounding absorbs small binary errors in
		// the product.
		String price = StringUtil.getPrice((int) Math.round(mAmount * 100), "");
		priceText.setText(getString(ResourceProxy.string(mContext, "com_lenovo_lsf_pay_charge_tequan_pay_value")) + " \uffe5" + price);
		// Sets the signing key on the shared ServiceManager before onResume can start any request
		// task.
		ServiceManager.getInstance().setPRIVATE_KEY(PayManager.getInstance().getmPaySecret());
		mHandler = new MyHandler(TeQuanTypeChooseActivity.this);

		// 数据统计
		AnalyticsDataHelper.initAnalyticsTracker(TeQuanTypeChooseActivity.this);
		AnalyticsDataHelper.trackEvent("lenovoid_charge", "charge_type_ui_show");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The receiver is registered once per instance and unregistered in onDestroy.
		if (closeSmsReceiver == null) {
			closeSmsReceiver = new CloseSmsSdkReceiver(this);

			IntentFilter closeSmsFilter = new IntentFilter();
			closeSmsFilter.addAction("close_sms_activity");

			registerReceiver(closeSmsReceiver, closeSmsFilter);
		}

		// A channel fetch starts unless one is already running. Because the task clears its field
		// when done, each later resume fetches the list again.
		if (ToolUtils.isNetworkAvailable(this)) {
			if (paytypetask == null) {
				paytypetask = new PayTypeTask(TeQuanTypeChooseActivity.this);
				paytypetask.execute();
			}
		} else {

			Drawable networkErrorDrawable = getResources().getDrawable(ResourceProxy.drawable(mContext, "com_lenovo_lsf_pay_network_error"));
			// The offline dialog cannot be dismissed by back or by touching outside it; its
			// confirm button closes the activity.
			new MyMessageDialog(this).setMessage(ResourceProxy.string(mContext, "com_lenovo_lsf_pay_network_unconnent")).setCancelable(false).setIcon(networkErrorDrawable).setCanceledOnTouchOutside(false).setOnSureEvent(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			}).show();
		}

	}

	@Override
	protected void onDestroy() {
		if (closeSmsReceiver != null) {
			unregisterReceiver(closeSmsReceiver);
		}
		// This field is null after the receiver has unregistered itself in onReceive, which keeps
		// it from being unregistered twice.
		if (mBrinetecPayEndReceiver != null) {
			unregisterReceiver(mBrinetecPayEndReceiver);
		}
		super.onDestroy();
	}

	@Override
	public String getCustomTitle() {

		return getString(ResourceProxy.string(mContext, "com_lenovo_lsf_pay_cashier_title"));
	}

	/**
	 * Clears the field even if dismiss throws, for example when the dialog's window is already
	 * gone, so the next task starts from an empty slot.
	 */
	final void dismissDlg() {
		try {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();

				mProgressDialog = null;
			}
		} catch (Exception e) {
			mProgressDialog = null;
		}
	}

	/**
	 * Rebuilds listItems on each call. For example, with mAmount 5 and a minimum fee of 10, a type
	 * 7 channel is dropped; with mAmount 0 it is kept, because the check needs a positive amount.
	 * Channels whose type has no icon are also dropped, so list rows line up with listItems
	 * entries.
	 */
	final void showUI(List type_list) {
		listItems = new ArrayList();
		Iterator iterator = type_list.iterator();
		while (iterator.hasNext()) {
			Channel ty = (Channel) iterator.next();
			// types 7 and 21 are left out while the amount is below their minimum fee
			if (!((ty.getType() == 7 || ty.getType() == 21) && mAmount > 0 && mAmount < ty.getMinfee())) {

				HashMap map = new HashMap();
				int typeIcon = getPayTypeIcon(ty);
				if (typeIcon != -1) {
					map.put("ItemImage", typeIcon);
					map.put("ItemText", ty.getName());
					map.put("type", ty.getType());
					map.put("minifee", ty.getMinfee());
					map.put("feerate", ty.getFeeRate());
					listItems.add(map);

				}
			}

		}
		ListView chargeTypeListView = findViewById(ResourceProxy.id(mContext, "list_charge_type"));
		// The adapter shows only the icon and the name; the type, minimum fee and fee rate ride
		// along in each map for onChargeChoosed.
		SimpleAdapter adapter = new SimpleAdapter(this, listItems, ResourceProxy.layout(mContext, "com_lenovo_lsf_pay_activity_list_typechoose_item"), new String[] { "ItemImage", "ItemText" }, new int[] { ResourceProxy.id(mContext, "iv_otherlogin_item_ico"), ResourceProxy.id(mContext, "iv_otherlogin_item_text") });
		chargeTypeListView.setAdapter(adapter);

		chargeTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				onChargeChoosed(position);
			}
		});
	}

	/**
	 * Returns -1 for any type other than 7, 8, 9 and 25, which showUI treats as a channel not to
	 * show.
	 */
	private int getPayTypeIcon(Channel ty) {
		if (ty.getType() == 7) {
			return ResourceProxy.drawable(mContext, "com_lenovo_lsf_pay_bankcard");
		} else if (ty.getType() == 8) {
			return ResourceProxy.drawable(mContext, "com_lenovo_lsf_pay_zhifubao");
		} else if (ty.getType() == 9) {
			return ResourceProxy.drawable(mContext, "com_lenovo_lsf_pay_caifutong");
		} else if (ty.getType() == 25) {
			return ResourceProxy.drawable(mContext, "com_lenovo_lsf_pay_wechat");
		}
		return -1;
	}

	final void onChargeChoosed(int position) {
		// Ignores a position past the end of the current list.
		if (position < listItems.size()) {
			HashMap map = (HashMap) listItems.get(position);
			// Stored on the activity because the tasks read it from their background threads and
			// result handlers.
			mPayType = (Integer) map.get("type");
			switch (mPayType) {
			// 支付宝
			case 8:
				// Type 8 uses its own task field, so a running DoPayTask does not block it, and
				// the reverse also holds.
				if (doalipaytask == null) {
					doalipaytask = new AliPayTask(TeQuanTypeChooseActivity.this);
					doalipaytask.execute();
				}
				break;
			// 易联
			case 7:
				// Types 7, 9 and 25 share dopaytask, so while any of them is loading, another tap
				// on these rows does nothing.
				if (dopaytask == null) {
					dopaytask = new DoPayTask(TeQuanTypeChooseActivity.this);
					dopaytask.execute();
				}
				break;
			// 财付通
			case 9:
				if (dopaytask == null) {
					dopaytask = new DoPayTask(TeQuanTypeChooseActivity.this);
					dopaytask.execute();
				}
				break;

			// 微信
			case 25:
				// An empty version means the package is absent, which is reported as a failure
				// without any server request.
				String ver = ToolUtils.getWeiXinVersion(this, "com.tencent.mm");
				if (!TextUtils.isEmpty(ver)) {
					// Versions are compared as strings, character by character: "6.5.0" passes
					// because '5' is above '0' at the third character, while "5.9.1" fails at the
					// first.
					if (ver.compareToIgnoreCase("6.0.2") >= 0) {
						if (dopaytask == null) {
							dopaytask = new DoPayTask(TeQuanTypeChooseActivity.this);
							dopaytask.execute();
						}
					} else {
						callbackForResult(PAY_FAILED, "version is low");

						ToastUtils.makeText(TeQuanTypeChooseActivity.this, getResources().getString(ResourceProxy.string(mContext, "com_lenovo_lsf_pay_weixin_version_low_text")), Toast.LENGTH_SHORT).show();
					}
				} else {
					callbackForResult(PAY_FAILED, "not installed");
					ToastUtils.makeText(TeQuanTypeChooseActivity.this, getResources().getString(ResourceProxy.string(mContext, "com_lenovo_lsf_pay_weixin_needinstall_text")), Toast.LENGTH_SHORT).show();
				}
				break;
			}

		}

	}

	/**
	 * Creates and shows the dialog at once. It cannot be cancelled or dismissed by an outside
	 * touch, so the user waits for the task to dismiss it.
	 */
	final ProgressDialog showProgress(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
		ProgressDialog progressDlg = new ProgressDialog(context);
		progressDlg.setTitle(title);
		progressDlg.setMessage(message);
		progressDlg.setIndeterminate(indeterminate);
		progressDlg.setCancelable(false);
		progressDlg.setCanceledOnTouchOutside(false);
		progressDlg.show();
		return progressDlg;
	}

	/**
	 * Registers a new result receiver before opening the plugin activity, so the plugin's end
	 * broadcast has a listener when it arrives. An order answer without payInfo only shows a toast
	 * and does not call the listener.
	 */
	final void doYilianPay(String result) {

		String orderInfo = parseOrderInfo(result);
		if (TextUtils.isEmpty(orderInfo)) {
			ToastUtils.makeText(TeQuanTypeChooseActivity.this, ResourceProxy.string(mContext, "com_lenovo_lsf_pay_failed"), Toast.LENGTH_SHORT).show();
			return;
		}
		LogUtil.d(TAG, "DoPayTask result =" + result);
		// 易联支付监听类
		if (mBrinetecPayEndReceiver != null) {
			unregisterReceiver(mBrinetecPayEndReceiver);
		}
		mBrinetecPayEndReceiver = new BrinetecBroadcastReceiver(TeQuanTypeChooseActivity.this);
		// The order id travels with the receiver so its failure analytics can name the
		// transaction.
		mBrinetecPayEndReceiver.setTransId(mOrderid);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BRINETEC_PLUGIN_PAYEND_ACTION);
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// only a sender holding this app's signature permission (the plugin, inside this app) reaches it
		registerReceiver(mBrinetecPayEndReceiver, intentFilter, getPackageName() + ".permission.PAY_END", null);

		Intent intent = new Intent(TeQuanTypeChooseActivity.this, BrinetecPluginLoadingActivity.class);

		intent.putExtra("upPay.Req", orderInfo);
		// Broadcast随便起个名字只要跟后面注册的广播名字一致就可以，这里is专指对于外部程序包含插件程序集成时送值
		intent.putExtra("Broadcast", BRINETEC_PLUGIN_PAYEND_ACTION);
		intent.putExtra("Environment", ToolUtils.getYiLianEnv(TeQuanTypeChooseActivity.this));

		startActivity(intent);
	}

	/**
	 * Opens the web pay dialog with the payInfo value as its token, and results arrive through
	 * wapPayCallback. The dialog is shown only while the activity is not finishing; if showing
	 * throws, the dialog is dismissed and no callback is called.
	 */
	final void doTenpay(String result) {

		String tokenId = parseOrderInfo(result);

		webViewDialog = new TenPayWebViewDialog(this, tokenId);
		webViewDialog.setTransId(mOrderid);
		webViewDialog.SetPayCallback(wapPayCallback);
		try {
			if (!isFinishing()) {
				webViewDialog.show();
				LogUtil.i(TAG, "webViewDialog.show()");
			}

		} catch (Exception e) {
			if (webViewDialog != null) {
				webViewDialog.dismiss();
			}
		}
	}

	/**
	 * 解析微信下单的返回信息
	 * 
	 * @param retString
	 *            下单返回结果
	 * @return 返回一个WeiXinPayinfo 类型的对象，失败为null.
	 */
	private WeiXinPayInfo parseWinxinPayInfo(final String retString) {

		// Stays null unless resCode is 0 and every payInfo field is present, because getString
		// throws on a missing key and the catch then returns null.
		WeiXinPayInfo ret = null;
		try {
			JSONObject data = new JSONObject(retString);

			int resCode = data.getInt("resCode");
			if (resCode == 0) {
				JSONObject object = data.getJSONObject("data");

				if (object != null) {
					JSONObject payinfo = object.getJSONObject("payInfo");
					WeiXinPayInfo info = new WeiXinPayInfo();
					info.partnerId = payinfo.getString("partnerid");
					info.nonceStr = payinfo.getString("noncestr");
					info.prepayId = payinfo.getString("prepayid");
					info.sign = payinfo.getString("sign");
					info.strPackage = payinfo.getString("package");
					info.timeStamp = payinfo.getString("timestamp");
					info.appID = payinfo.getString("appid");
					ret = info;
				}

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return ret;
	}

	/**
	 * Returns data.payInfo only when resCode is 0; for example,
	 * {"resCode":0,"data":{"payInfo":"abc"}} gives "abc". A resCode of 1, a missing data object or
	 * text that is not JSON gives null, because getInt and getJSONObject throw rather than return
	 * null. A missing payInfo key gives an empty string from optString.
	 */
	final String parseOrderInfo(String result) {
		try {
			JSONObject data = new JSONObject(result);

			int resCode = data.getInt("resCode");
			if (resCode == 0) {
				JSONObject object = data.getJSONObject("data");

				if (object != null) {
					return object.optString("payInfo");
				}

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return null;
	}

	class AliPayTask extends AsyncTask<Void, Void, String> {
		final TeQuanTypeChooseActivity activity;

		/**
		 * Stays 0 until a usable order is parsed, then becomes 1. onPostExecute reads it to tell a
		 * failed order request from a finished SDK call.
		 */
		private int status = 0;

		AliPayTask(TeQuanTypeChooseActivity context) {
			super();
			this.activity = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			activity.mProgressDialog = activity.showProgress(activity, null, activity.getResources().getString(ResourceProxy.string(activity.mContext, "com_lenovo_lsf_pay_loading_cashier")), false, true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String retString = ServiceManager.getInstance().getPayOrder(activity, activity.mPayType, activity.mAppID, activity.mAmount, activity.mOrderid, activity.mProductName, activity.mPrivatedata, activity.mSt);
			LogUtil.d(TAG, "getPayOrder result =" + retString);

			// An empty answer, an answer starting with "USS-" and one without payInfo all leave
			// status at 0, so onPostExecute reports failure.
			if (TextUtils.isEmpty(retString)) {
				return null;
			} else if (retString.startsWith("USS-")) {
				return retString;
			}
			String orderInfo = parseOrderInfo(retString);

			if (TextUtils.isEmpty(orderInfo)) {
				return null;
			}
			status = 1;

			// The dialog is closed through the handler because this runs off the UI thread, and
			// the next call blocks until the SDK returns.
			Message msg = mHandler.obtainMessage();
			msg.what = CLOSE_PROGRESS_DLG;
			mHandler.sendMessage(msg);
			// PayTask.pay blocks, so it must stay in doInBackground; its result string is parsed
			// in onPostExecute.
			PayTask alipay = new PayTask(TeQuanTypeChooseActivity.this);

			return alipay.pay(orderInfo, true);

		}

		@Override
		protected void onPostExecute(String result) {
			// The field is cleared before the finishing check so a later tap can start a new task.
			// Results for a finishing activity are dropped.
			activity.doalipaytask = null;
			if (activity.isFinishing()) {
				return;
			}
			activity.dismissDlg();
			if (status == 0) {
				activity.callbackForResult(PAY_FAILED, "pay failed");
				ToastUtils.makeText(TeQuanTypeChooseActivity.this, ResourceProxy.string(activity.mContext, "com_lenovo_lsf_pay_failed"), Toast.LENGTH_SHORT).show();
			} else if (status == 1) {
				LogUtil.d(TAG, "alipay result =" + result);
				com.lenovo.lsf.pay.plugin.alipay.Result alipayResult = new com.lenovo.lsf.pay.plugin.alipay.Result(result);
				String resultStatus = alipayResult.resultStatus;
				// Both status codes count as success; any other status is reported to the listener
				// as a cancel.
				if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
					activity.callbackForResult(PAY_SUCCESS, "pay success");
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				} else {
					activity.callbackForResult(PAY_CANCEL, "pay cancel");
					ToastUtils.makeText(TeQuanTypeChooseActivity.this, ResourceProxy.string(activity.mContext, "com_lenovo_lsf_pay_canceled"), Toast.LENGTH_SHORT).show();
				}
			}

		}

	}

	class DoPayTask extends AsyncTask<Void, Void, String> {
		final TeQuanTypeChooseActivity activity;

		DoPayTask(TeQuanTypeChooseActivity context) {
			super();
			this.activity = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			activity.mProgressDialog = activity.showProgress(activity, null, activity.getResources().getString(ResourceProxy.string(activity.mContext, "com_lenovo_lsf_pay_loading_cashier")), false, true);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Returns the raw answer; extracting payInfo happens on the UI thread in doYilianPay
			// or doTenpay.
			String result = ServiceManager.getInstance().getPayOrder(activity, activity.mPayType, activity.mAppID, activity.mAmount, activity.mOrderid, activity.mProductName, activity.mPrivatedata, activity.mSt);
			LogUtil.d(TAG, "getPayOrder result =" + result);

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			activity.dopaytask = null;
			if (activity.isFinishing()) {
				return;
			}
			activity.dismissDlg();
			if (TextUtils.isEmpty(result)) {
				activity.callbackForResult(PAY_FAILED, "pay failed");
				ToastUtils.makeText(TeQuanTypeChooseActivity.this, ResourceProxy.string(activity.mContext, "com_lenovo_lsf_pay_failed"), Toast.LENGTH_SHORT).show();
			} else {
				// Type 7 opens the plugin flow and type 9 opens the web pay dialog.
				if (activity.mPayType == 7) {
					doYilianPay(result);
				} else if (activity.mPayType == 9) {
					doTenpay(result);
				} else if (activity.mPayType == 25) {
				}
			}

		}

	}

	class PayTypeTask extends AsyncTask<Void, Void, String> {
		private String version;
		final TeQuanTypeChooseActivity activity;

		PayTypeTask(TeQuanTypeChooseActivity context) {
			super();
			this.activity = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			activity.mProgressDialog = activity.showProgress(activity, null, activity.getResources().getString(ResourceProxy.string(activity.mContext, "com_lenovo_lsf_pay_loading_cashier")), false, true);
			// Read on the UI thread before the request. The stored version defaults to "1.0" and
			// is sent with the channel request.
			version = activity.mHelper.getString("direct_pay_version", "1.0");
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = ServiceManager.getInstance().getPayChannel(activity, activity.mSt, activity.mAppID, version);
			LogUtil.d(TAG, "getPayChannel result = " + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			activity.paytypetask = null;
			if (activity.isFinishing()) {
				return;
			}
			activity.dismissDlg();
			parseResult(result);
		}

		/**
		 * Every failure path shows the same long toast and leaves the list empty, without closing
		 * the activity or calling the listener. Each payTypes entry becomes a Channel with its
		 * description as name; optInt gives type 0 when the type is missing, and getPayTypeIcon
		 * later drops it.
		 */
		private void parseResult(String result) {
			if (TextUtils.isEmpty(result)) {
				ToastUtils.makeText(activity, ResourceProxy.string(activity.mContext, "com_lenovo_lsf_pay_loading_cashier_error"), Toast.LENGTH_LONG).show();
				return;
			}
			try {
				JSONObject data = new JSONObject(result);
				int resCode = data.getInt("resCode");
				if (resCode != 0) {
					ToastUtils.makeText(activity, ResourceProxy.string(activity.mContext, "com_lenovo_lsf_pay_loading_cashier_error"), Toast.LENGTH_LONG).show();
					return;
				}

				JSONObject object = data.getJSONObject("data");
				if (object == null) {
					ToastUtils.makeText(activity, ResourceProxy.string(activity.mContext, "com_lenovo_lsf_pay_loading_cashier_error"), Toast.LENGTH_LONG).show();
					return;
				}
				JSONArray array = object.getJSONArray("payTypes");

				if (array == null || array.length() == 0) {
					ToastUtils.makeText(activity, ResourceProxy.string(activity.mContext, "com_lenovo_lsf_pay_loading_cashier_error"), Toast.LENGTH_LONG).show();
					return;
				}
				List typeList = new ArrayList();
				for (int i = 0; i < array.length(); i++) {

					JSONObject item = array.getJSONObject(i);
					int type = item.optInt("type");
					String description = item.optString("description");
					Channel channel = new Channel();
					channel.setName(description);
					channel.setType(type);
					typeList.add(channel);
				}

				activity.showUI(typeList);

			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.makeText(activity, ResourceProxy.string(activity.mContext, "com_lenovo_lsf_pay_loading_cashier_error"), Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Handles one result per registration: on the matching action it unregisters itself and clears
	 * the activity's field before reading the "upPay.Rsp" JSON.
	 */
	public class BrinetecBroadcastReceiver extends BroadcastReceiver {
		private String transId;
		final TeQuanTypeChooseActivity activity;

		public BrinetecBroadcastReceiver(TeQuanTypeChooseActivity context) {
			super();
			this.activity = context;
		}

		public void setTransId(String transId) {
			this.transId = transId;
		}

		// 广播接收动作
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BRINETEC_PLUGIN_PAYEND_ACTION.equals(intent.getAction())) {// 广播为易联支付发送
				if (activity.mBrinetecPayEndReceiver != null) {
					activity.unregisterReceiver(activity.mBrinetecPayEndReceiver);
					activity.mBrinetecPayEndReceiver = null;
				}

				Bundle bResult = intent.getExtras();
				if (bResult != null) {

					try {
						JSONObject jobj = new JSONObject(bResult.getString("upPay.Rsp"));
						// An answer without respCode, or one that fails to parse, produces no
						// callback and no toast.
						if (jobj.has("respCode")) {
							String respCode = jobj.getString("respCode");
							if ("0000".equals(respCode)) { // 处理成功
								activity.callbackForResult(PAY_SUCCESS, "pay success");
								activity.setResult(Activity.RESULT_OK);
								activity.finish();
							} else if ("W101".equals(respCode)) {// 用戶取消
								activity.callbackForResult(PAY_CANCEL, "pay cancel");
								AnalyticsDataHelper.dataStatistics_back("recharge_cup_back", activity.mAppID);
								ToastUtils.makeText(activity, ResourceProxy.string(activity.mContext, "com_lenovo_lsf_pay_canceled"), Toast.LENGTH_SHORT).show();
							} else { // 处理失败 respDesc

								// Any other code is a failure. The respDesc value, or an empty
								// string, goes to the listener call, and both analytics events get
								// the stored transId.
								String respDesc = "";
								if (jobj.has("respDesc")) {
									respDesc = jobj.getString("respDesc");
								}
								activity.callbackForResult(PAY_FAILED, respDesc);

								AnalyticsDataHelper.dataStatistics_recharge("recharge_click_recharge", "0", "cup", transId, respCode, activity.mAppID);
								AnalyticsDataHelper.trackEventChannelFail("lenovoid_charge", "yilian_charge_error", transId, respCode, respDesc);

								ToastUtils.makeText(activity, ResourceProxy.string(activity.mContext, "com_lenovo_lsf_pay_failed"), Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// With no extras, the user sees a failure toast but the listener is not
					// called.
					ToastUtils.makeText(activity, ResourceProxy.string(activity.mContext, "com_lenovo_lsf_pay_failed"), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
