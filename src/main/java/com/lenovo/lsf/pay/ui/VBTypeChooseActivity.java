/*
 * Shows the payment channels the user can pick from, builds that list from the init response, and
 * carries the chosen payment through to a result. onCreate copies the launch extras (account,
 * session token, charge params) into the shared user and pay singletons, fills the cashier header,
 * and opens the over-limit page if one is pending. onResume checks login and network, loads init
 * data if needed, then calls showUI to fill the list. A tapped row either opens an amount or card
 * screen, or, when a fixed amount was passed in, starts payment at once through the shared
 * PayHelper. Results come back through onActivityResult or onResult and are confirmed by a server
 * query. They end in sendResult (static callback plus RESULT_OK) or in ChargeResultActivity.
 */
package com.lenovo.lsf.pay.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.userauth.CloudAuth;
import com.lenovo.lsf.pay.OnPayCallback;
import com.lenovo.lsf.pay.PayManager;
import com.lenovo.lsf.pay.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.pay.net.AsyncListener;
import com.lenovo.lsf.pay.net.StartTask;
import com.lenovo.lsf.pay.net.charge.QueryChargingResult;
import com.lenovo.lsf.pay.net.parameter.Channel;
import com.lenovo.lsf.pay.net.response.ChargeResultResponse;
import com.lenovo.lsf.pay.net.response.InitResponse;
import com.lenovo.lsf.pay.plugin.alipayquick.AlipayIdHelper;
import com.lenovo.lsf.pay.plugin.alipayquick.OnAlipayQuickCallBack;
import com.lenovo.lsf.pay.userdata.MyApplication;
import com.lenovo.lsf.pay.userdata.UserInfoManager;
import com.lenovo.lsf.pay.utils.ChargeParams;
import com.lenovo.lsf.pay.utils.ChargePayActivity;
import com.lenovo.lsf.pay.utils.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.pay.utils.PreferencesHelper;
import com.lenovo.lsf.pay.utils.ResourceProxy;
import com.lenovo.lsf.lenovoid.utility.SMSUtility;
import com.lenovo.lsf.pay.utils.StringUtil;
import com.lenovo.lsf.pay.utils.ToolUtils;
import com.lenovo.lsf.pay.utils.Utility;
import com.lenovo.pay.analytics.EventTracker;
import com.lenovo.pay.mobile.activity.PayOverLimitActivity;
import com.lenovo.pay.service.message.parameter.OverLimitInfo;
import com.lenovo.pop.utility.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择充值方式页
 */
@SuppressLint("NewApi")
public class VBTypeChooseActivity extends BaseActivity implements OnAlipayQuickCallBack {
    /**
     * Session token from the "current_st" extra; it is copied into UserInfoManager only when
     * non-empty.
     */
    private String mST;

    private String curAccountName;

    /**
     * Set only by startAmountChoose. It is given to PayHelper and sent to ChargeResultActivity as
     * "chargeType", so after choosing type 10 or 27 it keeps its last value (0 at first).
     */
    int mChargeType;
    private int mChosenChargeType;
    private int mMinifee;
    private Context mContext;
    /**
     * At most one progress dialog is held here; dismissDlg closes it and clears the field.
     */
    private ProgressDialog mProgressDialog;

    private InitResponse mInitResponse;
    /**
     * One HashMap per visible row, with keys ItemImage, ItemText, type, minifee and feerate. Its
     * positions match the ListView rows, and onChargeChoosed looks rows up by index here.
     */
    private ArrayList listItems;

    /**
     * Static, so it is shared by every instance and outlives the activity. It must be set through
     * setCallback before the activity starts for sendResult to report back.
     */
    private static OnPayCallback callback;

    private boolean shouldStop = false;

    /**
     * Request code for PayOverLimitActivity; its result is handled in the REQUEST_OVER_LIMIT
     * branch of onActivityResult.
     */
    public static final int REQUEST_OVER_LIMIT = 110;

    public final static String WXAPPID = "YOUR_WX_APP_ID";

    public final static String DEMOAPPID = "YOUR_DEMO_APP_ID";

    public final static String SMSMERID ="YOUR_SMS_MER_ID";

    private static final String SMSOPENAPPID = "YOUR_SMS_OPEN_APP_ID";

    private StartTask mStartTask;

    private PreferencesHelper mHelper;

    private String mAppName;
    /**
     * Read from a boolean in the app's manifest meta-data. When true, showUI hides channel type 24
     * whatever else is configured.
     */
    private boolean mRemoveSms = false;

    /**
     * -1 when no caller flag is set; otherwise 0, 1 or 2, depending on which launch flag matched.
     * It decides the title, the cashier header, which credentials go into PayHelper, and whether a
     * finished charge calls sendResult.
     */
    int isFromSDK = -1;
    /**
     * Amount from the charge params, used only when they are valid. 0 sends the user to
     * AmountChooseActivity to pick an amount; any value above 0 is a fixed amount paid directly.
     * It also hides channels in showUI.
     */
    int needCharge = 0;
    /**
     * Raw charge-params string, forwarded unchanged to every child charge screen.
     */
    String chargeParams;
    private ChargeParams chargeParamsObj;
    /**
     * One helper reused for every direct payment. buildUpPayHelper refills it before each start,
     * and its transaction ids are later read back to query the result.
     */
    PayHelper payhelper = new PayHelper();
    private ChargePayActivity mPayActivity = new ChargePayActivity();
    private String strWeiXinTransId;
    private String aliQuickTransId;
    /**
     * Prefix that checkAlipayQuickResult matches against the redirect URL. getAliquickReturnUrl
     * may replace it with a scheme from meta-data.
     */
    private String alipayReturnUrl = "alipayquickcallbackl://host/result";
    private final static String alipayquick = "alipayquick";

    /**
     * Created and registered at most once per instance because onResume checks for null; onDestroy
     * unregisters it.
     */
    private CloseSmsSdkReceiver closeSmsReceiver;

    private Map mItemmap = new HashMap();

    /**
     * Static setter; because the field is static, the last callback set applies to every later
     * instance.
     */
    public static void setCallback(OnPayCallback callback) { // 此方法用于设置回调
        VBTypeChooseActivity.callback = callback;
    }
    private static final int REQUEST_START_SMSPAY_ACTIVITY = 110;
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate only reads extras and prepares the header. The channel list is built later in
        // onResume, once init data is ready.
        super.onCreate(savedInstanceState);
        mContext = VBTypeChooseActivity.this;
        LogUtil.i("paysdk","zzzzzzzzz:");
        LogUtil.d("vbsdkversion","sdk version code= 20160425  version name = V5.1.0");
        try {
            // Any exception in either lookup, including a missing meta-data bundle, lands in the
            // catch. The catch sets the app name from a string resource and leaves mRemoveSms
            // false.
            mAppName = this.getPackageManager().getPackageInfo(this.getPackageName(),0).applicationInfo
                    .loadLabel(getPackageManager()).toString();
            mRemoveSms = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean("com.lenovo.lsf.pay.removesms");
        } catch (Exception e) {
            mAppName = getString(ResourceProxy.string(mContext, "com_lenovo_lsf_pay_cur_app_name"));
            e.printStackTrace();
        }

        if (mContext == null) {
            finish();
        }
        LogUtil.i("paysdk","mRemoveSms:   "+mRemoveSms);
        // The flags are tried from newest to oldest, so the first match wins. For example, with
        // both charge_from_game_sdk_new and charge_from_sdk true, isFromSDK becomes 2.
        boolean bFromSdk = getIntent().getBooleanExtra(
                "charge_from_game_sdk_new", false);
        if (bFromSdk) {
            isFromSDK = 2;
        } else {
            bFromSdk = getIntent().getBooleanExtra(
                    "charge_from_game_sdk", false);
            if (bFromSdk) {
                isFromSDK = 1;
            } else {
                bFromSdk = getIntent().getBooleanExtra(
                        "charge_from_sdk", false);
                if (bFromSdk) {
                    isFromSDK = 0;
                }
            }
        }

        curAccountName = getIntent().getStringExtra("current_account");

        // Only a non-empty account overwrites the singleton, so a launch without this extra keeps
        // the account already stored.
        if (curAccountName != null && !curAccountName.isEmpty()) {
            UserInfoManager.getInstance().accountName = curAccountName;
        }

        mST= getIntent().getStringExtra("current_st");

        if (mST != null && !mST.isEmpty()) {
            UserInfoManager.getInstance().setSt(mST);
        }

        chargeParams = getIntent().getStringExtra("charge_params");

        // The accessors below are only read after this parse. The amount and the header text are
        // further gated on isValid.
        chargeParamsObj = new ChargeParams(chargeParams);

        String chargePayAppId = chargeParamsObj.getAppId();

        String chargePayAppKey = chargeParamsObj.getAppKey();

        String chargeSmsAppId = chargeParamsObj.getSmsAppId();

        String chargeSmsMerId = chargeParamsObj.getSmsMerId();

        // Each credential overrides the PayManager value only when present, so values set earlier
        // by the host app stay in place for missing fields.
        if (!TextUtils.isEmpty(chargePayAppId)) {
            PayManager.getInstance().setmPayAppId(chargePayAppId);
        }

        if (!TextUtils.isEmpty(chargePayAppKey)) {
            PayManager.getInstance().setmPaySecret(chargePayAppKey);
        }

        if (!TextUtils.isEmpty(chargeSmsAppId)) {
            PayManager.getInstance().setmSmsAppId(chargeSmsAppId);
        }

        if (!TextUtils.isEmpty(chargeSmsMerId)) {
            PayManager.getInstance().setmSmsMerId(chargeSmsMerId);
        }
        // The layout must be set before any findViewById call here or in showUI and showNotice.
        setContentView(ResourceProxy.layout(mContext, "com_lenovo_lsf_pay_activity_typechoose"));
        mHelper = new PreferencesHelper(this);

        // The tracker is initialised before the first event is sent.
        AnalyticsDataHelper.initAnalyticsTracker(this);
        AnalyticsDataHelper.trackEvent(
                "lenovoid_charge",
                "charge_type_ui_show");

        if (curAccountName != null && !curAccountName.isEmpty()) {
            UserInfoManager.getInstance().accountName = curAccountName;
        }

        // This runs after the "current_st" step, so a non-empty token from the charge params
        // replaces the one from the extra.
        String st = chargeParamsObj.getStData();
        if (st != null && !st.isEmpty()) {
            UserInfoManager.getInstance().setSt(st);
        }

        // With invalid params, needCharge stays 0 and every channel leads to the amount chooser.
        if(chargeParamsObj.isValid()){
            needCharge = chargeParamsObj.getNeedCharge();
        }

        // The cashier header is shown only to callers with isFromSDK 2. Its text is filled only
        // when the params are valid, otherwise the layout's default text remains.
        if(isFromSDK == 2){
            RelativeLayout rl_cashier = findViewById(ResourceProxy.id(mContext, "layout_cashier"));
            rl_cashier.setVisibility(View.VISIBLE);

            TextView tv_product_and_account = findViewById(ResourceProxy.id(mContext, "goods_item_name_and_account_text"));

            TextView tv_price = findViewById(ResourceProxy.id(mContext, "need_price"));
            TextView tv_price_rmb = findViewById(ResourceProxy.id(mContext, "need_price_rmb"));

            TextView tv_title_pay_type = findViewById(ResourceProxy.id(mContext, "tv_charge_type"));

            if(chargeParamsObj.isValid()){
                String orderDesc = chargeParamsObj.getOrderDesc();
                String accountName = chargeParamsObj.getAccountName();

                StringBuilder sb = new StringBuilder();

                sb.append(getResources().getString(ResourceProxy.string(mContext, "com_lenovo_lsf_pay_product_label")));
                sb.append(orderDesc);
                sb.append(" | ");
                sb.append(getResources().getString(ResourceProxy.string(mContext, "com_lenovo_lsf_pay_account_label")));
                sb.append(accountName);

                tv_product_and_account.setText(sb.toString());
                // The same amount is shown twice: in the unit from StringUtil and the stored
                // preferences, and as a yuan figure in brackets.
                tv_price.setText(StringUtil.getAibeibi(mHelper, needCharge) + " " + StringUtil.getUnit(mHelper));
                tv_price_rmb.setText("(￥"+StringUtil.getPrice(needCharge,"")+")");
                tv_title_pay_type.setText(ResourceProxy.string(mContext, "com_lenovo_lsf_pay_charge_pay_Type_title"));
            }
        }

        LogUtil.i("paysdk","isFromSDK:"+isFromSDK);
        // the charge params carry the app key and session token, so only their presence is logged
        LogUtil.i("paysdk","chargeParams present:"+!TextUtils.isEmpty(chargeParams));
        // This runs at the end of onCreate, so a pending over-limit page opens on top before the
        // user can pick a channel.
        gotoOverlimitPage();
    }

    static final int REQUEST_CHARGE_CODE = 2;

    /**
     * Any non-zero over-limit state opens PayOverLimitActivity with the user's details from the
     * OverLimitInfo singleton. Its answer returns under REQUEST_OVER_LIMIT.
     */
    private void gotoOverlimitPage() {
        LogUtil.d("test", "====vbtype gotoOverlimitPage===" + OverLimitInfo.getInstance().getShowNameId());
        if (OverLimitInfo.getInstance().getOverLimitState() != 0) {
            EventTracker.logEvent("cashier_click_overlimit", null);
            Intent intent = new Intent();
            intent.putExtra("userName", OverLimitInfo.getInstance().getUserName());
            intent.putExtra("userId", OverLimitInfo.getInstance().getUserId());
            intent.putExtra("guiding", OverLimitInfo.getInstance().getGuiding());
            intent.putExtra("isVerified", OverLimitInfo.getInstance().isVerified());
            intent.putExtra("realNameTip", OverLimitInfo.getInstance().getRealNameTip());
            intent.putExtra("realm", OverLimitInfo.getInstance().getRealm());
            // The int flag is sent as a boolean: any non-zero value becomes true.
            intent.putExtra("showNameId", OverLimitInfo.getInstance().getShowNameId() != 0 ? true : false);
            intent.setClass(this, PayOverLimitActivity.class);
            // Setting the package keeps the intent inside this app.
            intent.setPackage(getPackageName());
            startActivityForResult(intent, REQUEST_OVER_LIMIT);
        }
    }

    /**
     * Handles the redirect intent passed to onResult after a direct type-8 payment. It acts only
     * on URLs that start with alipayReturnUrl and carry a query string. A query with
     * "is_success=T" starts a server check; any other query logs a recharge event and opens the
     * result screen with 1.
     */
    private void checkAlipayQuickResult(Intent intent){
        String scheme = intent.getScheme();
        Uri intentUri = intent.getData();
        LogUtil.i("paysdk", "ammount choose activity intent:" + intent.toString());
        LogUtil.i("paysdk", "scheme:" + scheme);
        LogUtil.i("paysdk", "intent.getDataString():" + intent.getDataString());
        LogUtil.i("paysdk","queryChargeResult  payhelper.getAliQuickTransId() = "+ payhelper.getAliQuickTransId());
        if (intentUri != null) {
            String strUrl = intent.getDataString();
            String queryString = intentUri.getQuery();
            LogUtil.i("paysdk", "queryString:" + queryString);
            if (!TextUtils.isEmpty(strUrl) && strUrl.startsWith(alipayReturnUrl)) {
                if (TextUtils.isEmpty(queryString)) {
                    return;
                }
                shouldStop = true;
                if (queryString.contains("is_success=T")) {
                    // The transaction id and caller kind come from the AlipayIdHelper singleton
                    // rather than this instance's fields, so the values stored when the payment
                    // started are used. isFromSDK is overwritten with that stored value.
                    String aliQuickTransId = AlipayIdHelper.getInstance().getAliQuickTransId();
                    isFromSDK = AlipayIdHelper.getInstance().getIsFromSdk();
                    LogUtil.i("paysdk","queryChargeResult  aliQuickTransId = "+ aliQuickTransId+ "=isFromSDK=="+ isFromSDK);
                    new QueryChargingResult(mPayActivity, this)
                            .queryChargeResult(aliQuickTransId, strUrl,
                                    new AsyncListener() {
                                        @Override
                                        public void onPostExecute(
                                                Object result) {
                                            // The result is read the same way in all three server
                                            // queries in this class. State 1 calls sendResult, any
                                            // state other than 0 or 1 opens the result screen with
                                            // that state, and state 0 only closes the dialog.
                                            if (result instanceof ChargeResultResponse) {
                                                ChargeResultResponse response = (ChargeResultResponse) result;
                                                int state = response.getPayState();
                                                if (state == 0) {
                                                } else if (state == 1) {
                                                    sendResult();
                                                } else {
                                                    startChargeResultActvity(state);
                                                }
                                            }
                                            dismissDlg();
                                        }
                                    });
                } else {
                    AnalyticsDataHelper
                            .dataStatistics_recharge(
                                    "recharge_click_recharge",
                                    "0",
                                    alipayquick,
                                    payhelper.getAliQuickTransId(),
                                    "first",
                                    payhelper.getOpenAppid());
                    startChargeResultActvity(1);
                }
            }
        }
    }

    /**
     * Returns the value after "trade_no=" up to the next "&". It first renames out_trade_no so
     * that key cannot match. For example, "out_trade_no=A&trade_no=123&x=1" becomes
     * "out_tradeno=A&trade_no=123&x=1", which yields "123". A null or empty input returns "".
     */
    private String getTranseId(String str) {
        if(!TextUtils.isEmpty(str)){
            str = str.replaceAll("out_trade_no", "out_tradeno");
            String TEXT = "trade_no=";
            int start = str.indexOf(TEXT)+TEXT.length();
            CharSequence cs = null;
            try {
                cs = str.subSequence(start, str.length());
                str = cs.toString();

                cs = str.subSequence(0, str.indexOf("&"));
                return cs.toString();
            } catch (Exception e) {
            }
        }
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver listens for the "close_sms_activity" broadcast. The null check keeps a
        // second resume from registering it again.
        if (closeSmsReceiver == null) {
            closeSmsReceiver = new CloseSmsSdkReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("close_sms_activity");
            registerReceiver(closeSmsReceiver, intentFilter);
        }
        // Login here means only that UserInfoManager has a non-empty account name; without one the
        // screen shows a toast and closes.
        if (!hasLogin()) {
            notLogin();
        } else if (ToolUtils
                .isNetworkAvailable(VBTypeChooseActivity.this)) {
            // Without cached init data, a progress dialog is shown while initLogin runs. The list
            // is built only on an InitResponse; any other result shows a toast and finishes.
            if(!MyApplication.getInstance().isGetInifDataFinish()){
                mStartTask = new StartTask(VBTypeChooseActivity.this);

                dismissDlg();
                mProgressDialog = showProgress(
                        this,
                        null,
                        getResources().getString(
                                ResourceProxy.string(this, "com_lenovo_lsf_pay_loading_cashier")),
                        false, true);
                mStartTask.initLogin(VBTypeChooseActivity.this,PayManager.getInstance().getmPayAppId(),new AsyncListener() {
                    @Override
                    public void onPostExecute(Object result) {
                        dismissDlg();
                        if (result instanceof InitResponse) {
                            showUI();
                        } else {
                            ToastUtils.makeText(
                                    VBTypeChooseActivity.this,
                                    getString(ResourceProxy.string(mContext, "com_lenovo_lsf_pay_network_error_cashier")), Toast.LENGTH_SHORT)
                                    .show();
                            finish();
                        }

                    }
                });
            }else{
                // With init data already cached, initLogin is called again with an empty listener,
                // and the list is built at once from the cached response.
                if(mStartTask== null)
                    mStartTask = new StartTask(VBTypeChooseActivity.this);

                mStartTask.initLogin(VBTypeChooseActivity.this,PayManager.getInstance().getmPayAppId(),new AsyncListener() {
                    @Override
                    public void onPostExecute(Object result) {
                    }
                });
                showUI();
            }

        } else {
            // With no network, a dialog is shown that cannot be cancelled; both of its actions
            // close the activity.
            Drawable drawable = getResources().getDrawable(ResourceProxy.drawable(mContext, "com_lenovo_lsf_pay_network_error"));
            MyMessageDialog networkDlg = new MyMessageDialog(this);
            networkDlg.setMessage(ResourceProxy.string(mContext, "com_lenovo_lsf_pay_network_unconnent"))
                    .setCancelable(false).setIcon(drawable)
                    .setCanceledOnTouchOutside(false)
                    .setOnSureEvent(new MyMessageDialog.OnDialogEventListener() {
                        @Override
                        public void onCancel() {
                            finish();
                        }

                        @Override
                        public void onSure(View v) {
                            finish();
                        }
                    }).show();
        }
    }
    @Override
    protected void onDestroy() {
        LogUtil.i("VBTypeChooseActivity", "onDestroy");
        // Unregistering is wrapped in a try so that a failure there still lets super.onDestroy
        // run.
        try {
            if (closeSmsReceiver != null) {
                unregisterReceiver(closeSmsReceiver);
            }
        } catch (Exception e) {e.printStackTrace();}
        super.onDestroy();
    }

    @Override
    public String getCustomTitle() {
        // Callers with isFromSDK 2 get the cashier title; every other caller gets the charge
        // title.
        if (isFromSDK == 2) {
            return getString(ResourceProxy.string(mContext, "com_lenovo_lsf_pay_cashier_title"));
        } else {
            return getString(ResourceProxy.string(mContext, "com_lenovo_lsf_pay_vb_charge"));
        }
    }

    private boolean hasLogin() {
        return !TextUtils.isEmpty(UserInfoManager.getInstance().accountName);
    }

    final void notLogin() {
        ToastUtils.makeText(this, ResourceProxy.string(mContext, "com_lenovo_lsf_pay_tgt_error"), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Closes any progress dialog and shows a fixed failure toast; the activity stays open.
     */
    final void fail() {
        dismissDlg();
        ToastUtils.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();

    }

    /**
     * Any exception from dismiss still clears the field, so this can be called whenever a dialog
     * may or may not be showing.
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
     * Rebuilds listItems from the init response's channel list, dropping channels that cannot be
     * used now. A null response leaves the list empty, but the adapter and height are still set.
     * Each call replaces listItems, so rows and positions stay matched after a resume.
     */
    final void showUI(){
        mInitResponse = StartTask.getInitResponse();
        listItems = new ArrayList();

        String appId = PayManager.getInstance().getmSmsAppId();

        String merId = PayManager.getInstance().getmSmsMerId();

        String wxAppId = PayManager.getInstance().getmWxAppId();

        if (mInitResponse != null) {
            ArrayList<Channel> chargeChannelList = mInitResponse
                    .getChargeChannelList();
            for (Channel channel : chargeChannelList) {
                // Type 24 is hidden when the meta-data flag removes it, when the SMS app id or
                // merchant id is missing, when the SIM is not ready, or when needCharge is above
                // 1500. For example, needCharge 2000 hides it.
                if(channel.getType()==24){
                    if (mRemoveSms || appId == null ||
                            appId.isEmpty() || merId == null || merId.isEmpty() || !SMSUtility.isSimReady(this) ||
                            needCharge > 1500) {
                        continue;
                    }
                }else if (channel.getType() == 7 || channel.getType() == 21) {
                    // Types 7 and 21 are hidden only for a fixed amount below the channel minimum.
                    // For example, needCharge 5 with minfee 10 hides them, while needCharge 0
                    // always keeps them.
                    if (needCharge > 0 && needCharge< channel.getMinfee()) {
                        continue;
                    }
                }else if(channel.getType()==25){
                    // Type 25 is hidden when PayManager has no WeChat app id.
                    if (wxAppId == null || wxAppId.isEmpty()) {
                        continue;
                    }
                }else if(channel.getType() == 8){
                    // Type 8 is always kept; its maximum quick-pay amount is stored in payhelper
                    // for the direct payment.
                    payhelper.setMaxAliQuickAmount(channel.getMaxAliQuickAmount());
                }
                // The label follows the locale's country: CN uses the plain name, TW and HK use
                // the Taiwan name, and any other country uses the English name.
                String country = VBTypeChooseActivity.this.getResources()
                        .getConfiguration().locale.getCountry();
                LogUtil.i("test", "======country=" + country);
                HashMap map = new HashMap();
                int res = getPayTypeIcon(channel);
                // Channels with no icon (-1) are dropped, so only types known to getPayTypeIcon
                // can appear in the list.
                if(res != -1){
                    map.put("ItemImage", res);
                    if (country.equals("CN")) {
                        map.put("ItemText", channel.getName());
                    } else if (country.equals("TW")
                            || country.equals("HK")) {
                        map.put("ItemText", channel.getTwName());
                    } else {
                        map.put("ItemText", channel.getEnName());
                    }
                    map.put("type", channel.getType());
                    map.put("minifee", channel.getMinfee());
                    map.put("feerate", channel.getFeeRate());
                    listItems.add(map);
                }
            }
        }
        ListView chargeTypeListView = this
                .findViewById(ResourceProxy.id(mContext, "list_charge_type"));
        // The adapter binds only ItemImage and ItemText to the row views; the other keys are data
        // read on click.
        SimpleAdapter simpleAdapter = new SimpleAdapter(
                this,
                listItems,
                ResourceProxy.layout(this, "com_lenovo_lsf_pay_activity_list_typechoose_item"),
                new String[] { "ItemImage", "ItemText" },
                new int[] {
                        ResourceProxy.id(this, "iv_otherlogin_item_ico"),
                        ResourceProxy.id(this, "iv_otherlogin_item_text") });

        chargeTypeListView.setAdapter(simpleAdapter);

        chargeTypeListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                onChargeChoosed(position);
            }
        });
        showNotice();
        // The height is set after the adapter so it can use the final row count.
        setListViewHeightBasedOnChildren(chargeTypeListView);
    }

    /**
     * Ignores the real row heights and uses a fixed 48dp per row. For example, 4 rows give 192dp
     * converted to pixels, and an empty list gets height 0.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int one_item_height = Utility.dip2px(this, 48f);

        params.height = one_item_height*listAdapter.getCount();
        listView.setLayoutParams(params);
    }
    /**
     * Fills the service phone number from preferences, then shows the notice and payment-tip
     * blocks only when their text is non-empty. Returns early without init data, and swallows any
     * view lookup error.
     */
    private void showNotice() {
        try {
            if (mInitResponse == null)
                return;
            TextView tvServiceNumber = this
                    .findViewById(ResourceProxy.id(mContext, "use_custom_service_phonenumber"));
            tvServiceNumber.setText(mHelper.getString("service_info", ""));

            TextView tvNotice = null;
            LinearLayout vNotice = null;
            if (!TextUtils.isEmpty(mInitResponse.getCashierNotice())) {
                tvNotice = this
                        .findViewById(ResourceProxy.id(mContext, "tv_notice"));
                vNotice = this.findViewById(ResourceProxy.id(mContext, "ll_notice"));

                tvNotice.setText(mInitResponse.getCashierNotice());
                vNotice.setVisibility(View.VISIBLE);
            }

            TextView tvAd = null;
            LinearLayout vAd = this.findViewById(ResourceProxy.id(mContext, "ll_charge_ad"));

            if (!TextUtils.isEmpty(mInitResponse.getPaymentTip())) {
                tvAd = this
                        .findViewById(ResourceProxy.id(mContext, "tv_charge_ad"));
                tvAd.setText(mInitResponse.getPaymentTip());
                vAd.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a channel type to its icon resource, or -1 for any other type; types 25 and 28 share
     * the same icon.
     */
    private int getPayTypeIcon(Channel channel) {
        int res = -1;
        if (channel.getType() == 7) {
            res = ResourceProxy.drawable(mContext, "com_lenovo_lsf_pay_bankcard");
        } else if (channel.getType() == 8) {
            res = ResourceProxy.drawable(mContext, "com_lenovo_lsf_pay_zhifubao");
        } else if (channel.getType() == 9) {
            res = ResourceProxy.drawable(mContext, "com_lenovo_lsf_pay_caifutong");
        } else if (channel.getType() == 27) {
            res = ResourceProxy.drawable(mContext, "com_lenovo_lsf_pay_gamecard");
        } else if (channel.getType() == 10) {
            res = ResourceProxy.drawable(mContext, "com_lenovo_lsf_pay_chargecard");
        } else if (channel.getType() == 24) {
            res = ResourceProxy.drawable(mContext, "com_lenovo_lsf_pay_chargesms");
        } else if (channel.getType() == 25) {
            res = ResourceProxy.drawable(mContext, "com_lenovo_lsf_pay_wechat");
        } else if (channel.getType() == 21) {
            res = ResourceProxy.drawable(mContext, "com_lenovo_lsf_pay_unionpayicon");
        } else if (channel.getType() == 28){
            res = ResourceProxy.drawable(mContext, "com_lenovo_lsf_pay_wechat");
        }
        return res;
    }

    /**
     * Positions beyond listItems are ignored. The row's type, minimum fee and fee rate are read
     * back from the map that showUI built.
     */
    final void onChargeChoosed(int position) {
        if (position >= listItems.size()) {
            return;
        }
        HashMap map = (HashMap) listItems.get(position);
        int nType = ((Integer) map.get("type")).intValue();
        int minifee = ((Integer) map.get("minifee")).intValue();
        mItemmap = map;
        mChosenChargeType = nType;
        mMinifee = minifee;
        int feerate = ((Integer) map.get("feerate")).intValue();
        Intent intent;
        // The tapped row's label is sent to analytics along with the event.
        AnalyticsDataHelper.trackEvent(
                "lenovoid_charge",
                "charge_type_choosed", (String)map.get("ItemText"));
        switch (nType) {
            // These types go through startAmountChoose, which either pays the fixed amount
            // directly or asks for an amount.
            case 7:
            case 8:
            case 9:
            case 21:
                startAmountChoose(map, nType, minifee);
                break;
            // Type 10 always opens its own amount screen; needCharge and the minimum fee are not
            // used here.
            case 10:
                intent = new Intent(this, PhoneCardAmountChooseActivity.class);
                intent.putExtra("charge_type", nType);
                intent.putExtra("charge_from_sdk", isFromSDK);
                intent.putExtra("charge_params", chargeParams);
                startActivityForResult(intent, REQUEST_CHARGE_CODE);
                break;
            case 25:
            case 28:
                // When CloudAuth.isCloud is set, the installed WeChat version is not checked.
                if (CloudAuth.isCloud) {
                    startAmountChoose(map, nType, minifee);
                    break;
                }
                // WeChat must be installed and at least version 6.0.2
                String weiXinVersion = ToolUtils.getWeiXinVersion(this, "com.tencent.mm");
                if (TextUtils.isEmpty(weiXinVersion)) {
                    ToastUtils.makeText(this,
                            getResources().getString(ResourceProxy.string(mContext, "com_lenovo_lsf_pay_weixin_needinstall_text")),
                            Toast.LENGTH_SHORT).show();
                } else if (weiXinVersion.compareToIgnoreCase("6.0.2") >= 0) {
                    startAmountChoose(map, nType, minifee);
                } else {
                    ToastUtils.makeText(this,
                            getResources().getString(ResourceProxy.string(mContext, "com_lenovo_lsf_pay_weixin_version_low_text")),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 27:
                // Type 27 opens the game-card screen with the fee rate and the current account;
                // its result returns under REQUEST_CHARGE_CODE.
                intent = new Intent(this,
                        GameCardChargeActivity.class);
                intent.putExtra("charge_type", nType);
                intent.putExtra("feerate", feerate);
                intent.putExtra("current_account", UserInfoManager
                        .getInstance().accountName);
                intent.putExtra("charge_from_sdk", isFromSDK);
                intent.putExtra("charge_params", chargeParams);
                startActivityForResult(intent, REQUEST_CHARGE_CODE);
                break;
        }
    }

    /**
     * For type 7 on a CTA device, a confirmation dialog is shown first, and VerifyOkCallBack
     * receives the minimum fee. Otherwise, a fixed amount starts the matching direct payment, and
     * a zero amount opens AmountChooseActivity.
     */
    private void startAmountChoose(HashMap map, int nType, int minifee) {
        mChargeType = nType;
        Intent intent;
        if (Utility.isCTA(VBTypeChooseActivity.this) && mChargeType == 7) {
            String title = "gps_title";
            int msg = ResourceProxy.string(mContext, "com_lenovo_lsf_pay_gps_content");
            int btnOktext = ResourceProxy.string(mContext, "com_lenovo_lsf_pay_lenovouser_btn_ok");
            int btnCanceltext = ResourceProxy.string(mContext, "com_lenovo_lsf_pay_dlg_cancel_text");
            DialogUtil.showLenovoDialog(this, title, msg, null, btnOktext,
                    btnCanceltext, true, new VerifyOkCallBack(this, minifee));
        } else {
            if(needCharge > 0){
                // PayHelper must be filled before any direct start, since the start calls below
                // rely on its ids, keys and amount.
                buildUpPayHelper(payhelper);
                if(nType == 8){
                    // This activity is handed to TempVBTypeChooseActivity as an
                    // OnAlipayQuickCallBack, so the quick-pay redirect can return through
                    // onResult.
                    TempVBTypeChooseActivity.setCallback(this);
                    payhelper.startAliPayNormalQuickCharge();
                }else if(nType == 7){
                    payhelper.startYinlianCharge();
                }else if(nType == 25){
                }else if(nType == 28){
                    payhelper.startWapWeiXinCharge();
                }
            }else{
                // The amount screen gets the channel's minimum fee; its outcome returns under
                // REQUEST_CHARGE_CODE.
                intent = new Intent(this,
                        AmountChooseActivity.class);
                intent.putExtra("charge_type", nType);
                intent.putExtra("minifee", minifee);
                intent.putExtra("charge_from_sdk", isFromSDK);
                intent.putExtra("charge_params", chargeParams);
                startActivityForResult(intent, REQUEST_CHARGE_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data intent is ignored completely, and super is not called.
        if(data != null){
            Bundle extras;
            switch (requestCode) {
                case REQUEST_CHARGE_CODE:
                    // A successful child charge is passed back to the caller only when isFromSDK
                    // is 0 to 2. With -1 the activity stays open.
                    if (resultCode == RESULT_OK) {
                        if (isFromSDK == 0 || isFromSDK == 1 || isFromSDK == 2) {
                            sendResult();
                        }
                    }
                    break;
                case REQUEST_OVER_LIMIT:
                    LogUtil.i("UserChargeHelper", "REQUEST_OVER_LIMIT1:" + OverLimitInfo.getInstance().getCheckState());
                    if (data == null) {
                        finishActivity();
                    }
                    extras = data.getExtras();
                    if (extras != null) {
                        int msgId = extras.getInt("check");
                        LogUtil.i("UserChargeHelper", "REQUEST_OVER_LIMIT2:" + msgId);
                        // A "check" value of 1 from the over-limit page closes the flow unpaid.
                        if (msgId == 1) {
                            finish();
                        }
                    }
                    break;
                case PayHelper.REQUEST_WAP_WEIXIN:
                    // Only a return marked "H5WEIXIN_RETURN" starts a query. It uses payhelper's
                    // WAP WeChat transaction id, or the returned tradeNo when that id is empty.
                    if (data != null && "H5WEIXIN_RETURN".equals(data.getStringExtra("From"))) {
                        LogUtil.i("paysdk", "=======onActivityResult==" + data.getStringExtra("From"));
                        String tradeNo = data.getStringExtra("tradeNo");
                        LogUtil.i("paysdk", "=======onActivityResult==tradeNo :" + tradeNo
                                + " merchantOrderId:" + data.getStringExtra("merchantOrderId")
                                + " merchantId:" + data.getStringExtra("merchantId"));
                        LogUtil.i("paysdk", "=======onActivityResult==getWWXTransId :" + payhelper.getWapWeiXinTransId());
                        new QueryChargingResult(mPayActivity, this).queryChargeResult(
                                !TextUtils.isEmpty(payhelper.getWapWeiXinTransId()) ? payhelper.getWapWeiXinTransId() : tradeNo, null,
                                new AsyncListener() {
                                    @Override
                                    public void onPostExecute(Object result) {
                                        if (result instanceof ChargeResultResponse) {
                                            ChargeResultResponse response = (ChargeResultResponse) result;
                                            int state = response.getPayState();
                                            if (state == 0) {
                                            } else if (state == 1) {
                                                sendResult();
                                            } else {
                                                startChargeResultActvity(state);
                                            }
                                        }
                                        dismissDlg();
                                    }
                                });
                    }
                    break;
                default:
                    // Any request code not listed above that has extras is treated as a union-pay
                    // return and passes its "pay_result" string on.
                    if (data != null) {
                        extras = data.getExtras();
                        if (extras != null) {
                            onUnionPayResult(extras.getString("pay_result"));
                        }
                        break;
                    }
                    return;
            }
            // Reached only for handled request codes with a non-null data intent.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the JSON sent to the caller, with status fixed at 1 and the current balance from
     * UserInfoManager. It returns "" if JSON building throws.
     */
    private String getChargeResult() {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("status", 1);
            json.put("balance", UserInfoManager.getInstance().balance);
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The dialog cannot be closed by back or by an outside touch, so only dismissDlg removes it.
     */
    private ProgressDialog showProgress(Context context, CharSequence title,
                                        CharSequence message, boolean indeterminate, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Reports success twice: first to the static callback, then as RESULT_OK with "charge_result".
     * Each call to getChargeResult reads the balance again. Then the activity finishes.
     */
    final void sendResult() {
        LogUtil.i("paysdk","sendResult    ");
        if (callback != null) {
            callback.onFinished(true, 0, getChargeResult());
        }
        Intent intent = new Intent();
        intent.putExtra("charge_result", getChargeResult());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Fills payhelper only for callers with isFromSDK 0 to 2 and valid params; otherwise it keeps
     * its earlier values. The app key and token are set only for 1 and 2, and the encryption key
     * only for 2. For 0 they are set to null.
     */
    final void buildUpPayHelper(PayHelper payhelper) {
        LogUtil.i("VBTypeChooseActivity", "buildUpPayHelper strWeiXinTransId:"+strWeiXinTransId+"=aliQuickTransId="+aliQuickTransId);
        if (isFromSDK == 0 || isFromSDK == 1 || isFromSDK ==2) {
            if (chargeParamsObj.isValid()) {
                int needCharge = chargeParamsObj.getNeedCharge();
                String appId = chargeParamsObj.getAppId();
                String cpOrderID = chargeParamsObj.getCpOrderID();
                String appKey = null;
                String st = null;
                String stEncrptKey = null;
                if (isFromSDK == 1 || isFromSDK ==2) {
                    appKey = chargeParamsObj.getAppKey();
                    st = chargeParamsObj.getStData();
                }
                if(isFromSDK ==2){
                    stEncrptKey = chargeParamsObj.getStEncrptKey();
                }

                payhelper.setActivity(this);
                payhelper.setPayActivity(mPayActivity);
                payhelper.setAppKey(appKey);
                payhelper.setAppID(appId);
                payhelper.setCpOrderID(cpOrderID);
                payhelper.setChargeType(mChargeType);
                payhelper.setIsFromSDK(isFromSDK);
                payhelper.setTempAliAmount(needCharge);
                payhelper.setStrWeiXinTransId(strWeiXinTransId);
                payhelper.setAliQuickTransId(aliQuickTransId);
                // getAliquickReturnUrl also updates alipayReturnUrl, so the redirect check uses
                // the same prefix PayHelper sends.
                payhelper.setAlipayReturnUrl(getAliquickReturnUrl());
                payhelper.setGameSt(st);
                payhelper.setStEncrptKey(stEncrptKey);
                payhelper.setCallback(callback);
            }
        }
    }

    private String getAliquickReturnUrl(){
        String result = Utility.getLenovoMetaData(alipayquick,this);
        if(TextUtils.isEmpty(result)){
            result = alipayReturnUrl;
        }else{
            alipayReturnUrl = result+"://host/result";
            result = alipayReturnUrl;
        }
        return result;
    }

    /**
     * Matched without regard to case. "success" queries the server with payhelper's union-pay id,
     * "cancel" logs a back event, and any other non-empty text logs a failure. An empty or null
     * result does nothing.
     */
    public void onUnionPayResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            if (result.equalsIgnoreCase("success")) {
                try {
                    new QueryChargingResult(mPayActivity, this).queryChargeResult(
                            payhelper.getStrUnionPayTransId(), result,
                            new AsyncListener() {
                                @Override
                                public void onPostExecute(Object result) {
                                    if (result instanceof ChargeResultResponse) {
                                        ChargeResultResponse response = (ChargeResultResponse) result;
                                        int state = response.getPayState();
                                        if (state == 0) {
                                        } else if (state == 1) {
                                            sendResult();
                                        } else {
                                            startChargeResultActvity(state);
                                        }
                                    }
                                    dismissDlg();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }  else if (result.equalsIgnoreCase("cancel")) {
                AnalyticsDataHelper
                        .dataStatistics_back(
                                "recharge_unionpay_back",
                                payhelper.getOpenAppid());

            }else {
                AnalyticsDataHelper
                        .dataStatistics_recharge(
                                "recharge_click_recharge",
                                "0",
                                "unionpay",
                                payhelper.getStrUnionPayTransId(), result, payhelper.getOpenAppid());
                AnalyticsDataHelper.trackEventChannelFail("lenovoid_charge", "unionpay_charge_error", payhelper.getStrUnionPayTransId(), "", "failed");
            }
        }
    }

    /**
     * Callers with isFromSDK 0 to 2 get sendResult; all other callers get the result screen with
     * 0.
     */
    final void finishActivity() {
        if (isFromSDK == 0 || isFromSDK == 1 || isFromSDK == 2) {
            sendResult();
        } else {
            startChargeResultActvity(0);
        }
    }

    /**
     * Opens ChargeResultActivity with the current mChargeType and the given result, then finishes
     * this screen. Any exception is swallowed, so on failure the screen stays open.
     */
    final void startChargeResultActvity(int resultType) {
        try {
            Intent intent = new Intent(this, ChargeResultActivity.class);
            intent.putExtra("chargeType", mChargeType);
            intent.putExtra("charge_result", resultType);
            startActivity(intent);
            finish();
        } catch (Exception e) {

        }
    }

    /**
     * Entry point for OnAlipayQuickCallBack; the redirect intent is passed straight to the
     * quick-pay result check.
     */
    @Override
    public void onResult(android.content.Intent intent) {
        checkAlipayQuickResult(intent);
    }

}
