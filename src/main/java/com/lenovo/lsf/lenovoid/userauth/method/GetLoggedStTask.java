/*
 * Fetches the login token and the toolbar items for the shared FloatWindowController off the main
 * thread. Back on the main thread it stores the token and restarts the toolbar so it redraws with
 * the new items. doInBackground delegates to fetchSt and onPostExecute to onResult, and the server
 * call fills the controller's floatItems list in place.
 */
package com.lenovo.lsf.lenovoid.userauth.method;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.authresult.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.toolbar.ToolBarManager;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

class GetLoggedStTask extends AsyncTask {
    final FloatWindowController controller;
    private String stData;

    GetLoggedStTask(final FloatWindowController controller) {
        this.controller = controller;
    }

    protected Boolean fetchSt(String... arg0) {
    	LogUtil.i("FloatWindowCtrl", "--get GetLoggedStTask started--");
    	
        if (("games.example") != null) {
        	// Cleared first so that items from an earlier fetch do not mix with the new response.
        	controller.floatItems.clear();
            final String st = UserAuthManager.getInstance().getStData(this.controller.context, "games.example", true, null, null);
            final boolean api_result = LenovoIdServerApi.getGameCenterUrl(this.controller.context,
            		"games.example", this.controller.packageName, this.controller.floatItems, st, FloatWindowController.readAppId(this.controller.context));
            
            // Success needs both a true API result and a non-null token. Otherwise the token is
            // not kept and the toolbar is left as it is.
            if (api_result && st != null) {
                this.stData = st;
                return true;
            }
        }
        return false;
    }

    protected void onResult(Boolean result) {
        if (result && this.stData != null) {
            this.controller.stData = this.stData;
            LogUtil.i("FloatWindowCtrl", "--获取礼包等信息及st成功 调toolbar.show--");
            try {
            	// Restarts only when items exist. Stop comes before start so a toolbar already
            	// showing is torn down before it is rebuilt.
            	if(FloatWindowController.getInstance().hasFloatItems()){
            		LogUtil.i("FloatWindowCtrl", "--ToolBarManager.getToolBar(mContext)---dismiss-------show");
                    ToolBarManager.getInstance(this.controller.context).stop();
                    ToolBarManager.getInstance(this.controller.context).start();
            	}
            	
            } catch (Exception e) {
			}
        }
    }

    @Override
    protected Object doInBackground(Object[] arg0) {
        return fetchSt((String[]) arg0);
    }

    @Override
    protected void onPostExecute(Object arg0) {
    	
        this.onResult((Boolean) arg0);
    }
}
