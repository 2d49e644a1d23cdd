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
  WebView mWebView;
  private FrameLayout mWebViewContainerFrameLayout;
  protected String url;
  private String TAG = BaseHtmlActivity.class.getSimpleName();

  private static final int MSG_SHOW_LOADING_UI = 100;
  private static final int MSG_HIDE_LOADING_UI = 101;
  private static final int MSG_HIDE_RETRY_UI = 102;
  private static final int MSG_SHOW_RETRY_UI = 103;

  public interface OnClickEmptyViewListener {
  }

  private void initHandler() {
    this.mHandler = new Handler() {
      public void handleMessage(android.os.Message msg) {
        switch (msg.what) {
          case 100:
            BaseHtmlActivity.this.handlerShowLoadingView();
            break;
          case 101:
            BaseHtmlActivity.this.handlerHideLoadingView();
            break;
          case 102:
            BaseHtmlActivity.this.handlerHideReTryView();
            break;
          case 103:
            BaseHtmlActivity.this.handlerShowAllEmptyView((BaseWebViewClient)msg.obj);
            break;
        }
      }
    };
  }

  private void ViaH5(Context paramContext, String paramString) {
    if (!TextUtils.isEmpty(paramString)) {
      Uri localUri = Uri.parse(paramString);
      paramContext.startActivity(new Intent("android.intent.action.VIEW", localUri));
    }
  }

  protected abstract BaseWebView initWebViewFrameLayout();

  protected abstract void handlerEmptViewClick(boolean paramBoolean);

  public void displayNoData(View paramView, String paramString, int paramInt) {
    int iconId = -1;
    int desId = -1;
    ImageView icon = null;
    TextView des = null;
    TextView refresh = null;

    if (paramView != null) {
      icon = (ImageView)paramView.findViewById(ResourceProxy.getResource(this,"id", "gw_empty_icon"));
      des = (TextView)paramView.findViewById(ResourceProxy.getResource(this,"id", "gw_empty_des"));
      refresh = (TextView)paramView.findViewById(ResourceProxy.getResource(this,"id", "gw_empty_refush"));
    }

    if ("NetError".equals(paramString)) {
      iconId = ResourceProxy.getResource(this, "drawable", "gw_emtpy_network");
      desId = ResourceProxy.getResource(this, "string", "gw_empty_network");

      if (refresh != null) {
        refresh.setVisibility(0);
      }
    } else if ("NoData".equals(paramString)) {
      iconId = ResourceProxy.getResource(this,"drawable", "gw_empty_no_data");
      desId = ResourceProxy.getResource(this, "string","gw_empty_no_data");

      if (refresh != null) {
        refresh.setVisibility(4);
      }
    }

    if (icon != null) {
      icon.setImageResource(iconId);
    }

    if (des != null) {
      des.setText(paramInt == -1 ? desId : paramInt);
    }
  }

  final void handlerHideLoadingView() {
    if (mLoadingView != null) {
      if (mLoadingView.getVisibility() != 8)
        mLoadingView.setVisibility(8);
    }
    else if (mLoadingViewStub != null)
      mLoadingView = ((LinearLayout)mLoadingViewStub.inflate());
  }

  final void handlerHideReTryView() {
    if ((mEmptyView != null) && 
      (mEmptyView.getVisibility() != 8))
      mEmptyView.setVisibility(8);
  }

  final void handlerShowLoadingView() {
    if (mLoadingView != null) {
      if (mLoadingView.getVisibility() != 0)
        mLoadingView.setVisibility(0);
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

  public void hideLoadingView() {
    this.mHandler.obtainMessage(101).sendToTarget();
  }

  public void hideReTryView() {
    this.mHandler.obtainMessage(102).sendToTarget();
  }

  public void showAllEmptyView(BaseWebViewClient paramBaseWebViewClient) {
    Message localMessage = this.mHandler.obtainMessage(103);
    localMessage.obj = paramBaseWebViewClient;
    localMessage.sendToTarget();
  }

  public void handlerShowAllEmptyView(final BaseWebViewClient paramBaseWebViewClient) {
    if ((mLoadingView != null) && 
      (mLoadingView.getVisibility() != 8))
      mLoadingView.setVisibility(8);

    LogUtil.d(TAG, "handlerShowAllEmptyView >> webViewclient : " +  paramBaseWebViewClient + " ; mEmptyView : " + mEmptyView + " ; mEmptyViewStub : " + mEmptyViewStub);

    if (mEmptyView != null) {
      if (mEmptyView.getVisibility() != 0)
        mEmptyView.setVisibility(0);
    }
    else if (mEmptyViewStub != null) {
      mEmptyView = ((LinearLayout)mEmptyViewStub.inflate());
      mEmptyView.setVisibility(0);
    }
    displayNoData(mEmptyView, "NetError", -1);

    if (mEmptyView != null)
      mEmptyView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Retry: clear the error state and reload the page
          if (paramBaseWebViewClient != null)
            paramBaseWebViewClient.resetReceivedError();
          hideReTryView();
          showLoadingView();
          if (mWebView != null)
            mWebView.reload();
        }
      });
  }

  public void showLoadingView() {
    this.mHandler.obtainMessage(100).sendToTarget();
  }

  public void showReTryView() {
  }

  public void trackSelfEnter() {
  }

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
      ViaH5(this, this.url);
    }
  }

  public void onCreate(Bundle paramBundle)
  {
      super.onCreate(paramBundle);

      setContentView(
              ResourceProxy.getResource(this, "layout", "base_html_layout"));

      mLoadingViewStub = (ViewStub)findViewById(
              ResourceProxy.getResource(this, "id", "loading_view_stub"));
      mEmptyViewStub = (ViewStub)findViewById(
              ResourceProxy.getResource(this, "id", "gw_empty_stub"));
      mWebViewContainerFrameLayout = (FrameLayout)findViewById(
              ResourceProxy.getResource(this, "id","base_html_web_view_frame_layout"));

      mBackView = (TextView)findViewById(
              ResourceProxy.getResource(this, "id", "base_webview_back"));
      mCloseView = (TextView)findViewById(
              ResourceProxy.getResource(this, "id", "base_webview_close"));
      mBrowserView = (TextView)findViewById(
              ResourceProxy.getResource(this, "id", "base_webview_browser"));

      mBrowserViewGap = findViewById(ResourceProxy.getResource(this, "id","base_webview_browser_gap"));

      mBackView.setOnClickListener(this);
      mCloseView.setOnClickListener(this);
      mBrowserView.setOnClickListener(this);

      initHandler();
      showLoadingView();

      mWebView = initWebViewFrameLayout();

      LogUtil.d(TAG, "onCreate >> webView : " + mWebView);

      if (mWebView != null)
        mWebViewContainerFrameLayout.addView(mWebView);
  }

  protected void onDestroy()
  {
    if (mWebView != null) {
      mWebView.stopLoading();
      mWebView.clearCache(false);
      mWebView.setWebViewClient(null);
      mWebView.destroy();
      mWebView = null;
    }
    super.onDestroy();
  }

  public void setOnClickEmptyViewListener(BaseHtmlActivity.OnClickEmptyViewListener paramOnClickEmptyViewListener) {
    this.mOnClickEmptyViewListener = paramOnClickEmptyViewListener;
  }

  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
    boolean bool;
    if ((paramInt == 4) && (mWebView != null) && (mWebView.canGoBack())) {
      this.mWebView.goBack();
      bool =true;
    }
    else {
      bool = super.onKeyDown(paramInt, paramKeyEvent);
    }
    return bool;
  }
}
