/*
 * Web view client that tracks whether the current load hit an error and reports page progress to
 * its BaseHtmlActivity. onReceivedError sets receivedError and queues the error view.
 * onPageFinished then either queues the error view again, or hides the loading and error views,
 * notifies the optional listener and calls trackSelfEnter. The flag stays set until the activity's
 * retry click calls resetReceivedError before reloading.
 */
package com.lenovo.lsf.lenovoid.ui.minewebview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

public class BaseWebViewClient extends WebViewClient
{
  private BaseHtmlActivity mBaseHtmlActivity;
  private String TAG = BaseWebViewClient.class.getSimpleName();

  private BaseWebViewClient.OnPageFinishedListener mOnPageFinishedListener;

  private boolean receivedError = false;

  private boolean mIsLoadResource = false;
  private String DOWNLOAD_PKGNAME_KEY = "pkgnamefgc=";

  public BaseWebViewClient(BaseHtmlActivity baseHtmlActivity) {
      mBaseHtmlActivity = baseHtmlActivity;
  }

  /**
   * Returns the text between the pkgnamefgc= key and the next '&' or the end of the url. For
   * example, "x?pkgnamefgc=com.a&v=1" gives "com.a". A null or empty url, a missing key, or a key
   * with nothing after it returns null; an exception is swallowed and also gives null.
   */
  protected String getPackageNameFromString(String url)
  {
      String result = null;
      if ((url != null) && (url.length() != 0))
      {
          try
          {
              int begin = url.indexOf(this.DOWNLOAD_PKGNAME_KEY);
              if (begin != -1) {
                  String pkgnamewithtail = url.substring(begin + this.DOWNLOAD_PKGNAME_KEY.length());
                  LogUtil.i(this.TAG, "=getPackageNameFromString==pkgnamewithtail=" + pkgnamewithtail);
                  if ((pkgnamewithtail != null) && (pkgnamewithtail.length() != 0)) {
                      int index = pkgnamewithtail.indexOf("&");
                      LogUtil.i(this.TAG, "=getPackageNameFromString==index=" + index);
                      if (index != -1) {
                          pkgnamewithtail = pkgnamewithtail.substring(0, index);
                      }
                      if ((pkgnamewithtail != null) && (pkgnamewithtail.length() != 0)) {
                          result = pkgnamewithtail;
                      }
                  }
              }
          }
          catch (Exception e) {}
      }
      return result;
  }

  public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
  }

  public void resetReceivedError() {
      this.receivedError = false;
  }

  public void setOnPageFinishedListener(BaseWebViewClient.OnPageFinishedListener listener) {
      this.mOnPageFinishedListener = listener;
  }

  public boolean shouldOverrideUrlLoading(WebView webview, String url) {
      return super.shouldOverrideUrlLoading(webview, url);
  }

  public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
      LogUtil.d(TAG, "onPageStarted >> webview : " + webview + " ; url : " + url);
      handlePageStarted(webview, url, bitmap);
      super.onPageStarted(webview, url, bitmap);
  }

  public void onPageFinished(WebView webview, String url) {
      LogUtil.d(TAG, "onPageFinished >> webview : " + webview + " ; url : " + url);
      handlePageFinished(webview, url);
      super.onPageFinished(webview, url);
  }

  public void handlePageFinished(WebView webview, String url) {
      LogUtil.d(TAG, "handlePageFinished >> webview : " +
              webview + " ; url : " + url + " ; receivedError : " + this.receivedError);

      // With the error flag set, the finish of a failed load shows the error view instead of
      // hiding it, so the user sees the retry screen rather than a broken page.
      if (this.receivedError)
        this.mBaseHtmlActivity.showAllEmptyView(this);
      else {
          mBaseHtmlActivity.hideLoadingView();
          mBaseHtmlActivity.hideReTryView();

          if (mOnPageFinishedListener != null) {
              mOnPageFinishedListener.onPageFinished(webview);
          }
          mBaseHtmlActivity.trackSelfEnter();
      }
  }

  public void handlePageStarted(WebView webview, String url, Bitmap bitmap) {
      LogUtil.d(TAG, "handlePageStarted >> webview : " + webview + " ; url : " + url);

      // While the error flag is set, a new page start hides the loading view instead of leaving it
      // on screen.
      if (this.receivedError)
        this.mBaseHtmlActivity.forceHideLoadingView();
  }

  public void onReceivedError(WebView webView, int errorcode, String description, String failingUrl) {
      // The flag is set before the error view is queued, so the later onPageFinished for this load
      // also takes the error branch.
      this.receivedError = true;
      this.mBaseHtmlActivity.showAllEmptyView(this);
      super.onReceivedError(webView, errorcode, description, failingUrl);
  }

  public void onLoadResource(WebView webView, String url) {
      this.mIsLoadResource = true;
      super.onLoadResource(webView, url);
  }

  public static abstract interface OnPageFinishedListener {
      public abstract void onPageFinished(WebView webView);
  }


}
