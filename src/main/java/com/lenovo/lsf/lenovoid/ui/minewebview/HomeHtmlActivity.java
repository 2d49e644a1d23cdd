/*
 * WebView screen that loads the page named in its launch intent into a HomeWebView and logs an
 * analytics event for that page. It also receives a scan result through onActivityResult and
 * passes it to the page's inputScanCode function together with the network state.
 */
package com.lenovo.lsf.lenovoid.ui.minewebview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;

public class HomeHtmlActivity extends BaseHtmlActivity {
    public static final int SCANNIN_GREQUEST_CODE = 100;
    protected static final int MSG_RETURN_TOKEN = 0;
    private String TAG = HomeHtmlActivity.class.getSimpleName();

    private HomeWebView mHomeWebView;

    @Override
    protected BaseWebView initWebViewFrameLayout() {
        // The view is kept in mHomeWebView even when null is returned. The intent can hide the
        // browser button and its gap with showBrowser set to false; the default is true.
        mHomeWebView = new HomeWebView(this);
        mHomeWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        url = getIntent().getStringExtra("key_html_content_url");
        boolean showBrowserView = getIntent().getBooleanExtra("showBrowser", true);
        if(!showBrowserView) {
            mBrowserView.setVisibility(View.GONE);
            mBrowserViewGap.setVisibility(View.GONE);
        }
        LogUtil.d("777", "initWebViewFrameLayout >> url : " + url) ;

        // For an empty url, returning null leaves the container empty and no analytics event is
        // sent.
        if (!TextUtils.isEmpty(url)) {
            mHomeWebView.loadUrl(url);
            this.trackerEnterWebActivity(url);
            return mHomeWebView;
        }
        return null;
    }

    @Override
    protected void handlerEmptViewClick(boolean paramBoolean) {
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // For request 100 with RESULT_OK, the script call looks like
                // inputScanCode("<escaped result>","true"), where the second argument is the
                // network state as text.
                if(resultCode == RESULT_OK){
                    Bundle bundle = data.getExtras();
                    final String result = bundle.getString("result");
                    final boolean isNetOk = NetworkUtil.hasNetwork(this);
                    mHomeWebView.loadUrl("javascript:inputScanCode(\""+escapeJs(result)+"\",\""+isNetOk+"\")");
                }
                break;
        }

    }

    // Escapes a value so it stays inside a double-quoted JavaScript string
    private static String escapeJs(String value) {
        // Backslashes are replaced first so that the backslashes added for quotes and line breaks
        // are not doubled; for example, a"b becomes a\"b. A null value returns null, which
        // concatenation writes as null.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    private void trackerEnterWebActivity(String url) {
        this.tracker("minewebview", url);
    }

    /**
     * Sends one event under a fixed category, using the given action and label.
     */
    private void tracker(String action, String label) {
        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
        int time = (int)System.currentTimeMillis();
        analyticsTracker.trackEvent("minewebviewcategoty", action,label, time);
    }
}
