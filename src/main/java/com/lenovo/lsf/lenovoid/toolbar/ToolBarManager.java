/*
 * Single manager for the process that owns the FloatToolBar. start() tells AppCheckService to show
 * and builds the bar once on the main thread. initToolBar registers a ToolBarItemBuilder, creates
 * the items, drops each item whose type FloatWindowController does not contain, and shows the bar
 * only if some remain. stop() tells the service to hide, dismisses the bar and clears the
 * singleton, so the next getInstance makes a new manager. handleStateUpdate refreshes an item's
 * icon after a click.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.authresult.ToolbarTarget;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

public class ToolBarManager {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built manager.
     */
    private static volatile ToolBarManager instance = null;
    Context context;
    private FloatToolBar toolBar;
    private String key;
    private ToolBar.CallBack callBack;
    private Handler handler;
    private boolean initialized;
    private ToolBarManager(Context context) {
        toolBar = new FloatToolBar(context);
        this.context = context;
        handler = new Handler(this.context.getMainLooper());
    }

    /**
     * Only the first caller's context is used. Later calls return the same manager until release()
     * clears it.
     */
    public static ToolBarManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ToolBarManager.class) {
                if (instance == null) {
                    instance = new ToolBarManager(context);
                }
            }
        }
        return instance;
    }

    public void checkKey() {
        if (!TextUtils.isEmpty(key)) {

        }
    }

    /**
     * Does nothing without a callback. initToolBar registers one just before calling this.
     */
    public void createToolBar() {
        if (callBack != null) {
            callBack.onCreateToolBar(toolBar);


        }
    }

    /**
     * Sends AppCheckService an intent with "show" = true, then builds the bar. Any thread may call
     * it, because initInMain hands the work to the main looper.
     */
    public void start() {
        checkKey();
        LogUtil.i("FloatWindowCtrl","---ToolBarManager  start  AppCheckService ---true");
        Intent intent = new Intent(context, AppCheckService.class);
        intent.putExtra("show",true);
        context.startService(intent);
        initInMain();

    }

    /**
     * Off the main thread, the work is posted to the main looper through ToolBarInitTask. On it,
     * the bar is built at most once per manager.
     */
    protected void initInMain() {
       if (Looper.myLooper() != context.getMainLooper()) {
            handler.post(new ToolBarInitTask(this));

        } else {
            // initialized is only read and written on the main thread, so it needs no locking.
            if (!initialized) {
                initToolBar();
                initialized = true;
            }

        }
    }

    /**
     * Sends AppCheckService "show" = false, then releases the bar and this manager.
     */
    public void stop() {
        Intent intent = new Intent(context, AppCheckService.class);
        intent.putExtra("show",false);
        context.startService(intent);
        release();
    }

    /**
     * dismissBar() runs on the caller's thread. Off the main thread a ToolBarReleaseTask is also
     * posted. Clearing instance means the next getInstance builds a new manager and bar.
     */
    protected void release() {
        if (toolBar != null) {
            toolBar.dismissBar();
        }
        if (toolBar != null) {
            if (Looper.myLooper() != context.getMainLooper()) {
                handler.post(new ToolBarReleaseTask(this));
            }
        }
        if (instance != null) {
            instance = null;
        }
    }

    public void setCallBack(ToolBar.CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * For the clicked item type, replaces that item's icon only if FloatWindowController still
     * marks it active. When no item is active, the main button switches to the plain expand icon.
     * Any exception is printed and not rethrown.
     */
    void handleStateUpdate(ToolbarTarget itemType){
        LogUtil.i("FloatWindowCtrl", "=setToolBarStatus 被点击时图片更新=====");
        try {
            switch (itemType) {
                case GIFTPACKAGE:
                    if (FloatWindowController.getInstance().isItemActive(ToolbarTarget.GIFTPACKAGE)) {
                        toolBar.setItemIcon(ResourceUtil.getId(context, "com_lenovo_toolbar_id_gift"),
                                ToolBarResources.getGiftIcon(context));
                    }
                    break;
                case STRATEGY:
                    if (FloatWindowController.getInstance().isItemActive(ToolbarTarget.STRATEGY)) {
                        toolBar.setItemIcon(ResourceUtil.getId(context, "com_lenovo_toolbar_id_strategy"),
                                ToolBarResources.getStrategyIcon(context));
                    }
                    break;
                case FORUM:
                    if (FloatWindowController.getInstance().isItemActive(ToolbarTarget.FORUM)) {
                        toolBar.setItemIcon(ResourceUtil.getId(context, "com_lenovo_toolbar_id_forum"),
                                ToolBarResources.getForumIcon(context));
                    }
                    break;
                case VIP:
                    if (FloatWindowController.getInstance().isItemActive(ToolbarTarget.VIP)) {
                        toolBar.setItemIcon(ResourceUtil.getId(context, "com_lenovo_toolbar_id_vip"),
                                ToolBarResources.getVipIcon(context));
                    }
                    break;
                case MINE:
                    if (FloatWindowController.getInstance().isItemActive(ToolbarTarget.MINE)) {
                        toolBar.setItemIcon(ResourceUtil.getId(context, "com_lenovo_toolbar_id_mine"),
                                ToolBarResources.getMineIcon(context));
                    }
                    break;
                default:
                    break;
            }
            if (!FloatWindowController.getInstance().hasActiveItem()) {
                toolBar.updateExpandIcon();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * The callback is set before createToolBar() because creation goes through it. For example, if
     * the controller lists only FORUM and VIP, the strategy, gift and mine ids are removed. The
     * bar is shown only if at least one item is left.
     */
    private void initToolBar(){
        try {
            setCallBack(new ToolBarItemBuilder(this));
            // 创建悬浮球
            createToolBar();
            int forumId = ResourceUtil.getId(context, "com_lenovo_toolbar_id_forum");
            int strategyId = ResourceUtil.getId(context, "com_lenovo_toolbar_id_strategy");
            int giftId = ResourceUtil.getId(context, "com_lenovo_toolbar_id_gift");
            int vipId = ResourceUtil.getId(context, "com_lenovo_toolbar_id_vip");
            int mineId = ResourceUtil.getId(context, "com_lenovo_toolbar_id_mine");
            if (!FloatWindowController.getInstance().containsItemType(ToolbarTarget.FORUM)) {
                toolBar.removeItem(forumId);
            }
            if (!FloatWindowController.getInstance().containsItemType(ToolbarTarget.STRATEGY)) {
                toolBar.removeItem(strategyId);
            }
            if (!FloatWindowController.getInstance().containsItemType(ToolbarTarget.GIFTPACKAGE)) {
                toolBar.removeItem(giftId);
            }
            if (!FloatWindowController.getInstance().containsItemType(ToolbarTarget.VIP)) {
                toolBar.removeItem(vipId);
            }
            if (!FloatWindowController.getInstance().containsItemType(ToolbarTarget.MINE)) {
                toolBar.removeItem(mineId);
            }
            LogUtil.i("FloatWindowCtrl", "=gameToolBar.size()=====" + toolBar.getItemCount());
            if (toolBar.getItemCount() > 0) {
                toolBar.showBar();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
