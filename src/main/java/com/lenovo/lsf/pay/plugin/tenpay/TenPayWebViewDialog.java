/*
 * Shows Tenpay's WAP cashier for one token id in a WebView inside a dialog and turns what the page
 * does into one of four callbacks. SetPayCallback must be called before show(), since onCreate
 * wires listeners that call the callback without a null check. Navigation is watched for a
 * pay_result parameter, and main-frame load errors and the dialog being cancelled are reported as
 * well.
 */
package com.lenovo.lsf.pay.plugin.tenpay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tenpay's WAP cashier for a token id, in a dialog. The page ends at a URL with pay_result=0
 * (paid) or another pay_result (not paid); closing the dialog cancels.
 */
public class TenPayWebViewDialog extends Dialog {
    /** Tenpay's WAP pay page (a placeholder host, like the other servers). */
    private static final String TENPAY_URL = "http://tenpay.example/wappay_gate.cgi?token_id=";
    private final String tokenId;
    private String transId;
    private ITenPayWebViewCallback callback;

    public interface ITenPayWebViewCallback {
        void PaySuccess();

        void PayError(String msg);

        void PayCancel();

        void PayFailed();
    }

    public TenPayWebViewDialog(Activity activity, String tokenId) {
        super(activity);
        this.tokenId = tokenId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getTransId() {
        return transId;
    }

    public void SetPayCallback(ITenPayWebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(getContext());
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL carrying pay_result= is taken as the end page; every other URL loads
                // normally because false is returned.
                int at = url.indexOf("pay_result=");
                if (at < 0) {
                    return false;
                }
                // Checks the text right after the key, so pay_result=0 means paid and, for
                // example, pay_result=1 is a failure; returning true stops the WebView from
                // loading that end page.
                if (url.startsWith("pay_result=0", at)) {
                    callback.PaySuccess();
                } else {
                    callback.PayFailed();
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame errors count, so a failed image or script on a page that still
                // works reports nothing.
                if (request.isForMainFrame()) {
                    callback.PayError(String.valueOf(error.getDescription()));
                }
            }
        });
        setOnCancelListener(dialog -> callback.PayCancel());
        setContentView(web);
        web.loadUrl(TENPAY_URL + tokenId);
    }
}
