package com.lenovo.lsf.lenovoid.ui.minewebview;

import android.webkit.WebView;

/**
 * The web view of the in-app pages: JavaScript on, with the page's loading/error client and its
 * chrome client.
 */
public class BaseWebView extends WebView {

    public BaseWebView(BaseHtmlActivity activity) {
        super(activity);
        // JavaScript runs for every page loaded in this view.
        getSettings().setJavaScriptEnabled(true);
        // Both clients get the activity that owns this view.
        setWebViewClient(new BaseWebViewClient(activity));
        setWebChromeClient(new BaseWebChromeClient(activity));
    }
}
