/*
 * Web chrome client tied to a BaseHtmlActivity; its file chooser methods only write log lines.
 */
package com.lenovo.lsf.lenovoid.ui.minewebview;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

public class BaseWebChromeClient  extends WebChromeClient{
    private BaseHtmlActivity mBaseHtmlActivity;

    public BaseWebChromeClient(BaseHtmlActivity baseHtmlActivity) {
        mBaseHtmlActivity = baseHtmlActivity;
    }


     // File chooser callbacks invoked by the WebView; only logged here
     public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
     LogUtil.i("bug", "==> 3.0");
     }

    /**
     * The one- and three-argument forms forward to the two-argument form with an empty accept
     * type.
     */
    public void  openFileChooser(ValueCallback uploadMsg) {
        LogUtil.i("bug", "==< 3.0");
        openFileChooser(uploadMsg, "");
    }

     public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
         LogUtil.i("bug", "==>4.1");
         openFileChooser(uploadMsg, "");
     }
}
