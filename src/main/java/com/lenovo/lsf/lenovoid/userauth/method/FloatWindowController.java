/*
 * Drives the in-game floating toolbar. One process-wide instance holds the host app's context, app
 * key, package name and version, the list of toolbar items and a login token string (stData). init
 * must run before handleClick or openPage, because it records the Activity context and package
 * data and checks whether a game-center app answers the strategy action. attach swaps in the
 * current context and supplies the listener used when switching accounts. GetLoggedStTask, in the
 * same package, fills floatItems and stData; handleClick turns each toolbar command into an
 * analytics event followed by a page launch, a toolbar stop or the account page.
 */
package com.lenovo.lsf.lenovoid.userauth.method;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.authresult.ToolbarItem;
import com.lenovo.lsf.lenovoid.authresult.ToolbarTarget;
import com.lenovo.lsf.lenovoid.toolbar.ToolBarManager;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FloatWindowController {
    /**
     * The single shared instance, created lazily by getInstance, so every caller sees the same
     * items and token.
     */
    private static FloatWindowController instance = null;
    /**
     * Token stored by GetLoggedStTask on success. It stays null until then, and while it is null
     * getItemUrl leaves the items' tokens untouched.
     */
    String stData = null;
    public Context context = null;
    private OnAuthenListener authListener;
    private boolean dataLoaded = false;
    private String appKey;
    String packageName = null;
    private String versionName = null;
    private boolean isPhone = false;
    /**
     * gameCenterInstalled and gameCenterPackage are refreshed by checkGameCenter on init and again
     * before each page open, so installing or removing the app between clicks is picked up.
     */
    private boolean gameCenterInstalled = false;
    private String gameCenterPackage;
    /**
     * GetLoggedStTask fills this list in place. The lookups below act on the first item whose type
     * matches.
     */
    List<ToolbarItem> floatItems = new ArrayList<>();

    /**
     * synchronized so that two threads calling it for the first time cannot each create an
     * instance.
     */
    public static synchronized FloatWindowController getInstance() {
        if (FloatWindowController.instance == null) {
            FloatWindowController.instance = new FloatWindowController();
        }
        return FloatWindowController.instance;
    }

    public void init(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
        // The cast requires an Activity context; any other Context type throws ClassCastException
        // here, before the package data is read.
        this.isPhone = Utility.isPhoneDevice((Activity)this.context);
        try {
            this.packageName = this.context.getPackageName();
            // Any failure is swallowed and versionName stays null. It is still sent later as
            // EXTRA_VERSION_CODE.
            final PackageInfo pi = this.context.getPackageManager().getPackageInfo(this.packageName, PackageManager.GET_SIGNATURES);
            if (pi != null) {
                this.versionName = pi.versionName;
            }
        }
        catch (Exception ex) {}
        this.checkGameCenter();
    }

    /**
     * Replaces the context set by init and supplies the listener that changeAccount passes to the
     * account page; if this is not called first, changeAccount passes a null listener.
     */
    public void attach(Context context, OnAuthenListener authListener) {
        this.authListener = authListener;
        this.context = context;
    }

    /**
     * Each command logs a fixed analytics event before acting. A command without a case does
     * nothing.
     */
    public void handleClick(FloatWindowCommand clickType) {
        LogUtil.d("FloatWindowCtrl", "clickType==" + clickType);
    	LogUtil.i("FloatWindowCtrl", "=clickType 被点击时调起=====");
        switch (clickType) {
            case COMMAND_CHANGE_ACCOUNT: {
                AnalyticsDataHelper.trackEvent("lenovoid_tool", "clk_tool_swich");
                this.changeAccount();
                break;
            }
            case COMMAND_FORUM: {
                AnalyticsDataHelper.trackEvent("lenovoid_tool", "clk_tool_forum");
                this.openPage(ToolbarTarget.FORUM);
                break;
            }
            case COMMAND_GIFT: {
                AnalyticsDataHelper.trackEvent("lenovoid_tool", "clk_tool_gift");
                this.openPage(ToolbarTarget.GIFTPACKAGE);
                break;
            }
            case COMMAND_STRATEGY: {
                AnalyticsDataHelper.trackEvent("lenovoid_tool", "clk_tool_stratety");
                this.openPage(ToolbarTarget.STRATEGY);
                break;
            }
            case COMMAND_VIP: {
                AnalyticsDataHelper.trackEvent("lenovoid_tool", "clk_tool_vip");
                this.openPage(ToolbarTarget.VIP);
                break;
            }
            case COMMAND_MINE: {
                AnalyticsDataHelper.trackEvent("lenovoid_tool", "clk_tool_mine");
                this.openPage(ToolbarTarget.MINE);
                break;
            }
            case COMMAND_CLOSE: {
                AnalyticsDataHelper.trackEvent("lenovoid_tool", "clk_tool_close");
                this.closeFloatWindow();
                break;
            }
        }
    }

    /**
     * Re-checks the game center, marks the item inactive so isItemActive then reports false, and
     * fetches its URL, which also pushes the current token into the item. MINE and VIP open an
     * in-app web view, GIFTPACKAGE uses the browser, and FORUM and STRATEGY go through the
     * game-center app when present, otherwise the browser.
     */
    private void openPage(ToolbarTarget type) {
        this.checkGameCenter();
        this.disableItem(type);
        final String url = this.getItemUrl(type);
        if (type == ToolbarTarget.MINE || type == ToolbarTarget.VIP) {
            final Intent webIntent = new Intent("com.lenovo.lsf.lenovoid.action.ACTION_START_WEB_VIEW");
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Limiting the intent to the host's own package keeps the web-view action from
            // resolving to another app.
            webIntent.setPackage(this.context.getPackageName());
            webIntent.putExtra("EXTRA_SOURCE", "thirdparty-game-assistant");
            if (type == ToolbarTarget.MINE) {
                webIntent.putExtra("key_html_content_url", url);
            }
            else if (type == ToolbarTarget.VIP && !TextUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    webIntent.putExtra("key_html_content_url", url + "&" + "token" + "=" + this.stData);
                }
                else {
                    webIntent.putExtra("key_html_content_url", url + "?" + "token" + "=" + this.stData);
                }
            }
            webIntent.putExtra("showBrowser", true);
            webIntent.putExtra("EXTRA_PACKAGE_NAME", this.packageName);
            webIntent.putExtra("EXTRA_VERSION_CODE", this.versionName);
            try {
                this.context.startActivity(webIntent);
            }
            catch (Exception ex) {
                if (url != null) {
                    LogUtil.d("FloatWindowCtrl", "default browser open url ");
                    Utility.startDefaultBrowser(this.context, url);
                }
            }
        }
        else if (type == ToolbarTarget.GIFTPACKAGE) {
            // When the app-store package is installed and the server gave a URL, that URL is used.
            // Otherwise a fixed app-detail page built from this package name opens, so the gift
            // button always opens something.
            if (isPackageInstalled(this.context, "com.lenovo.leos.appstore") && url != null) {
                LogUtil.d("FloatWindowCtrl", "default browser open url ");
                Utility.startDefaultBrowser(this.context, url);
            }
            else {
                final String giftUrl = "http://appstore.example/appdetail/" + this.context.getPackageName() + "/0" + "?Source=" + "GameSdk";
                Utility.startDefaultBrowser(this.context, giftUrl);
            }
        }
        else if (this.gameCenterInstalled) {
            LogUtil.d("FloatWindowCtrl", "game center  open url ");
            if (type == ToolbarTarget.FORUM) {
                final Intent gcIntent = new Intent("com.lenovo.gamecenter.action.BBS");
                gcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                gcIntent.setPackage(this.gameCenterPackage);
                gcIntent.putExtra("EXTRA_SOURCE", "thirdparty-game-assistant");
                gcIntent.putExtra("EXTRA_PACKAGE_NAME", this.packageName);
                gcIntent.putExtra("EXTRA_VERSION_CODE", this.versionName);
                // The forum intent carries the server URL when one is known; the strategy intent
                // below sends none.
                if (url != null) {
                    gcIntent.putExtra("EXTRA_BBS_URL", url);
                }
                try {
                    this.context.startActivity(gcIntent);
                }
                catch (Exception ex2) {
                    if (url != null) {
                        LogUtil.d("FloatWindowCtrl", "default browser open url ");
                        Utility.startDefaultBrowser(this.context, url);
                    }
                }
            }
            else if (type == ToolbarTarget.STRATEGY) {
                final Intent gcIntent = new Intent("com.lenovo.gamecenter.action.GAMESTRATEGY");
                gcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                gcIntent.setPackage(this.gameCenterPackage);
                gcIntent.putExtra("EXTRA_SOURCE", "thirdparty-game-assistant");
                gcIntent.putExtra("EXTRA_PACKAGE_NAME", this.packageName);
                gcIntent.putExtra("EXTRA_VERSION_CODE", this.versionName);
                try {
                    this.context.startActivity(gcIntent);
                }
                catch (Exception ex3) {
                    if (url != null) {
                        LogUtil.d("FloatWindowCtrl", "default browser open url ");
                        Utility.startDefaultBrowser(this.context, url);
                    }
                }
            }
        }
        else if (url != null) {
            LogUtil.d("FloatWindowCtrl", "default browser open url ");
            Utility.startDefaultBrowser(this.context, url);
        }
    }
    
    /**
     * Returns false for a null or empty name without asking PackageManager. A missing package
     * raises NameNotFoundException, which also gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean hasInstalled = false;
        if (packageName == null || "".equals(packageName)) {
            return hasInstalled;
        }
        try {
            final ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            hasInstalled = (info != null);
            return hasInstalled;
        }
        catch (PackageManager.NameNotFoundException e) {
            hasInstalled = false;
            return hasInstalled;
        }
    }

    /**
     * Detects a game-center app by resolving activities for the strategy action. With exactly one
     * match, its package is used. With several, the loop walks them in list order and takes the
     * first whose package is one of three known names; if none matches, gameCenterPackage keeps
     * its previous value.
     */
    private void checkGameCenter() {
        final List infolist = Utility.queryActivities(this.context, "com.lenovo.gamecenter.action.GAMESTRATEGY");
        if (infolist != null && infolist.size() > 0) {
            LogUtil.d("FloatWindowCtrl", "game center exist infolist.size()=" + infolist.size());
            this.gameCenterInstalled = true;
            if (infolist.size() == 1) {
                this.gameCenterPackage = ((ResolveInfo)infolist.get(0)).activityInfo.packageName;
                return;
            }
            for (int i = 0; i < infolist.size(); ++i) {
                final String pkgName = ((ResolveInfo)infolist.get(i)).activityInfo.packageName;
                try {
                    if ("com.zui.gameworldphone".equals(pkgName)) {
                        this.gameCenterPackage = "com.zui.gameworldphone";
                        break;
                    }
                    if ("com.lenovo.gameworldphone".equals(pkgName)) {
                        this.gameCenterPackage = "com.lenovo.gameworldphone";
                        break;
                    }
                    if ("com.lenovo.gameworld".equals(pkgName)) {
                        this.gameCenterPackage = "com.lenovo.gameworld";
                        break;
                    }
                }
                catch (Exception ex) {}
            }
        }
        else {
            this.gameCenterInstalled = false;
        }
    }

    /**
     * Starts the async fetch. Results arrive later on the main thread through
     * GetLoggedStTask.onResult.
     */
    public void fetchStData() {
        new GetLoggedStTask(this).execute(new String[0]);
    }

    public boolean hasFloatItems() {
    	
        return this.floatItems.size() > 0;
    }

    /**
     * True while at least one item is still active, for example one not yet opened through
     * openPage.
     */
    public boolean hasActiveItem() {
        if (this.floatItems.size() > 0) {
            for (Iterator iterator = this.floatItems.iterator(); iterator.hasNext(); ) {
                final ToolbarItem item = (ToolbarItem)iterator.next();
                if (item.isActive()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean containsItemType(ToolbarTarget type) {
        if (this.floatItems.size() > 0) {
            for (final ToolbarItem item : this.floatItems) {
                if (item.getType() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isItemActive(ToolbarTarget type) {
        if (this.floatItems.size() > 0) {
            for (final ToolbarItem item : this.floatItems) {
                if (item.getType() == type && item.isActive()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Switches off only the first matching item. The return value is always false.
     */
    private boolean disableItem(ToolbarTarget type) {
        if (this.floatItems.size() > 0) {
            for (final ToolbarItem item : this.floatItems) {
                if (item.getType() == type) {
                    item.setActive(false);
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Before returning, copies the current token into the item so that getUrl can use it. Returns
     * null when the list is empty or no item has this type.
     */
    public String getItemUrl(ToolbarTarget itemType) {
        if (this.floatItems.size() > 0) {
            for (final ToolbarItem item : this.floatItems) {
                if (item.getType() == itemType) {
                    if (this.stData != null) {
                        item.setStData(this.stData);
                    }
                    return item.getUrl();
                }
            }
        }
        return null;
    }

    /**
     * Stopping the toolbar manager hides the floating window; no other state here is cleared.
     */
    private void closeFloatWindow() {
    	LogUtil.i("FloatWindowCtrl", "----closeFloatWindow----dismiss---");
        ToolBarManager.getInstance(this.context).stop();
    }

    /**
     * Stops the toolbar first, then shows the account page using the app key from init and the
     * listener from attach.
     */
    public void changeAccount() {
    	LogUtil.i("FloatWindowCtrl", "----changeAccount----dismiss---");
        ToolBarManager.getInstance(this.context).stop();
        UserAuthManager.getInstance().showAccountPage(this.context, this.appKey, this.authListener);
    }

    public void release() {
    }

    /**
     * Prefers the app-id meta-data entry and falls back to the realm entry. If both are missing or
     * empty it throws a RuntimeException; GetLoggedStTask calls this while building its server
     * request, so the exception is thrown on that background thread.
     */
    static String readAppId(final Context ctx) {
        final String lenovoAppId = Utility.getLenovoMetaData("lenovo.open.appid", ctx);
        if (TextUtils.isEmpty(lenovoAppId)) {
            final String realm = Utility.getLenovoMetaData("lenovoid:realm", ctx);
            if (TextUtils.isEmpty(realm)) {
                throw new RuntimeException("cannot get appid in LenovoGameApi!");
            }
            return realm;
        }
        else {
            return lenovoAppId;
        }
    }
}
