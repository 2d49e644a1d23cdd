/*
 * Base screen that hosts a WebView inside a layout with back, close and open-in-browser buttons,
 * plus a loading view and a network-error view that are inflated lazily from ViewStubs. onCreate
 * binds the views, creates the handler, queues the loading view and asks the subclass for the
 * WebView through initWebViewFrameLayout. The public show and hide methods only post messages to
 * mHandler, whose handleMessage calls the matching handler* method, so all view changes run on the
 * thread that ran onCreate. BaseWebViewClient drives these calls from its page start, finish and
 * error callbacks, and a click on the error view resets that client's error flag and reloads the
 * page.
 */
package com.lenovo.lsf.lenovoid.ui.minewebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.pop.utility.ResourceProxy;

public abstract class BaseHtmlActivity
  extends Activity
  implements View.OnClickListener
{
  private TextView mBackView;
  private BaseHtmlActivity.OnClickEmptyViewListener mOnClickEmptyViewListener;
  protected TextView mBrowserView;
  protected View mBrowserViewGap;
  private TextView mCloseView;
  private LinearLayout mEmptyView;
  private ViewStub mEmptyViewStub;
  private Handler mHandler;
  private LinearLayout mLoadingView;
  private ViewStub mLoadingViewStub;
  /**
   * Stays null when the subclass returns no view and is set to null in onDestroy; every use in
   * this class checks for null first.
   */
  WebView mWebView;
  private FrameLayout mWebViewContainerFrameLayout;
  /**
   * Page address used by the browser button; subclasses set it, and a null or empty value makes
   * that button do nothing.
   */
  protected String url;
  private String TAG = BaseHtmlActivity.class.getSimpleName();

  /**
   * Message codes for mHandler; each one maps to a single handler* method in initHandler.
   */
  private static final int MSG_SHOW_LOADING_UI = 100;
  private static final int MSG_HIDE_LOADING_UI = 101;
  private static final int MSG_HIDE_RETRY_UI = 102;
  private static final int MSG_SHOW_RETRY_UI = 103;

  public interface OnClickEmptyViewListener {
  }

  private void initHandler() {
    // Handler() with no looper binds to the current thread's looper, and initHandler is called
    // from onCreate, so messages are handled on that thread. The show and hide methods must not
    // run before initHandler, because mHandler is null until then.
    this.mHandler = new Handler() {
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case MSG_SHOW_LOADING_UI:
            BaseHtmlActivity.this.handlerShowLoadingView();
            break;
          case MSG_HIDE_LOADING_UI:
            BaseHtmlActivity.this.handlerHideLoadingView();
            break;
          case MSG_HIDE_RETRY_UI:
            BaseHtmlActivity.this.handlerHideReTryView();
            break;
          case MSG_SHOW_RETRY_UI:
            // The client travels in msg.obj so that the retry click can reset its error flag.
            BaseHtmlActivity.this.handlerShowAllEmptyView((BaseWebViewClient)msg.obj);
            break;
        }
      }
    };
  }

  /**
   * Does nothing for a null or empty url; otherwise it starts a VIEW intent for the parsed Uri.
   */
  private void openInBrowser(Context context, String url) {
    if (!TextUtils.isEmpty(url)) {
      Uri uri = Uri.parse(url);
      context.startActivity(new Intent("android.intent.action.VIEW", uri));
    }
  }

  protected abstract BaseWebView initWebViewFrameLayout();

  protected abstract void handlerEmptViewClick(boolean paramBoolean);

  /**
   * Fills the empty view's icon, text and refresh button according to type. A desRes of -1 means
   * use the type's own string; any other value replaces the text but not the icon. For example,
   * (view, "NetError", -1) shows the network icon and string and makes refresh visible, while
   * "NoData" sets refresh to INVISIBLE so it still keeps its space. Any other type leaves both ids
   * at -1.
   */
  public void displayNoData(View emptyView, String type, int desRes) {
    int iconId = -1;
    int desId = -1;
    ImageView icon = null;
    TextView des = null;
    TextView refresh = null;

    if (emptyView != null) {
      icon = emptyView.findViewById(ResourceProxy.getResource(this,"id", "gw_empty_icon"));
      des = emptyView.findViewById(ResourceProxy.getResource(this,"id", "gw_empty_des"));
      refresh = emptyView.findViewById(ResourceProxy.getResource(this,"id", "gw_empty_refush"));
    }

    if ("NetError".equals(type)) {
      iconId = ResourceProxy.getResource(this, "drawable", "gw_emtpy_network");
      desId = ResourceProxy.getResource(this, "string", "gw_empty_network");

      if (refresh != null) {
        refresh.setVisibility(View.VISIBLE);
      }
    } else if ("NoData".equals(type)) {
      iconId = ResourceProxy.getResource(this,"drawable", "gw_empty_no_data");
      desId = ResourceProxy.getResource(this, "string","gw_empty_no_data");

      if (refresh != null) {
        refresh.setVisibility(View.INVISIBLE);
      }
    }

    if (icon != null) {
      icon.setImageResource(iconId);
    }

    if (des != null) {
      des.setText(desRes == -1 ? desId : desRes);
    }
  }

  final void handlerHideLoadingView() {
    if (mLoadingView != null) {
      if (mLoadingView.getVisibility() != View.GONE)
        mLoadingView.setVisibility(View.GONE);
    }
    else if (mLoadingViewStub != null)
      mLoadingView = ((LinearLayout)mLoadingViewStub.inflate());
  }

  final void handlerHideReTryView() {
    if ((mEmptyView != null) && 
      (mEmptyView.getVisibility() != View.GONE))
      mEmptyView.setVisibility(View.GONE);
  }

  /**
   * On first use only the stub exists, so inflating it creates the view in place of the stub and
   * keeps a reference for later calls.
   */
  final void handlerShowLoadingView() {
    if (mLoadingView != null) {
      if (mLoadingView.getVisibility() != View.VISIBLE)
        mLoadingView.setVisibility(View.VISIBLE);
    }
    else if (mLoadingViewStub != null)
      mLoadingView = ((LinearLayout)mLoadingViewStub.inflate());
  }

  public void forceHideLoadingView() {
    hideLoadingView();
  }

  public void forceShowReTryView() {
    showLoadingView();
  }

  /**
   * Posts instead of changing views directly, so the change happens on the handler's thread after
   * the current message finishes.
   */
  public void hideLoadingView() {
    this.mHandler.obtainMessage(MSG_HIDE_LOADING_UI).sendToTarget();
  }

  public void hideReTryView() {
    this.mHandler.obtainMessage(MSG_HIDE_RETRY_UI).sendToTarget();
  }

  /**
   * Queues the error view; the message carries webViewClient on to handlerShowAllEmptyView.
   */
  public void showAllEmptyView(BaseWebViewClient webViewClient) {
    Message message = this.mHandler.obtainMessage(MSG_SHOW_RETRY_UI);
    message.obj = webViewClient;
    message.sendToTarget();
  }

  /**
   * Hides the loading view, shows the error view (inflating it on first use) and gives it the
   * network-error look. Each call sets a new click listener, which captures the latest client.
   */
  public void handlerShowAllEmptyView(final BaseWebViewClient webViewClient) {
    if ((mLoadingView != null) && 
      (mLoadingView.getVisibility() != View.GONE))
      mLoadingView.setVisibility(View.GONE);

    LogUtil.d(TAG, "handlerShowAllEmptyView >> webViewclient : " +  webViewClient + " ; mEmptyView : " + mEmptyView + " ; mEmptyViewStub : " + mEmptyViewStub);

    if (mEmptyView != null) {
      if (mEmptyView.getVisibility() != View.VISIBLE)
        mEmptyView.setVisibility(View.VISIBLE);
    }
    else if (mEmptyViewStub != null) {
      mEmptyView = ((LinearLayout)mEmptyViewStub.inflate());
      mEmptyView.setVisibility(View.VISIBLE);
    }
    displayNoData(mEmptyView, "NetError", -1);

    if (mEmptyView != null)
      mEmptyView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Retry: clear the error state and reload the page
          if (webViewClient != null)
            webViewClient.resetReceivedError();
          // Both view changes are posted, so they run after this click returns, while the reload
          // starts at once.
          hideReTryView();
          showLoadingView();
          if (mWebView != null)
            mWebView.reload();
        }
      });
  }

  public void showLoadingView() {
    this.mHandler.obtainMessage(MSG_SHOW_LOADING_UI).sendToTarget();
  }

  public void showReTryView() {
  }

  public void trackSelfEnter() {
  }

  /**
   * Back walks the WebView history first and finishes the activity only when there is no history
   * or no WebView. Ids are resolved by name through ResourceProxy on each click.
   */
  public void onClick(View view) {
    int id = view.getId();
    if (id == ResourceProxy.getResource(this, "id", "base_webview_back")) {
      if (this.mWebView != null && mWebView != null && mWebView.canGoBack())
        mWebView.goBack();
      else
        finish();
    } else if (id == ResourceProxy.getResource(this, "id", "base_webview_close")) {
      finish();
    } else if (id == ResourceProxy.getResource(this, "id", "base_webview_browser")) {
      openInBrowser(this, this.url);
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
      super.onCreate(savedInstanceState);

      // The layout and ids are looked up by name through ResourceProxy, so the layout must define
      // every id used here; the three buttons are used without a null check.
      setContentView(
              ResourceProxy.getResource(this, "layout", "base_html_layout"));

      mLoadingViewStub = findViewById(
              ResourceProxy.getResource(this, "id", "loading_view_stub"));
      mEmptyViewStub = findViewById(
              ResourceProxy.getResource(this, "id", "gw_empty_stub"));
      mWebViewContainerFrameLayout = findViewById(
              ResourceProxy.getResource(this, "id","base_html_web_view_frame_layout"));

      mBackView = findViewById(
              ResourceProxy.getResource(this, "id", "base_webview_back"));
      mCloseView = findViewById(
              ResourceProxy.getResource(this, "id", "base_webview_close"));
      mBrowserView = findViewById(
              ResourceProxy.getResource(this, "id", "base_webview_browser"));

      mBrowserViewGap = findViewById(ResourceProxy.getResource(this, "id","base_webview_browser_gap"));

      mBackView.setOnClickListener(this);
      mCloseView.setOnClickListener(this);
      mBrowserView.setOnClickListener(this);

      // initHandler must come before showLoadingView, which posts to mHandler. The loading view is
      // queued before the subclass starts loading the page, so it appears once onCreate returns.
      initHandler();
      showLoadingView();

      mWebView = initWebViewFrameLayout();

      LogUtil.d(TAG, "onCreate >> webView : " + mWebView);

      // A null result, such as from an empty url in HomeHtmlActivity, leaves the container empty.
      if (mWebView != null)
        mWebViewContainerFrameLayout.addView(mWebView);
  }

  protected void onDestroy()
  {
    // Clearing the client before destroy stops further page callbacks from reaching this activity.
    // clearCache(false) keeps the disk files. Setting the field to null makes the later null
    // checks skip the destroyed view.
    if (mWebView != null) {
      mWebView.stopLoading();
      mWebView.clearCache(false);
      mWebView.setWebViewClient(null);
      mWebView.destroy();
      mWebView = null;
    }
    super.onDestroy();
  }

  public void setOnClickEmptyViewListener(BaseHtmlActivity.OnClickEmptyViewListener listener) {
    this.mOnClickEmptyViewListener = listener;
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean bool;
    // The back key goes back in page history when it can; otherwise it falls through to the
    // default handling.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (mWebView != null) && (mWebView.canGoBack())) {
      this.mWebView.goBack();
      bool =true;
    }
    else {
      bool = super.onKeyDown(keyCode, event);
    }
    return bool;
  }
}
