/*
 * Displays a payment QR code with its price and description, then polls the server until the order
 * is paid. startActivity stores the callback and packs the extras, and onCreate draws the code
 * from them and starts a five-second CountDown. When it ends, onFinish calls query, which asks
 * ServiceManager for the result of transID. A paid order stores the new balance, reports 1 to the
 * callback and closes the screen. Any other answer goes through reset, which starts a new
 * CountDown, so polling repeats every five seconds until payment or Back, which reports 0.
 */
package com.lenovo.lsf.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.pay.net.IServiceListener;
import com.lenovo.lsf.pay.net.ServiceManager;
import com.lenovo.lsf.pay.net.request.QueryChargingResultRequest;
import com.lenovo.lsf.pay.net.response.BaseResponse;
import com.lenovo.lsf.pay.net.response.QueryChargingResultResponse;
import com.lenovo.lsf.pay.userdata.UserInfoManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.pay.utils.ResourceProxy;
import com.lenovo.lsf.pay.utils.StringUtil;
import com.lenovo.lsf.pay.utils.Utility;
import com.lenovo.lsf.pay.utils.ZXingUtils;
import com.lenovo.pay.api.IPayResultCallback;

public class QRcodeActivity extends BaseActivity{

	private ImageView iv_qr_code;
	private TextView tv_qr_dec;
	private TextView tv_qr_price;
	private String qrCode;
	private int price;
	private String transID;
	private int payType;
	/**
	 * Wait in milliseconds before each status query.
	 */
	private int TIMER = 5000;
	private int count = 4;
	private CountDown countDown;
	private QueryChargingResultRequest request;
	/**
	 * Static, so the callback given to startActivity is read by the instance created from that
	 * intent. In the shown code it is only assigned in startActivity.
	 */
	public static IPayResultCallback m_iAppCallbackListener = null;

	/**
	 * Keeps a direct reference to the activity. Ticks come every 1000 ms, but onTick is empty
	 * because only the end of the countdown, after millisInFuture, matters.
	 */
	static class CountDown extends CountDownTimer
	{

		final QRcodeActivity activity;

		public CountDown(QRcodeActivity qrcodeactivity, long millisInFuture)
		{
			super(millisInFuture, 1000L);
			activity = qrcodeactivity;
		}

		@Override
		public void onTick(long millisUntilFinished)
		{

		}

		@Override
		public void onFinish()
		{
			activity.query();
		}
	}
	public static final String QR_CODE = "qrCode";
	public static final String PRICE = "price";
	public static final String TRANS_ID = "transID";
	public static final String PAY_TYPE = "pay_type";

	/**
	 * Stores the callback before the activity starts, so it is in place by the time query or
	 * onBackPressed reads it.
	 */
	public static void startActivity(Context context, String qrCode, int price, String transactionID,int payType, IPayResultCallback callback){
		m_iAppCallbackListener = callback;
		Intent intent = new Intent(context, QRcodeActivity.class);
		intent.putExtra(QR_CODE, qrCode);
		intent.putExtra(PRICE, price);
		intent.putExtra(TRANS_ID, transactionID);
		intent.putExtra(PAY_TYPE, payType);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceProxy.layout(this,"com_lenovo_pay_qr_code"));
		qrCode = getIntent().getStringExtra(QR_CODE);
		price = getIntent().getIntExtra(PRICE,0);
		transID = getIntent().getStringExtra(TRANS_ID);
		payType = getIntent().getIntExtra(PAY_TYPE, 0);
		tv_qr_price = findViewById(ResourceProxy.id(this,"tv_qr_price"));
		iv_qr_code = findViewById(ResourceProxy.id(this,"iv_qr_code"));
		tv_qr_dec = findViewById(ResourceProxy.id(this,"tv_qr_dec"));
		String des = "";
		Bitmap bitmap = null;
		// Only payType 0 and 1 build a bitmap. Any other value leaves des empty and bitmap null,
		// which clears the image view. Both cases render a 300 dp square code and overlay a
		// different logo resource on it.
		switch (payType) {
			case 0:
				des = String.format(getString(ResourceProxy.string(this,"com_lenovo_lsf_pay_qecode_des")), getString(ResourceProxy.string(this,"com_lenovo_lsf_pay_goods_weixin_text")));
				bitmap = ZXingUtils.createQRImage(qrCode, Utility.dip2px(this, 300f), Utility.dip2px(this, 300f));
				bitmap = ZXingUtils.addLogo(bitmap, BitmapFactory.decodeResource(getResources(), ResourceProxy.drawable(this,"com_lenovo_lsf_pay_wechat")));
				break;
			case 1:
				des = String.format(getString(ResourceProxy.string(this,"com_lenovo_lsf_pay_qecode_des")), getString(ResourceProxy.string(this,"com_lenovo_lsf_pay_goods_zhifubao_text")));
				bitmap = ZXingUtils.createQRImage(qrCode, Utility.dip2px(this, 300f), Utility.dip2px(this, 300f));
				bitmap = ZXingUtils.addLogo(bitmap, BitmapFactory.decodeResource(getResources(),ResourceProxy.drawable(this,"com_lenovo_lsf_pay_zhifubao")));
				break;
		}
		tv_qr_dec.setText(des);
		// price arrives as an int and is formatted by StringUtil.getPrice with an empty second
		// argument. The currency sign is added in front here.
		tv_qr_price.setText("￥"+StringUtil.getPrice(price, ""));
		iv_qr_code.setImageBitmap(bitmap);
		// The first poll runs 5000 ms after the screen is created.
		countDown = new CountDown(this, TIMER);
		countDown.start();
	}

	@Override
	public String getCustomTitle() {
		return getString(ResourceProxy.string(this, "com_lenovo_lsf_pay_charge_return"));
	}

	final void query()
	{
		LogUtil.i("fastonekey", "------query---transID:" + transID);
		request = new QueryChargingResultRequest();
		request.setPayTransID(transID);
		ServiceManager.getInstance().queryChargingResult(this, request, new IServiceListener()
		{

			@Override
			public void onPreExecute()
			{

			}

			@Override
			public void onPostExeute(BaseResponse response)
			{
				// A null response or a non-zero error code is handled like an unpaid order and
				// polled again.
				if (response != null && response.getErrorCode() == 0)
				{
					QueryChargingResultResponse queryResponse = (QueryChargingResultResponse) response;
					int orderStatus = queryResponse.getOrderStatus();
					// Only status 1 counts as paid. Every other status goes through reset.
					if(1 == orderStatus) {
						UserInfoManager.getInstance().setBalance(queryResponse.getBalance());
						if(m_iAppCallbackListener!=null){
							m_iAppCallbackListener.onPayResult(1, "", "");
						}
						QRcodeActivity.this.finish();
						Toast.makeText(QRcodeActivity.this, "支付成功", Toast.LENGTH_LONG).show();
					}else {
						reset(response);
					}
					LogUtil.i("fastonekey", "------query---orderStatus:" + orderStatus+ "Balance:" + queryResponse.getBalance());
				}else {
					reset(response);
				}
			}

			@Override
			public void finishProgressDialog()
			{

			}
		});
	}
	/**
	 * Logs the error details when a response exists, then replaces countDown with a fresh 5000 ms
	 * timer, so onBackPressed cancels the most recently scheduled poll.
	 */
	final void reset(BaseResponse response)
	{
		if (response != null) {
			LogUtil.i("fastonekey", "------query---error:" + response.getErrorCode() + "  " + response.getErrorMsg() + "  " + response.getPayTransID());
		}
		countDown = new CountDown(this, TIMER);
		countDown.start();
	}


	/**
	 * Reports 0 to the callback, then cancels the scheduled countdown so it does not start another
	 * query.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(m_iAppCallbackListener!=null){
			m_iAppCallbackListener.onPayResult(0, "", "");
		}
		if (countDown != null)
		{
			countDown.cancel();
			countDown = null;
			finish();
		}
	}
}
