package com.lenovo.pay.mobile.ui.minewebview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WAP pay page (extra EXTRA_BBS_URL). When the page goes to the return URL, the screen closes
 * with From=H5WEIXIN_RETURN and the order extras it was given; weixin:// links go to WeChat.
 */
public class HomeHtmlActivity extends Activity {
    /**
     * This URL is never loaded. A link starting with it marks the end of the payment.
     */
    private static final String RETURN_URL = "http://h5weixin/notifyurl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is a prefix match, so a return URL that carries a query still closes the
                // screen. The order extras come from the starting intent, not from the page.
                if (url.startsWith(RETURN_URL)) {
                    Intent in = getIntent();
                    setResult(RESULT_OK, new Intent().putExtra("From", "H5WEIXIN_RETURN")
                            .putExtra("tradeNo", in.getStringExtra("tradeNo"))
                            .putExtra("merchantOrderId", in.getStringExtra("merchantOrderId"))
                            .putExtra("merchantId", in.getStringExtra("merchantId")));
                    finish();
                    return true;
                }
                if (url.startsWith("weixin://")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        // WeChat is not installed: the page stays.
                    }
                    return true;
                }
                // False lets the WebView load every other link in place.
                return false;
            }
        });
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra("EXTRA_BBS_URL"));
    }
}
