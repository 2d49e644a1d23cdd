/*
 * Methods exposed to the page's JavaScript, which HomeWebView registers as GCHomeAPIForJs. Most of
 * them return fixed values or only log. The token request fetches the token on a short-lived
 * HandlerThread and posts it to mainHandler, which calls the page's onReceiveLenovoIdToken
 * function. mainHandler is needed because WebView calls such as loadUrl must run on the thread
 * that owns the view, while JavaScript bridge calls arrive on a background thread.
 */
package com.lenovo.lsf.lenovoid.ui.minewebview;

import android.os.Handler;
import android.os.HandlerThread;
import android.webkit.JavascriptInterface;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.util.Locale;

public class HomeJsInterface {
    private String TAG = HomeJsInterface.class.getSimpleName();

    /**
     * Page type codes for getGameWorldNativeUI; TYPE_MAX is the exclusive upper bound.
     */
    private static final int TYPE_HOME = 0;
    private static final int TYPE_DETAIL = 1;
    private static final int TYPE_RANK = 2;
    private static final int TYPE_CATEGORY = 3;
    private static final int TYPE_NEW = 4;
    private static final int TYPE_MAX = 5;
    /**
     * Message codes for mainHandler.
     */
    private static final int MSG_RETURN_TOKEN = 100;
    private static final int MSG_RETURN_USER_ID = 101;

    HomeWebView mHomeWebView;
    HomeHtmlActivity mHomeHtmlActivity;

    public HomeJsInterface(HomeHtmlActivity activity, HomeWebView webView) {
        LogUtil.d("777", "HomeJsInterface");
        this.mHomeWebView = webView;
        this.mHomeHtmlActivity = activity;
    }

    @JavascriptInterface
    public String getDeviceId() {
        LogUtil.d("777", "getDeviceId" );
        return "";
    }

    @JavascriptInterface
    public String getNormalUid() {
        this.mHomeHtmlActivity.getApplicationContext();
        LogUtil.d("777", "getNormalUid" );
        return "";
    }

    @JavascriptInterface
    public void requestLenovoIdToken() {
        LogUtil.d("777", "requestLenovoIdToken" );
        this.startLenovoIdTokenTask();
    }

    @JavascriptInterface
    public String getLenovoIdUserName() {
        LogUtil.d("777", "getLenovoIdUserName" );
        return "";
    }

    @JavascriptInterface
    public void requestLenovoIdUserId(String userId) {
        LogUtil.d("777", "requestLenovoIdUserId" );

    }

    @JavascriptInterface
    public void requestLenovoIdUserId() {
        LogUtil.d("777", "requestLenovoIdUserId" );
    }

    @JavascriptInterface
    public boolean isGameWorldClient() {
        LogUtil.d("777", "isGameWorldClient" );
        return true;
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        // Joins six build and locale fields with '%' in this order: release, language, brand,
        // device, model, display, as in "13%en%brand%device%model%display".
        StringBuilder sb = new StringBuilder();

        sb.append(android.os.Build.VERSION.RELEASE)
                .append("%")
                .append(Locale.getDefault().getLanguage())
                .append("%")
                .append(android.os.Build.BRAND)
                .append("%")
                .append(android.os.Build.DEVICE)
                .append("%")
                .append(android.os.Build.MODEL)
                .append("%")
                .append(android.os.Build.DISPLAY);
        return sb.toString();
    }

    @JavascriptInterface
    public int getScreenWidth() {
        LogUtil.d("777", "8" );
        return 1;
    }

    @JavascriptInterface
    public int getScreenHeight() {
        LogUtil.d("777", "9" );
        return 1;
    }

    @JavascriptInterface
    public int getDeviceDpi() {
        LogUtil.d("777", "10" );
        return 1;
    }

    @JavascriptInterface
    public int getGameWorldVersionCode() {
        LogUtil.d("777", "11" );
        return 1;
    }

    @JavascriptInterface
    public String getGameWorldVersionName() {
        LogUtil.d("777", "12" );
        return "";
    }

    @JavascriptInterface
    public void downloadGame(String s) {
        LogUtil.d("777", "13" );
    }

    @JavascriptInterface
    public void getGameWorldNativeUI(int type, String param) {
        // Types outside 0..4, such as 7 or -1, fall back to home. A detail request without param
        // is dropped. TYPE_NEW (4) has no case of its own and also goes to home.
        if ((type >= TYPE_MAX) || (type < 0)) {
            type = TYPE_HOME;
        }
        if ((type == TYPE_DETAIL) && (param == null)) return;

        switch (type) {
            case TYPE_HOME:
                callNativeHomeUI();
                break;
            case TYPE_DETAIL:
                callNativeDetailUI(param);
                break;
            case TYPE_RANK:
                callNativeRankUI();
                break;
            case TYPE_CATEGORY:
                callNativeCategoryUI();
                break;
            default:
                callNativeHomeUI();
        }

    }

    private void callNativeCategoryUI() {
        LogUtil.d("777", "13" );
    }

    private void callNativeRankUI() {
        LogUtil.d("777", "13" );
    }

    private void callNativeHomeUI() {
        LogUtil.d("777", "13" );
    }

    private void callNativeDetailUI(String detailParam) {
        LogUtil.d("777", "14" );
    }

    /**
     * Created at field initialisation with no looper, so it binds to the looper of the thread that
     * builds this object, which is the HomeWebView constructor run from initWebViewFrameLayout
     * during onCreate.
     */
    Handler mainHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RETURN_TOKEN:
                    try {
                        String token = (String) msg.obj;
                        mHomeWebView.loadUrl("javascript:onReceiveLenovoIdToken(\""+token+"\")");
                    } catch (Exception exception) {
                        LogUtil.d("777", "return token error.", exception);
                    }
                    break;

                case MSG_RETURN_USER_ID:
                    try {
                        String user = (String) msg.obj;
                        mHomeWebView.loadUrl("javascript:onReceiveLenovoIdUserId(\""+user+"\")");
                    } catch (Exception exception) {
                        LogUtil.d("777", "return userid error.", exception);
                    }
                    break;
            }
        }
    };

    private void startLenovoIdTokenTask() {
        // Each request starts a new thread, and that thread quits itself after posting the result.
        final HandlerThread sideHandlderThread = new HandlerThread("Get_Lenovo_ID_Token");
        sideHandlderThread.start();
        final Handler sideHandler = new Handler(sideHandlderThread.getLooper());
        sideHandler.post(new Runnable() {
            @Override
            public void run() {
                String token = LenovoIDApi.getStData(mHomeHtmlActivity, "realm.example", true);
                LogUtil.i("777", " token received=" + (token != null));

                // The token, which may be null, goes to mainHandler; a null token is written into
                // the script as the text null.
                android.os.Message msg = mainHandler.obtainMessage(MSG_RETURN_TOKEN);
                msg.obj = token;
                msg.sendToTarget();

                sideHandlderThread.quit();
            }
        });
    }
    private void startLenovoIdUserIdTask() {

    }

    private void startLenovoIdUserIdTask(String userId) {

    }
}
