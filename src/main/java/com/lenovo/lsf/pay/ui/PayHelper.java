/*
 * Runs the recharge flows for the pay UI. Six start methods (startAliPayCharge,
 * startAliPayQuickCharge, startYinlianCharge, startIpayWeiXinPayCharge, startWeiXinPayCharge and
 * startTenPayCharge) first ask Charge.makeEncrypt for a key, which is stored in stEncrptKey,
 * unless isFromSDK is 2; they then run the charge for their channel, which builds a ChargeRequest
 * from the shared fields through buildChargeRequest. Results come back through handler or
 * IChargeCallback callbacks and end in one of three ways: finishActivity (report success and close
 * the hosting activity), startChargeResultActvity (open ChargeResultActivity with a result code),
 * or a canceled toast when the code is -999999. The WAP flows sign a ChargeCashRequest with MD5
 * over its parameters, then either fetch a QR code when CloudAuth.isCloud is set or open an in-app
 * web page. The setters must run before a start method, because the activity, mode, amount and ids
 * are read when the request is built.
 */
package com.lenovo.lsf.pay.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.userauth.CloudAuth;
import com.lenovo.lsf.pay.OnPayCallback;
import com.lenovo.lsf.pay.PayManager;
import com.lenovo.lsf.pay.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.pay.net.IServiceListener;
import com.lenovo.lsf.pay.net.ServiceManager;
import com.lenovo.lsf.pay.net.charge.Charge;
import com.lenovo.lsf.pay.net.charge.IChargeCallback;
import com.lenovo.lsf.pay.net.charge.QueryChargingResult;
import com.lenovo.lsf.pay.net.request.ChargeCashRequest;
import com.lenovo.lsf.pay.net.request.ChargeRequest;
import com.lenovo.lsf.pay.net.request.CheckSignedAliQuickRequest;
import com.lenovo.lsf.pay.net.request.EncryptRequest;
import com.lenovo.lsf.pay.net.response.BaseResponse;
import com.lenovo.lsf.pay.net.response.ChargeResponse;
import com.lenovo.lsf.pay.net.response.CheckSignedAliQuickResponse;
import com.lenovo.lsf.pay.net.response.EncryptResponse;
import com.lenovo.lsf.pay.plugin.alipay.AliPayHandler;
import com.lenovo.lsf.pay.plugin.alipayquick.AlipayIdHelper;
import com.lenovo.lsf.pay.plugin.tenpay.TenPayHandler;
import com.lenovo.lsf.pay.plugin.yilian.YilianHandler;
import com.lenovo.lsf.pay.userdata.UserInfoManager;
import com.lenovo.lsf.pay.utils.ChargePayActivity;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.pay.utils.ResourceProxy;
import com.lenovo.lsf.pay.utils.ToolUtils;
import com.lenovo.lsf.pay.utils.Utility;
import com.lenovo.pay.api.IPayResultCallback;
import com.lenovo.pay.mobile.ui.minewebview.HomeHtmlActivity;
import com.lenovo.pop.utility.ToastUtils;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one payment session: the hosting activities, the credentials, the amount and
 * the server transaction ids, which the start methods read and overwrite as a flow runs. Callbacks
 * from Charge, the handlers and ServiceManager write these plain fields, so two flows running at
 * once on one instance overwrite each other's ids and key.
 */
public class PayHelper {

    /**
     * 微信支付 方式
     */
    String strWeiXinTransId;
    /**
     * 微信支付 方式
     */
    String strWapWeiXinTransId;

    /**
     * Transaction id of the WAP Alipay order. It is reset to "" when startWapAliPayCharge begins
     * and filled from the pay trans id of the charge response, then sent as the trans id of the
     * ChargeCashRequest.
     */
    String strWapAliPayTransId;

    /**
     * Transaction id of the quick Alipay order. AliPayQuickCharge clears it together with the
     * AlipayIdHelper copy and sets both from a successful charge response, so the later result
     * query uses the current order.
     */
    String aliQuickTransId;

    /**
     * Put into the request only for channel 201 in buildChargeRequest; it is null unless
     * setAlipayReturnUrl was called.
     */
    private String alipayReturnUrl;

    /**
     * Only read and written through its getter and setter in this class; no flow here fills it.
     */
    private String strUnionPayTransId;
    /**
     * Selects where credentials come from. With 2, gameSt is used and the encrypt step is skipped.
     * With 1, appId, appKey and CpOrderID are used together with the signed-in user's mSt. Any
     * other value uses the PayManager app id. finishActivity reports through sendResult only for
     * 0, 1 or 2.
     */
    int isFromSDK = 0;
    public static final int ALI_PAY_QUICK_UNSHOW_DLG = 0;
    public static final int ALI_PAY_QUICK_SHOW_DLG = 1;
    public static final int ALI_PAY_QUICK_SIGNED_CONTRACT = 1;
    public static final int ALI_PAY_QUICK_UNSIGNED_CONTRACT = 0;
    /**
     * App id of the last request built by the IPay WeChat, WAP Alipay or WAP WeChat flows;
     * getOpenAppid exposes it.
     */
    private  String strOpenAppid = "";
    /**
     * Merchant order id. buildChargeRequest sends it only when isFromSDK is 1 or 2, and
     * startWebWeixin passes it as merchantOrderId to the web page. It starts as "" so it is not
     * null.
     */
    private String CpOrderID = "";
    /**
     * Sent in the charge request only when isFromSDK is 1 or 2.
     */
    private String appKey;
    String appId;
    /**
     * Optional listener told of success in sendResult; when it is null, only the activity result
     * carries the outcome.
     */
    private OnPayCallback callback;

    private final static String GAMECENTER_ACTION_TYPE_FORUM =
            "com.lenovo.lsf.lenovoid.action.ACTION_START_WEB_VIEW";
    String TAG = "PayHelper";

    /**
     * Same object as mActivity once setActivity runs. It is used for resource lookups through
     * ResourceProxy and to start the Alipay sign intent.
     */
    Context mContext;
    /**
     * Passed to Charge, QueryChargingResult and the channel handlers alongside mActivity.
     */
    ChargePayActivity mPayActivity;
    Activity mActivity;
    /**
     * Forwarded as the "chargeType" extra to ChargeResultActivity. The channel parameter of
     * buildChargeRequest shadows it and does not change it.
     */
    private int chargeType;
    /**
     * 加密的key
     */
    String stEncrptKey;
    /**
     * Appended as "key=" plus this value to the parameter string before MD5 signing in
     * startWebAlipay and startWebWeixin.
     */
    public static final String CASH_PRIVATE_KEY = "YOUR_CASH_PRIVATE_KEY";
    /** Request code of the WAP WeChat page (HomeHtmlActivity). */
    static final int REQUEST_WAP_WEIXIN = 120;
    /**
     * Charge amount copied into both the fee and the denomination of every ChargeRequest, and
     * compared with maxAliQuickAmount. It is 0 until setTempAliAmount is called.
     */
    private int tempAliAmount = 0;
    /**
     * Auth name used instead of the user's mSt when isFromSDK is 2, both for charge requests and
     * for the sign check.
     */
    private String gameSt;

    /**
     * Fetches an encryption key from the server, then runs AliPayCharge. When isFromSDK is 2 the
     * key step is skipped and whatever stEncrptKey already holds is used.
     */
    public void startAliPayCharge() {
        LogUtil.d(TAG, "startAliPayCharge isFromSDK：" + isFromSDK);
        if (isFromSDK == 2) {
            AliPayCharge();
        } else {
            // Cleared before the asynchronous request. If the response carries a non-zero error
            // code, the key stays empty and no charge is started.
            stEncrptKey = "";
            EncryptRequest encryRequest = new EncryptRequest();
            if (isFromSDK == 1) {
                encryRequest.setAppID(appId);
            } else {
                encryRequest.setAppID(PayManager.getInstance().getmPayAppId());
            }

            // In both remaining modes the encrypt request is authenticated with the signed-in
            // user's mSt.
            encryRequest.setAuthName(UserInfoManager.getInstance().mSt);
            new Charge().makeEncrypt(mPayActivity, mActivity, encryRequest, new IChargeCallback() {
                @Override
                public void Callback(Object obj) {
                    // Continues only on error code 0; any other code ends the flow here, and this
                    // class shows no message for it.
                    EncryptResponse eptResp = (EncryptResponse) obj;
                    if (eptResp.getErrorCode() == 0) {
                        stEncrptKey = eptResp.getEncrypt();
                        AliPayCharge();
                    }
                }
            });
        }
    }

    /**
     * Same encrypt-then-charge sequence as startAliPayCharge, ending in AliPayQuickCharge.
     */
    public void startAliPayQuickCharge() {
        LogUtil.d(TAG, "startAliPayQuickCharge");
        if (isFromSDK == 2) {
            AliPayQuickCharge();
        } else {
            stEncrptKey = "";
            EncryptRequest encryRequest = new EncryptRequest();
            if (isFromSDK == 1) {
                encryRequest.setAppID(appId);
            } else {
                encryRequest.setAppID(PayManager.getInstance().getmPayAppId());
            }

            encryRequest.setAuthName(UserInfoManager.getInstance().mSt);
            new Charge().makeEncrypt(mPayActivity, mActivity, encryRequest, new IChargeCallback() {
                @Override
                public void Callback(Object obj) {
                    EncryptResponse eptResp = (EncryptResponse) obj;
                    if (eptResp.getErrorCode() == 0) {
                        stEncrptKey = eptResp.getEncrypt();
                        AliPayQuickCharge();
                    }

                }
            });
        }

    }
    /**
     * Asks the server whether the user's quick Alipay agreement exists and branches on the answer
     * before any charge request is sent.
     */
    public void startAliPayQuickChargeWithDlg() {
        LogUtil.d(TAG, "startAliPayQuickChargeWithDlg=gameSt=" + gameSt);
        final CheckSignedAliQuickRequest checkRequest = buildCheckSignedAliQuickRequest();
        new Charge().CheckSignedAliQuick(mPayActivity, mActivity, checkRequest, new IChargeCallback() {
            // Held in the callback object so the button listeners, which are created before dlg is
            // assigned, can dismiss it. It is set before showDialog, so any click sees a non-null
            // dialog.
            LenovoIDAlertDialog dlg;

            @Override
            public void Callback(Object obj) {
                CheckSignedAliQuickResponse response = (CheckSignedAliQuickResponse) obj;
                // getSignRet is parsed as an integer. 0 starts quick charge directly, 1 and 2 ask
                // the user, and any other value falls back to ordinary Alipay. A non-numeric value
                // makes Integer.valueOf throw NumberFormatException inside this callback.
                int nRet = Integer.valueOf(response.getSignRet());
                if (nRet == 0) {
                    startAliPayQuickCharge();
                } else if (nRet == 1) {
                    // For result 1, the standard dialog offers quick pay or ordinary Alipay.
                    // Backing out is handled like choosing ordinary Alipay and shows the same
                    // toast.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                            .setTitle(ResourceProxy.string(mContext, "com_lenovo_lsf_pay_alipay_quick_title"))
                            .setMessage(
                                    ResourceProxy.string(mContext, "com_lenovo_lsf_pay_charge_confirm_msg"))
                            .setPositiveButton(
                                    ResourceProxy.string(mContext, "com_lenovo_lsf_pay_alipay_use_quick"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Choosing quick pay still goes through the encrypt
                                            // step before AliPayQuickCharge runs.
                                            startAliPayQuickCharge();
                                            AnalyticsDataHelper.trackEvent("alipay_charge", "alipay_quick_charge", "alipay_quick_charge_choose_quick");
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton(
                                    ResourceProxy.string(mContext, "com_lenovo_lsf_pay_alipay_use_ali"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ToastUtils
                                                    .makeText(mActivity,
                                                            ResourceProxy.string(mContext, "com_lenovo_lsf_pay_alipay_quick_faile_unsign"),
                                                            Toast.LENGTH_SHORT).show();
                                            startAliPayCharge();
                                            AnalyticsDataHelper.trackEvent("alipay_charge", "alipay_quick_charge", "alipay_quick_charge_choose_ali");
                                            dialog.dismiss();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            startAliPayCharge();
                                            ToastUtils
                                                    .makeText(mActivity,
                                                            ResourceProxy.string(mContext, "com_lenovo_lsf_pay_alipay_quick_faile_unsign"),
                                                            Toast.LENGTH_SHORT).show();
                                            AnalyticsDataHelper.trackEvent("alipay_charge", "alipay_quick_charge", "alipay_quick_charge_signed_choose_ali");
                                        }
                                    });
                    Dialog dialog = builder.create();
                    // Touches outside do not dismiss the dialog, so only a button or the back key
                    // (which runs the cancel listener) closes it.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                    AnalyticsDataHelper.trackEvent("alipay_charge", "alipay_quick_charge", "alipay_quick_charge_signed");
                    AnalyticsDataHelper.trackPageStart("alipay_quickpay_choose_dlg", "");
                } else if (nRet == 2) {
                    AnalyticsDataHelper.trackEvent("alipay_charge", "alipay_quick_charge",
                            "alipay_quick_charge_checksigned_unsigned");

                    // For result 2, the custom dialog offers three choices: direct Alipay, quick
                    // pay, or ordinary Alipay with an unsigned-agreement toast.
                    CustomDlg.Builder builder = new CustomDlg.Builder(mActivity);

                    builder.setTitle(ResourceProxy.string(mContext,"com_lenovo_lsf_pay_alipay_quick_title"));
                    builder.setMessage(
                            ResourceProxy.string(mContext,"com_lenovo_lsf_pay_charge_confirm_msg"));
                    builder.setButton1(
                            ResourceProxy.string(mContext,"com_lenovo_lsf_pay_alipay_use_direct"),
                            new MyClickListener() {

                                @Override
                                public void onDlgClick(View v) {
                                    AnalyticsDataHelper.trackEvent("alipay_charge", "alipay_quick_charge",
                                            "alipay_quick_charge_unsigned_choose_direct_ali");
                                    dlg.dismiss();
                                    startAliPayCharge();
                                }
                            });
                    builder.setButton2(
                            ResourceProxy.string(mContext,"com_lenovo_lsf_pay_alipay_use_quick"),
                            new MyClickListener() {
                                @Override
                                public void onDlgClick(View v) {
                                    startAliPayQuickCharge();
                                    AnalyticsDataHelper.trackEvent("alipay_charge", "alipay_quick_charge",
                                            "alipay_quick_charge_unsigned_choose_quick");
                                    dlg.dismiss();
                                }
                            });

                    builder.setButton3(
                            ResourceProxy.string(mContext,"com_lenovo_lsf_pay_alipay_use_ali"),
                            new MyClickListener() {

                                @Override
                                public void onDlgClick(View v) {
                                    ToastUtils
                                            .makeText(mActivity,
                                                    ResourceProxy.string(mContext,"com_lenovo_lsf_pay_alipay_quick_faile_unsign"),
                                                    Toast.LENGTH_SHORT).show();
                                    startAliPayCharge();
                                    AnalyticsDataHelper.trackEvent("alipay_charge", "alipay_quick_charge",
                                            "alipay_quick_charge_unsigned_choose_ali");
                                }
                            });
                    builder.setOnCancelListener(null);
                    dlg = builder.create();
                    dlg.setCanceledOnTouchOutside(false);
                    dlg.showDialog();

                    AnalyticsDataHelper.trackEvent("alipay_charge", "alipay_quick_charge", "alipay_quick_charge_unsigned");
                    AnalyticsDataHelper.trackPageStart("alipay_quickpay_no_choose_dlg", "");
                } else {
                    startAliPayCharge();
                    AnalyticsDataHelper.trackEvent("alipay_charge", "alipay_quick_charge",
                            "alipay_quick_charge_checksigned_not_use");
                }
            }
        });
    }

    /**
     * Only the auth name depends on isFromSDK: gameSt for 2 and the user's mSt otherwise. The
     * version is fixed to NORMAL_VERSION.
     */
    private CheckSignedAliQuickRequest buildCheckSignedAliQuickRequest() {
        CheckSignedAliQuickRequest request = new CheckSignedAliQuickRequest();
        if (isFromSDK == 2) {
            request.setAuthName(gameSt);
        } else if (isFromSDK == 1) {
            request.setAuthName(UserInfoManager.getInstance().mSt);
        } else {
            request.setAuthName(UserInfoManager.getInstance().mSt);
        }
        request.setVersion(CheckSignedAliQuickRequest.NORMAL_VERSION);
        return request;
    }

    /**
     * Builds a channel-7 request and hands it to YilianHandler, whose handler() reports an outcome
     * code to onAfterHandler.
     */
    public void YinlianCharge() {
        ChargeRequest chargeReq = buildChargeRequest(7);

        new YilianHandler(mPayActivity, mActivity, chargeReq) {
            @Override
            public void onAfterHandler(int type) {
                // Code 1 reports success and finishes the activity, -999999 shows the canceled
                // toast, and any other code opens ChargeResultActivity with result 1. The error
                // log below runs for every code except 1, including cancel.
                if (type == 1) {
                    finishActivity();
                } else {
                    if (type != -999999) {
                        startChargeResultActvity(1);
                    } else {
                        ToastUtils
                                .makeText(
                                        mActivity,
                                        ResourceProxy.string(mContext,
                                                "com_lenovo_lsf_pay_charge_canceled"),
                                        Toast.LENGTH_SHORT).show();
                    }
                    LogUtil.e(TAG, "yilian charge fail");
                }
            }
        }.handler();
    }

    /**
     * Encrypt-then-charge sequence ending in YinlianCharge; the charge runs only after a key
     * arrives with error code 0.
     */
    public void startYinlianCharge() {
        if (isFromSDK == 2) {
            YinlianCharge();
        } else {
            stEncrptKey = "";
            EncryptRequest encryRequest = new EncryptRequest();
            if (isFromSDK == 1) {
                encryRequest.setAppID(appId);
            } else {
                encryRequest.setAppID(PayManager.getInstance().getmPayAppId());
            }

            encryRequest.setAuthName(UserInfoManager.getInstance().mSt);

            new Charge().makeEncrypt(mPayActivity, mActivity, encryRequest, new IChargeCallback() {
                @Override
                public void Callback(Object obj) {
                    EncryptResponse eptResp = (EncryptResponse) obj;
                    if (eptResp.getErrorCode() == 0) {
                        stEncrptKey = eptResp.getEncrypt();
                        YinlianCharge();
                    }
                }
            });
        }

    }

	/**
	 * Encrypt-then-charge sequence ending in IpayWeiXinPayCharge.
	 */
	public void startIpayWeiXinPayCharge(){
		if (isFromSDK == 2) {
			IpayWeiXinPayCharge();
		} else {
			stEncrptKey = "";
			EncryptRequest encryRequest = new EncryptRequest();
			if (isFromSDK == 1) {
				encryRequest.setAppID(appId);
			} else {
				encryRequest.setAppID(PayManager.getInstance().getmPayAppId());
			}

			encryRequest.setAuthName(UserInfoManager.getInstance().mSt);

			new Charge().makeEncrypt(mPayActivity, mActivity, encryRequest, new IChargeCallback() {
				@Override
				public void Callback(Object obj) {
					EncryptResponse eptResp = (EncryptResponse) obj;
					if (eptResp.getErrorCode() == 0) {
						stEncrptKey = eptResp.getEncrypt();
						IpayWeiXinPayCharge();
					}
				}
			});
		}
	}

	/**
	 * Sends a channel-202 charge and records the returned transaction id. On error code 0 it logs
	 * the returned payment fields; non-zero codes get no feedback from this method.
	 */
	final void IpayWeiXinPayCharge() {
		strWeiXinTransId = "";
		final ChargeRequest req = buildChargeRequest(202);
		AnalyticsDataHelper.dataStatistics_recharge("recharge_click_recharge", null, "weixin", null, null, req.getAppID());
		// Recorded before the response arrives, so getOpenAppid reflects this request even if the
		// charge fails.
		strOpenAppid = req.getAppID();
		new Charge().charge(mPayActivity, mActivity, req,
				new IChargeCallback() {
					@Override
					public void Callback(Object obj) {
						ChargeResponse resp = (ChargeResponse) obj;
						if (resp.getErrorCode() == 0) {
							strWeiXinTransId = resp.getPayTransID();
							try {
								LogUtil.e(TAG, "appid =" + resp.getAppId());
								LogUtil.e(TAG, "partnerId =" + resp.getPartnerId());
								LogUtil.e(TAG, "prepayId =" + resp.getPrepayId());
								LogUtil.e(TAG, "packageValue =" + resp.getStrpackage());
								LogUtil.e(TAG, "nonceStr =" + resp.getNonceStr());
								LogUtil.e(TAG, "timeStamp =" + resp.getTimeStamp());
								LogUtil.e(TAG, "sign =" + resp.getSign());
							} catch (Exception e) {
								// Shown only if reading or logging the response fields throws.
								ToastUtils.makeText(
										mActivity,
										mActivity.getResources()
												.getString(
														ResourceProxy
																.string(mContext,
																		"com_lenovo_lsf_pay_error_remote_call_failed_text")),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	/**
	 * Encrypt step ending in WeiXinPayCharge; like the other start methods, it proceeds only on
	 * error code 0.
	 */
	public void startWeiXinPayCharge() {
        if (isFromSDK == 2) {
            WeiXinPayCharge();
        } else {
            stEncrptKey = "";
            EncryptRequest encryRequest = new EncryptRequest();
            if (isFromSDK == 1) {
                encryRequest.setAppID(appId);
            } else {
                encryRequest.setAppID(PayManager.getInstance().getmPayAppId());
            }

            encryRequest.setAuthName(UserInfoManager.getInstance().mSt);

            new Charge().makeEncrypt(mPayActivity, mActivity, encryRequest, new IChargeCallback() {
                @Override
                public void Callback(Object obj) {
                    EncryptResponse eptResp = (EncryptResponse) obj;
                    if (eptResp.getErrorCode() == 0) {
                        stEncrptKey = eptResp.getEncrypt();
                        WeiXinPayCharge();
                    }
                }
            });
        }

    }

    /**
     * Encrypt-then-charge sequence ending in TenPayCharge.
     */
    public void startTenPayCharge() {
        if (isFromSDK == 2) {
            TenPayCharge();
        } else {
            stEncrptKey = "";
            EncryptRequest encryRequest = new EncryptRequest();
            if (isFromSDK == 1) {
                encryRequest.setAppID(appId);
            } else {
                encryRequest.setAppID(PayManager.getInstance().getmPayAppId());
            }

            encryRequest.setAuthName(UserInfoManager.getInstance().mSt);

            new Charge().makeEncrypt(mPayActivity, mActivity, encryRequest, new IChargeCallback() {
                @Override
                public void Callback(Object obj) {
                    EncryptResponse eptResp = (EncryptResponse) obj;
                    if (eptResp.getErrorCode() == 0) {
                        stEncrptKey = eptResp.getEncrypt();
                        TenPayCharge();
                    }
                }
            });
        }
    }

    /**
     * Must be called before any start method. Afterwards mActivity and mContext both point at this
     * activity, and request building, toasts and finishing all use it.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
        mContext = mActivity;
    }

    /**
     * The ChargePayActivity passed to every Charge call, query and handler.
     */
    public void setPayActivity(ChargePayActivity activity) {
        mPayActivity = activity;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppID(String appID) {
        this.appId = appID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.CpOrderID = cpOrderID;
    }

    public String getCpOrderID() {
        return CpOrderID;
    }

    /**
     * Only affects the extra sent to ChargeResultActivity.
     */
    public void setChargeType(int mChargeType) {
        chargeType = mChargeType;
    }

    /**
     * Chooses the credential source described at the isFromSDK field; 2 also skips the encrypt
     * step.
     */
    public void setIsFromSDK(int isfromsdk) {
        isFromSDK = isfromsdk;
    }

    /**
     * Read when a request is built, so it must be set before the start method runs.
     */
    public void setTempAliAmount(int chargeAmount) {
        tempAliAmount = chargeAmount;
    }
    public void setStrWeiXinTransId(String weiXinTransId) {
        strWeiXinTransId = weiXinTransId;
    }

	public String getStrWeiXinTransId() {
		return strWeiXinTransId;
	}

	public String getWapWeiXinTransId() {
		return strWapWeiXinTransId;
	}

	public String getAliQuickTransId() {
        return aliQuickTransId;
    }

    public void setAliQuickTransId(String quickTransId) {
        aliQuickTransId = quickTransId;
    }

    public String getAlipayReturnUrl() {
        return alipayReturnUrl;
    }

    public void setAlipayReturnUrl(String alipayReturnUrl) {
        this.alipayReturnUrl = alipayReturnUrl;
    }

    /**
     * Used only when isFromSDK is 2, for the charge request and the sign check.
     */
    public void setGameSt(String st) {
        gameSt = st;
    }

    /**
     * Lets a caller supply the key used when isFromSDK is 2, since that path does not fetch one.
     */
    public void setStEncrptKey(String st) {
        stEncrptKey = st;
    }

    /**
     * Builds a channel-9 request for TenPayHandler; outcome codes follow the same mapping as
     * YinlianCharge.
     */
    final void TenPayCharge() {
        ChargeRequest chargeReq = buildChargeRequest(9);
        new TenPayHandler(mPayActivity, mActivity, chargeReq) {
            @Override
            public void onAfterHandler(int type) {
                if (type == 1) {
                    LogUtil.e(TAG, "tenpay charge finish and start query chargeResult");
                    finishActivity();

                } else {
                    LogUtil.e(TAG, "tenpay charge fail");
                    if (type != -999999) {
                        startChargeResultActvity(1);
                    } else {
                        ToastUtils
                                .makeText(
                                        mActivity,
                                        ResourceProxy.string(mContext,
                                                "com_lenovo_lsf_pay_charge_canceled"),
                                        Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.handler();
    }

    final void WeiXinPayCharge() {
    }

    /**
     * Fills a ChargeRequest from the instance state. The parameter is the channel and shadows the
     * field of the same name. Credentials are set first according to isFromSDK, then device data
     * and the amount, then overrides for specific channels.
     */
    private ChargeRequest buildChargeRequest(int chargeType) {
        ChargeRequest chargeReq = new ChargeRequest();
        // Mode 2 uses gameSt and mode 1 uses the user's mSt; both send CpOrderID, appId and
        // appKey. Any other mode sends only the PayManager app id and mSt.
        if (isFromSDK == 2) {
            chargeReq.setCpOrderID(CpOrderID);
            chargeReq.setAppID(appId);
            chargeReq.setAppKey(appKey);
            chargeReq.setAuthName(gameSt);
        } else if (isFromSDK == 1) {
            chargeReq.setCpOrderID(CpOrderID);
            chargeReq.setAppID(appId);
            chargeReq.setAppKey(appKey);
            chargeReq.setAuthName(UserInfoManager.getInstance().mSt);
        } else {
            chargeReq.setAppID(PayManager.getInstance().getmPayAppId());
            chargeReq.setAuthName(UserInfoManager.getInstance().mSt);
        }

        // In mode 2 no start method refreshes stEncrptKey, so the value comes from setStEncrptKey
        // or from an earlier flow on this instance.
        chargeReq.setStEncrptKey(stEncrptKey);
        chargeReq.setTerminalID(ToolUtils.getTerminalId(mActivity));
        chargeReq.setOSType("2");
        // IMSI and IMEI are set only when non-empty; otherwise the request keeps its defaults.
        if (!TextUtils.isEmpty(ToolUtils.getImsi(mActivity))) {
            chargeReq.setIMSI(ToolUtils.getImsi(mActivity));
        }

        if (!TextUtils.isEmpty(ToolUtils.getImei(mActivity))) {
            chargeReq.setIMEI(ToolUtils.getImei(mActivity));
        }

        chargeReq.setMacID(ToolUtils.getMacAddress(mActivity));

        // The description is the literal prefix followed by the app's currency-name string
        // resource.
        chargeReq.setOrderDesc("充值"
                + mActivity.getResources().getString(
                ResourceProxy.string(mContext, "com_lenovo_lsf_pay_v_name")));

        // Set from the parameter first; case 201 below overrides it.
        chargeReq.setChannel(chargeType);
        // Fee and denomination both carry tempAliAmount; for example, 600 gives fee 600 and
        // denomination 600.
        chargeReq.setFee(tempAliAmount);
        // Current epoch milliseconds as a decimal string.
        chargeReq.setTimestamp(System.currentTimeMillis() + "");

        chargeReq.setDenomination(tempAliAmount);

        // Example: 201 is sent as channel 8 with free-secret 1 and alipayReturnUrl, the same
        // channel number AliPayCharge passes. A direct 8 gets free-secret 0, and other channels
        // leave both unset.
        if (chargeType == 201) {
            // 快捷支付走支付宝渠道并开启免密
            chargeReq.setChannel(8);
            chargeReq.setFreeSecret(1);
            LogUtil.e(TAG, "buildChargeRequest alipayReturnUrl:" + alipayReturnUrl);
            chargeReq.setAlipayReturnUrl(alipayReturnUrl);
        } else if (chargeType == 8) {
            chargeReq.setFreeSecret(0);
        }

        // App type comes from the "lenovo.paysdk.from" manifest metadata and is sent only when
        // present.
        String appFrom = Utility.getLenovoMetaData("lenovo.paysdk.from", mActivity);
        if (!TextUtils.isEmpty(appFrom)) {
            chargeReq.setAppType(appFrom);
        }

        // Channel 28, used by startWapWeiXinCharge, also gets request type 0 and the fixed notify
        // URL.
        if(chargeType == 28){
            chargeReq.setRequestType(0);
            chargeReq.setReturnUrl("http://h5weixin/notifyurl");
        }
        return chargeReq;
    }

    /**
     * When CloudAuth.isCloud is set, the WAP flow with a QR code replaces the native flow.
     * Otherwise a channel-8 request goes to AliPayHandler, with the same outcome mapping as
     * YinlianCharge.
     */
    final void AliPayCharge() {
        LogUtil.e(TAG, "aliapy charge");
        if(CloudAuth.isCloud){
            LogUtil.e(TAG, "startWapAliPayCharge");
            startWapAliPayCharge();
        } else {
            ChargeRequest chargeReq = buildChargeRequest(8);
            new AliPayHandler(mPayActivity, mActivity, chargeReq) {
                @Override
                public void onAfterHandler(int type) {
                    if (type == 1) {
                        finishActivity();
                    } else {
                        LogUtil.e(TAG, "aliapy charge fail");
                        if (type != -999999) {
                            startChargeResultActvity(1);
                        } else {
                            ToastUtils
                                    .makeText(
                                            mActivity,
                                            ResourceProxy.string(mContext,
                                                    "com_lenovo_lsf_pay_charge_canceled"),
                                            Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }.handler();
        }
    }

	/**
	 * Creates a channel-8 order, then builds a ChargeCashRequest from the response and passes it
	 * to startWebAlipay. A non-zero error code ends the flow without feedback.
	 */
	public void startWapAliPayCharge() {
		strWapAliPayTransId = "";
		final ChargeRequest req = buildChargeRequest(8);
		AnalyticsDataHelper.dataStatistics_recharge("recharge_click_recharge", null, "alipay", null, null, req.getAppID());
		strOpenAppid = req.getAppID();
		new Charge().charge(mPayActivity, mActivity, req,
				new IChargeCallback() {
					@Override
					public void Callback(Object obj) {
						ChargeResponse resp = (ChargeResponse) obj;
						LogUtil.e(TAG, "startWapAliPayCharge Callback："+resp.getErrorCode());
						if (resp.getErrorCode() == 0) {
							LogUtil.e(TAG, "startWapAliPayCharge getErrorCode == 0");
							strWapAliPayTransId = resp.getPayTransID();
							String outTradeNo = resp.getOutTradeNo();
							String body = resp.getBody();
							try {
								LogUtil.e(TAG, "appid =" + strWapAliPayTransId);
								LogUtil.e(TAG, "outTradeNo =" + outTradeNo);
								LogUtil.e(TAG, "body =" + body);
								ChargeCashRequest cashReq = new ChargeCashRequest();
								// The merchant id is the appId field, which stays null unless
								// setAppID was called.
								cashReq.setMerchantId(appId);
								cashReq.setOutTradeNo(outTradeNo);
								// Falls back to a default body text when the server returns none.
								if(TextUtils.isEmpty(body))body = "V币充值";
								cashReq.setBody(body);
								cashReq.setTransID(strWapAliPayTransId);
								cashReq.setTimestamp(ToolUtils.getTimeStamp());
								cashReq.setReturnUrl("http://h5weixin/notifyurl");
								// Pay type 8 matches the channel of the order just created.
								cashReq.setPayType(8);
								// startWebAlipay only signs and then starts an asynchronous QR
								// code request, so the loading toast shows while that request is
								// still running.
								startWebAlipay(cashReq,req);
								ToastUtils
										.makeText(
												mActivity,
												mActivity
														.getResources()
														.getString(
																ResourceProxy
																		.string(mContext,
																				"com_lenovo_lsf_pay_alipay_loading_text")),
												Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								ToastUtils.makeText(
										mActivity,
										mActivity.getResources().getString(ResourceProxy.string(mContext,"com_lenovo_lsf_pay_error_remote_call_failed_text")),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	/**
	 * Signs the cash request and, when CloudAuth.isCloud is set, fetches a QR code and opens
	 * QRcodeActivity; otherwise it only sets the signature.
	 */
	final void startWebAlipay(ChargeCashRequest request,final ChargeRequest chargeReq){
		LogUtil.e(TAG, "startWebAlipay");
		String params = "";
		try {
			// Each parameter becomes "key=value&" in the map's iteration order, so the signature
			// depends on that order. For example, {a=1, b=2} gives "a=1&b=2&key=" plus
			// CASH_PRIVATE_KEY, and the UTF-8 MD5 of that string becomes the sign.
			Set<Map.Entry<String, String>> entrySet = request.getParamsmap().entrySet();
			for (Map.Entry<String, String> en : entrySet) {
				params = params + en.getKey().toString() + "=" + en.getValue().toString() + "&";
			}
		}catch (Exception e){
			LogUtil.e(TAG, "sign e:"+e.toString());
		}

		String unSignSrc = params + "key=" + CASH_PRIVATE_KEY;
		LogUtil.e(TAG, "unSignSrc1:"+params);
		String signSrc = ToolUtils.md5UTF8(unSignSrc);
		request.setSign(signSrc);
		LogUtil.e(TAG, "signSrc:"+signSrc);
		if(CloudAuth.isCloud){
			LogUtil.e(TAG, "startWebAlipay getQRCode");
			ServiceManager.getInstance().getQRCode(mActivity, request, new IServiceListener() {

				@Override
				public void onPreExecute() {
				}

				@Override
				public void onPostExeute(BaseResponse respArg) {
					LogUtil.e(TAG, "startWebAlipay QRcodeActivity.startActivity");
					ChargeResponse response = (ChargeResponse)respArg;
					// Uses mode flag 1 for this Alipay QR page. Result code 1 finishes with
					// success; any other code opens ChargeResultActivity with result 1.
					QRcodeActivity.startActivity(mActivity, response.getPayInfo(), chargeReq.getFee(), request.getTransID(), 1, new IPayResultCallback() {
                        @Override
                        public void onPayResult(int retCode, String retMsg, String extMsg) {
                            if(retCode == 1){
                                finishActivity();
                            } else {
                                startChargeResultActvity(1);
                            }
                        }
                    });
				}

				@Override
				public void finishProgressDialog() {
				}
			});
		}
	}

	/**
	 * Creates a quick Alipay order (channel 201, sent as 8 with free-secret). When the response
	 * says no signing step is needed, it polls the charge result; otherwise it opens the Alipay
	 * wallet to sign, using the returned pay info.
	 */
	public  void AliPayQuickCharge() {
		// Both ids are cleared first, so a stale id from an earlier order is not queried if this
		// one fails.
		aliQuickTransId = "";
		AlipayIdHelper.getInstance().setAliQuickTransId("");
		final ChargeRequest chargeReq = buildChargeRequest(201);
		AnalyticsDataHelper.dataStatistics_recharge("recharge_click_recharge", null, "alipayquick", null, null, chargeReq.getAppID());
		new Charge().charge(mPayActivity, mActivity, chargeReq,
				new IChargeCallback() {
					@Override
					public void Callback(Object obj) {
						ChargeResponse resp = (ChargeResponse) obj;
						LogUtil.i("AliPayQuickHandler", "AliPayQuickHandler charge resp = "+resp.getErrorCode());
						int respErrorCode = resp.getErrorCode();
						if (resp.getErrorCode() == 0) {
							String payTransID = resp.getPayTransID();
							int firstContractPay = resp.getFirstContractPay();
							aliQuickTransId = resp.getPayTransID();
							AlipayIdHelper.getInstance().setAliQuickTransId(resp.getPayTransID());
							AlipayIdHelper.getInstance().setIsFromSdk(isFromSDK);
							setAliQuickTransId(resp.getPayTransID());
							LogUtil.i("AliPayQuickHandler", "AliPayQuickHandler charge aliQuickTransId = "+aliQuickTransId);
							// A firstContractPay of 0 leads to a result query by transaction id;
							// any other value takes the signing path below.
							if(firstContractPay == 0){
								new QueryChargingResult(mPayActivity, mActivity).queryChargeResult(
										aliQuickTransId, null, new IChargeCallback() {

											@Override
											public void Callback(Object obj) {
												Integer result = (Integer) obj;
												// Polling result: 1 is success and finishes the
												// activity, -999999 shows the canceled toast, and
												// other values open ChargeResultActivity with result
												// 1. Each case is reported to analytics with
												// "notfirst".
												if (result == 1) {
													LogUtil.e(TAG, "aliquick charge finish sucess and sent result");
													AnalyticsDataHelper.dataStatistics_recharge("recharge_click_recharge", "1", "alipayquick", payTransID, "notfirst", chargeReq.getAppID());
                                                    finishActivity();
												} else {
													AnalyticsDataHelper.dataStatistics_recharge("recharge_click_recharge", "0", "alipayquick", payTransID, "notfirst", chargeReq.getAppID());
												if(result != -999999){	
												LogUtil.e(TAG, "aliquick charge finish sucess and sent result");
													startChargeResultActvity(1);
												}else{
													ToastUtils
														.makeText(
																mActivity,
																ResourceProxy.string(mContext,
																		"com_lenovo_lsf_pay_charge_canceled"),
																Toast.LENGTH_SHORT).show();
												}
												}
											}
										});
							}else{
								if(respErrorCode == 0){
									AnalyticsDataHelper.trackEvent("lenovoid_charge", "alipay_quick_charge", "alipay_quick_charge_first_charge_success");
									openAlipay2Sign(resp.getPayInfo());
								}else if(respErrorCode == 15){
									AnalyticsDataHelper.trackEvent("lenovoid_charge", "alipay_quick_charge", "alipay_quick_charge_first_charge_failed_unsign");
									ToastUtils
											.makeText(
													mActivity,
													ResourceProxy.string(mContext, "com_lenovo_lsf_pay_alipay_quick_faile_unsign"),
													Toast.LENGTH_SHORT).show();
									  startAliPayCharge();
								}else{
									AnalyticsDataHelper.trackEvent("lenovoid_charge", "alipay_quick_charge", "alipay_quick_charge_first_charge_failed");
									if(respErrorCode != -999999){
										LogUtil.e(TAG, "aliquick charge finish sucess and sent result");
										startChargeResultActvity(1);
									}else{
										ToastUtils
											.makeText(
													mActivity,
													ResourceProxy.string(mContext,
															"com_lenovo_lsf_pay_charge_canceled"),
													Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					}
				});
	}

	/**
	 * Appends the server-supplied query string to the Alipay gateway URL, URL-encodes the whole
	 * URL, and wraps it in an alipays: scheme link opened with ACTION_VIEW.
	 */
	final void openAlipay2Sign(String param) {
		String urlString =
				"https://mapi.alipay.com/gateway.do?" + param;

		// 1，下单完整地址
		LogUtil.i("AliPayQuickHandler", "AliPayQuickHandler 整体encode之前的urlString：   " + urlString);
		try {
			Uri uri =
					Uri.parse("alipays://platformapi/startapp?appId=20000067&url="
							+ URLEncoder.encode(urlString));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);

			// If no app handles the link, startActivity throws and the catch below shows the
			// remote-call-failed toast.
			mContext.startActivity(intent);
			AnalyticsDataHelper.trackEvent("lenovoid_charge", "alipay_quick_charge", "alipay_quick_charge_first_charge_open_wallet_success");
		} catch (Exception e) {
			AnalyticsDataHelper.trackEvent("lenovoid_charge", "alipay_quick_charge", "alipay_quick_charge_first_charge_open_wallet_failed");
			LogUtil.i("AliPayQuickHandler", "AliPayQuickHandler 调起支付宝 e：    " + e.toString());
			ToastUtils.makeText(
					mActivity,
					ResourceProxy.string(mContext, "com_lenovo_lsf_pay_error_remote_call_failed_text"),
					Toast.LENGTH_SHORT).show();
		}

	}

    /**
     * Upper amount limit for offering quick Alipay; startAliPayNormalQuickCharge reads it.
     */
    public void setMaxAliQuickAmount(int nAmount) {
        maxAliQuickAmount = nAmount;
    }

    // 默认支持10000
    public int maxAliQuickAmount = 10000;

    /**
     * Package checked for installation before quick Alipay is offered.
     */
    public String ALIPAY_APP_PN = "com.eg.android.AlipayGphone";

    /**
     * Chooses between ordinary and quick Alipay. With the default limit of 10000, an amount of
     * 10000 with the Alipay app installed goes to the sign check and dialog. An amount of 10001,
     * or a missing Alipay app, goes straight to startAliPayCharge.
     */
    public void startAliPayNormalQuickCharge() {
        LogUtil.e(TAG, "startAliPayNormalQuickCharge charge tempAliAmount=" + tempAliAmount);
        if (!ToolUtils.isApkInstall(mActivity, ALIPAY_APP_PN) || tempAliAmount > maxAliQuickAmount) {
            startAliPayCharge();
        } else {
            startAliPayQuickChargeWithDlg();
        }
    }

    /** ======================================增加公共退出方法作用==========================================*/
    final void finishActivity(){
        // Modes 0, 1 and 2 report success through sendResult; any other mode opens
        // ChargeResultActivity with result 0 instead. In both cases mActivity is finished
        // afterwards, so this flow must not use it again.
        if(isFromSDK == 2 || isFromSDK == 1 || isFromSDK == 0){
            sendResult();
        } else {
            startChargeResultActvity(0);
        }
        LogUtil.e(TAG, "QRcodeActivity.finishActivity mActivity.finish:"+mActivity.getClass().getSimpleName());
        mActivity.finish();
    }

    /**
     * Notifies the optional callback, then sets RESULT_OK with the same JSON under
     * "charge_result". The JSON is built twice, so each copy reads the balance at the moment of
     * its call.
     */
    private void sendResult(){
        LogUtil.e(TAG, "QRcodeActivity.finishActivity sendResult");
        if(callback != null){
            callback.onFinished(true, 0, getChargeResult());
        }

        Intent intent=new Intent();
        intent.putExtra("charge_result", getChargeResult());
        mActivity.setResult(Activity.RESULT_OK, intent);
        LogUtil.e(TAG, "QRcodeActivity.finishActivity mActivity.setResult");
    }

    /**
     * Produces JSON like {"status":1,"balance":<current balance>} from UserInfoManager; if put
     * throws JSONException, an empty string is returned.
     */
    private String getChargeResult(){
        String chargeResult = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("status",1);
            obj.put("balance",UserInfoManager.getInstance().balance);
            chargeResult = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return chargeResult;
    }

    /**
     * Starts ChargeResultActivity with the chargeType field and the given result (1 after
     * failures, 0 from finishActivity). It does not finish mActivity itself.
     */
    final void startChargeResultActvity(int result) {
        LogUtil.e(TAG, "QRcodeActivity.finishActivity startChargeResultActvity:"+mActivity.getClass().getSimpleName());
        final Intent intent = new Intent(mActivity, ChargeResultActivity.class);
        intent.putExtra("chargeType", chargeType);
        intent.putExtra("charge_result",result);
        mActivity.startActivity(intent);
    }

    public String getStrUnionPayTransId() {
        return strUnionPayTransId;
    }

    public void setStrUnionPayTransId(String strUnionPayTransId) {
        this.strUnionPayTransId = strUnionPayTransId;
    }
    /**
     * App id recorded by the last IPay WeChat, WAP Alipay or WAP WeChat flow; "" before any of
     * them runs.
     */
    public String getOpenAppid(){
        return strOpenAppid;
    }

    public void setCallback(OnPayCallback callback) {
        this.callback = callback;
    }
	/**
	 * 通过手机微信支付,需要打开的是 WebWeixin
	 */
	public void startWapWeiXinCharge() {
		// Channel 28 makes buildChargeRequest add request type 0 and the notify URL. On success, a
		// pay-type-28 ChargeCashRequest is passed to startWebWeixin, mirroring
		// startWapAliPayCharge.
		LogUtil.e(TAG, "startWapWeiXinCharge");
		strWapWeiXinTransId = "";
		final ChargeRequest req = buildChargeRequest(28);
		AnalyticsDataHelper.dataStatistics_recharge("recharge_click_recharge", null, "wapweixin", null, null, req.getAppID());
		strOpenAppid = req.getAppID();
		new Charge().charge(mPayActivity, mActivity, req,
				new IChargeCallback() {
					@Override
					public void Callback(Object obj) {
						ChargeResponse resp = (ChargeResponse) obj;
                        LogUtil.e(TAG, "startWapWeiXinCharge Callback:" + resp.getErrorCode());
                        if (resp.getErrorCode() == 0) {
                            strWapWeiXinTransId = resp.getPayTransID();
                            String outTradeNo = resp.getOutTradeNo();
                            String body = resp.getBody();
                            try {
                                LogUtil.e(TAG, "appid =" + strWapWeiXinTransId);
                                LogUtil.e(TAG, "outTradeNo =" + outTradeNo);
                                LogUtil.e(TAG, "body =" + body);
                                ChargeCashRequest cashReq = new ChargeCashRequest();
                                cashReq.setMerchantId(appId);
                                cashReq.setOutTradeNo(outTradeNo);
                                if(TextUtils.isEmpty(body))body = "V币充值";
                                cashReq.setBody(body);
                                cashReq.setTransID(strWapWeiXinTransId);
                                cashReq.setTimestamp(ToolUtils.getTimeStamp());
                                cashReq.setReturnUrl("http://h5weixin/notifyurl");
                                cashReq.setPayType(28);
                                startWebWeixin(cashReq,req);
                                ToastUtils
                                        .makeText(
                                                mActivity,
                                                mActivity
                                                        .getResources()
                                                        .getString(
                                                                ResourceProxy
                                                                        .string(mContext,
                                                                                "com_lenovo_lsf_pay_weixin_loading_text")),
                                                Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                ToastUtils.makeText(
                                        mActivity,
                                        mActivity.getResources().getString(ResourceProxy.string(mContext,"com_lenovo_lsf_pay_error_remote_call_failed_text")),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
					}
				});
	}

	/**
	 * Signs the request the same way as startWebAlipay, then either shows a QR code in cloud mode
	 * or opens the in-app web payment page for a result.
	 */
	final void startWebWeixin(ChargeCashRequest request,final ChargeRequest chargeReq){
		LogUtil.e(TAG, "startWebWeixin");
		String params = "";
		try {
			Set<Map.Entry<String, String>> entrySet = request.getParamsmap().entrySet();
			for (Map.Entry<String, String> en : entrySet) {
				params = params + en.getKey().toString() + "=" + en.getValue().toString() + "&";
			}
		}catch (Exception e){
			LogUtil.e(TAG, "sign e:"+e.toString());
		}

		String unSignSrc = params + "key=" + CASH_PRIVATE_KEY;
		LogUtil.e(TAG, "unSignSrc1:"+params);
		String signSrc = ToolUtils.md5UTF8(unSignSrc);
		request.setSign(signSrc);
		LogUtil.e(TAG, "signSrc:"+signSrc);
		if(CloudAuth.isCloud){
			ServiceManager.getInstance().getQRCode(mActivity, request, new IServiceListener() {

				@Override
				public void onPreExecute() {
				}

				@Override
				public void onPostExeute(BaseResponse respArg) {
					LogUtil.e(TAG, "QRcodeActivity.startActivity");
					ChargeResponse response = (ChargeResponse)respArg;
					// Uses mode flag 0 here. Only code 1 is acted on; any other code leaves the
					// activity open and shows nothing.
					QRcodeActivity.startActivity(mActivity, response.getPayInfo(), chargeReq.getFee(), request.getTransID(), 0, new IPayResultCallback() {
						@Override
						public void onPayResult(int retCode, String retMsg, String extMsg) {
							LogUtil.e(TAG, "QRcodeActivity.onPayResult");
							if(retCode == 1){
								LogUtil.e(TAG, "QRcodeActivity.finishActivity");
                                finishActivity();
                            }
                        }
					});
				}

				@Override
				public void finishProgressDialog() {
				}
			});

		}else{

			// Outside cloud mode, the signed parameters go into the page URL. For example, params
			// "a=1&b=2&" gives "<pay server>order_payment_web.xhtml?a=1&b=2&sign=<md5>", since
			// params already ends with "&".
			Intent intent =new Intent(mActivity, HomeHtmlActivity.class);
			intent.putExtra("EXTRA_BBS_URL", ToolUtils.getPayServerAddress(mActivity)+ "order_payment_web.xhtml?"+params+"sign="+signSrc);
			intent.putExtra("tradeNo", request.getTransID());
			intent.putExtra("merchantOrderId", CpOrderID);
			intent.putExtra("merchantId",request.getMerchantId());
			// Setting the package keeps the intent inside this app.
			intent.setPackage(mActivity.getPackageName());
			try{
			// The result returns to mActivity's onActivityResult under REQUEST_WAP_WEIXIN; a
			// failure to start is only logged, and the user sees no toast.
			mActivity.startActivityForResult(intent, REQUEST_WAP_WEIXIN);
			}catch(Exception e){
				LogUtil.e(TAG, "e:"+e.toString());
			}
		}
	}

}
