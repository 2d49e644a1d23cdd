/*
 * Shows a floating button in its own overlay window through the WindowManager, with a ToolBarPopup
 * panel that opens beside it. The constructor loads the drawables and restores the rotation and
 * screen size from the "toolbar" SharedPreferences. init() then adds the button, checks the
 * overlay permission, builds the popup and listens for layout. Whether layoutParams.x is left or
 * right of midX picks the left or right drawables, animations and popup side. showPopup() sets
 * pendingShow while the button has no window token, and ToolBarLayoutListener opens the popup
 * later. RotatableIconView rewrites layoutParams, the screen size, midX and rotation when the
 * display turns.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.PermissionCheckUntil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

public class FloatToolBarWindow {
    /**
     * Static, so it is shared by every instance: PermissionToastTask sets it after its first toast
     * and later tasks then show nothing. No code here sets it back to false.
     */
    static boolean toastShown = false;
    /**
     * Assigned in show(); until then it is null, so moveBy, moveTo and the icon methods need
     * init() first. Because gravity is LEFT|TOP, x and y are offsets from the screen's top-left
     * corner.
     */
    WindowManager.LayoutParams layoutParams;
    ImageView toolBarView;
    /**
     * Half the screen width, the split between the left and right layouts. For example, with a
     * width of 1080, midX is 540, so x = 100 counts as the left side. rotateTo recomputes it after
     * each turn.
     */
    int midX;
    int screenWidth;
    int screenHeight;
    Drawable leftBgDrawable;
    Context context;
    /**
     * A Display rotation value from 0 to 3. screenWidth, screenHeight and layoutParams are
     * measured in this orientation.
     */
    int rotation;
    WindowManager windowManager;
    private View.OnTouchListener touchListener;
    private ToolBarPopup popup;
    private boolean added = false;
    private Drawable leftHideDrawable, rightHideDrawable, mainUpdateDrawable,
            leftExpandUpdateDrawable, rightExpandUpdateDrawable;
    private Drawable mainDrawable;
    private Drawable rightBgDrawable;
    private Drawable leftExpandDrawable;
    private Drawable rightExpandDrawable;
    private Handler toastHandler;
    private SharedPreferences prefs;
    /**
     * Set by showPopup while the button has no window token. ToolBarLayoutListener clears it once
     * the button is attached.
     */
    boolean pendingShow = false;
    int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * NORMAL_POS shows the main or expand icons. The two boundary values show the edge ("hide")
     * icons.
     */
    private BarPosition position = BarPosition.NORMAL_POS;

    /**
     * All setup runs inside one try block. If a resource lookup throws, every field after it keeps
     * its default, for example a null windowManager or prefs, and the stack trace is printed.
     */
    public FloatToolBarWindow(Context context) {
        try {
            this.context = context;
            if(this.context instanceof Activity){
                LogUtil.i("FloatWindowCtrl","---mContext is Activity-1-- "+this.context.toString());
            }
            Resources res = context.getResources();
            leftHideDrawable = res.getDrawable(ResourceUtil.getDrawableId(context,
                    "com_lenovo_toolbar_left_hide_main_btn"));
            rightHideDrawable = res.getDrawable(ResourceUtil.getDrawableId(context,
                    "com_lenovo_toolbar_right_hide_main_btn"));
            mainDrawable = res.getDrawable(ResourceUtil.getDrawableId(context,
                    "com_lenovo_toolbar_main_btn"));
            mainUpdateDrawable = res.getDrawable(ResourceUtil.getDrawableId(context,
                    "com_lenovo_toolbar_main_btn_update"));
            leftBgDrawable = res.getDrawable(ResourceUtil.getDrawableId(context,
                    "com_lenovo_toolbar_leftbg"));
            rightBgDrawable = res.getDrawable(ResourceUtil.getDrawableId(context,
                    "com_lenovo_toolbar_rightbg"));
            leftExpandDrawable = res.getDrawable(ResourceUtil.getDrawableId(context,
                    "com_lenovo_toolbar_handler_left_mainbtn_expand"));
            leftExpandUpdateDrawable = res.getDrawable(ResourceUtil.getDrawableId(context,
                    "com_lenovo_toolbar_handler_left_mainbtn_expand_update"));
            rightExpandDrawable = res.getDrawable(ResourceUtil.getDrawableId(context,
                    "com_lenovo_toolbar_handler_right_mainbtn_expand"));
            rightExpandUpdateDrawable = res.getDrawable(ResourceUtil.getDrawableId(context,
                    "com_lenovo_toolbar_handler_right_mainbtn_expand_update"));
            // 初始化位置
            screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
            screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
            prefs = context.getSharedPreferences("toolbar", Context.MODE_PRIVATE);
            // By default the WindowManager comes from the application context. On API 25 the one
            // from the given context is used instead.
            windowManager = (WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            if (sdkVersion == Build.VERSION_CODES.N_MR1) {
                windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            }
            // The saved rotation and the saved width and height belong together, so later
            // rotations are mapped from the orientation the saved size refers to. If nothing is
            // saved, the current display rotation and metrics are used.
            rotation = prefs.getInt("bar_rotation", windowManager.getDefaultDisplay().getRotation());
            screenWidth = prefs.getInt("screen_width", screenWidth);
            screenHeight = prefs.getInt("screen_height", screenHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    protected void init() {
        // The order matters. show() creates toolBarView and layoutParams. The popup must exist
        // before refreshIcon(), because updateIcon() reads popup.isShown(). The layout listener
        // needs toolBarView to exist.
        show();
        checkPermission();
        popup = new ToolBarPopup(this);
        refreshIcon();
        toolBarView.getViewTreeObserver().addOnGlobalLayoutListener(new ToolBarLayoutListener(this));
    }

    public void show() {
        // The flag makes show() run only once per instance. It is set before addView, so a failed
        // add still counts as added and is not retried. destroy() skips removal because the view
        // has no window token.
        if (!added) {
            added = true;
            toolBarView = new RotatableIconView(this, context, rotation);
            midX = screenWidth / 2;
            // The listener must be stored through setTouchListener before this point. A later call
            // to setTouchListener only changes the field, not the view.
            toolBarView.setOnTouchListener(touchListener);
            LogUtil.i("FloatWindowCtrl", "---mContext is Activity-2-- " + this.context.toString());
            try {
                layoutParams = this.createLayoutParams();
                LogUtil.i("FloatWindowCtrl", "----addTableTip-----");
                windowManager.addView(toolBarView, layoutParams);
            } catch (Exception e) {
                if (sdkVersion == Build.VERSION_CODES.O) {
                    showPermissionToast();
                }
                LogUtil.i("FloatWindowCtrl", "=e." + e.toString());
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (sdkVersion < Build.VERSION_CODES.KITKAT) {
            if (sdkVersion == Build.VERSION_CODES.N_MR1) {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        } else if (sdkVersion >= Build.VERSION_CODES.KITKAT && sdkVersion < Build.VERSION_CODES.N_MR1) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (sdkVersion >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath. FLAG_WATCH_OUTSIDE_TOUCH
        // sends ACTION_OUTSIDE to the button for touches elsewhere.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Top-left gravity makes x and y absolute. moveTo, rotateTo and the comparisons with midX
        // all rely on that.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.format = PixelFormat.RGBA_8888;
        params.x = 0;
        params.y = 0;
        LogUtil.i("FloatWindowCtrl", "---MyPopupWindow  addToWindow--");
        return params;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermission() {
        LogUtil.i("FloatWindowCtrl", "---permissionCheck--");
        if(sdkVersion>=Build.VERSION_CODES.O_MR1){
            if(!Settings.canDrawOverlays(context)){
                showPermissionToast();
            }
        }else {
            if(PermissionCheckUntil.isMIUI()){
                if (PackageManager.PERMISSION_GRANTED != PermissionCheckUntil.checkSystemAlterWindow(context)) {
                    showPermissionToast();
                }
            }else {
                if(PackageManager.PERMISSION_GRANTED != PermissionCheckUntil.checkSystemAlterWindow(context) && sdkVersion>Build.VERSION_CODES.N_MR1){
                    showPermissionToast();
                }
            }
        }
    }

    /**
     * Once toastHandler exists this instance posts nothing more, so each window queues at most one
     * task, and the static toastShown allows one toast overall. Posting to the main looper lets
     * callers run on any thread.
     */
    public void showPermissionToast() {
        LogUtil.i("FloatWindowCtrl", "---showToastPermission--showedToast = " + toastShown);
        if (toastHandler == null) {
            toastHandler = new Handler(context.getMainLooper());
            toastHandler.post(new PermissionToastTask(this));
        }
    }

    public void setPosition(BarPosition position) {
        this.position = position;
    }

    public BarPosition getPosition() {
        return position;
    }


    public void expand() {
        showPopup(false);
    }

    /**
     * Always uses the plain expand icon, never the update variant, and picks the side by x against
     * midX. ToolBarManager calls it when no item is active.
     */
    public void updateExpandIcon() {

        if (layoutParams.x < midX) {
            toolBarView.setImageDrawable(leftExpandDrawable);
        } else {
            toolBarView.setImageDrawable(rightExpandDrawable);
        }
    }

    /**
     * When dismiss is true, the popup closes itself after 2000 ms. Without a window token the
     * button is not attached yet, so the request is only remembered in pendingShow.
     * ToolBarLayoutListener repeats it with dismiss set to true. For example, with x = 100 and
     * midX = 540, the popup gets the left background, the left animation and Gravity.LEFT.
     */
    final void showPopup(boolean dismiss) {
        LogUtil.d("PopupToolBar", "showPop()=" + "postDismiss=" + dismiss);
        if (toolBarView.getWindowToken() == null) {
            // 尚未准备好，请稍后调用
            pendingShow = true;

        } else {
            // Keeps the panel exactly as tall as the button.
            popup.setHeight(toolBarView.getHeight());
            if (layoutParams.x < midX) {
                popup.setBackground(leftBgDrawable);
                popup.update();
                popup.getContentView().startAnimation(ToolBarResources.getLeftAnimationNoListener());
                popup.showAt(toolBarView, Gravity.LEFT);
                // The icon shows the update variant while FloatWindowController reports an active
                // item.
                if (FloatWindowController.getInstance().hasActiveItem()) {
                    toolBarView.setImageDrawable(leftExpandUpdateDrawable);
                } else {
                    toolBarView.setImageDrawable(leftExpandDrawable);
                }

            } else {
                popup.setBackground(rightBgDrawable);
                popup.update();
                popup.getContentView().startAnimation(ToolBarResources.getRightAnimationNoListener());
                popup.showAt(toolBarView, Gravity.RIGHT);
                if (FloatWindowController.getInstance().hasActiveItem()) {
                    toolBarView.setImageDrawable(rightExpandUpdateDrawable);
                } else {
                    toolBarView.setImageDrawable(rightExpandDrawable);
                }
            }
            if (dismiss) {
                // Posts PopupAutoCloseTask on the button's own message queue, so it runs on the UI
                // thread.
                toolBarView.postDelayed(new PopupAutoCloseTask(this), 2000);
            }
        }
    }


    /**
     * The window is removed only while the button is attached and was added. The popup is
     * dismissed in any case. added is not reset, so show() on this instance does nothing
     * afterwards.
     */
    public void destroy() {
        View view = toolBarView;
        if (view != null && view.getWindowToken() != null && added) {
            this.windowManager.removeView(view);
        }
        if (popup != null)
            popup.dismiss();
    }

    /**
     * Needs the popup from init(). The popup width is always WRAP_CONTENT and its height comes
     * from the height argument. rightContent is kept for the right-hand path on API 28 and up.
     */
    protected void attachPopupContent(View leftContent, View rightContent, int width, int height) {
        popup.setContent(leftContent, rightContent);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(height);
        popup.update();
    }

    protected void setTouchListener(View.OnTouchListener touch) {
        this.touchListener = touch;
    }

    /**
     * Collapses first, so an open panel is not left behind at the old spot. Each delta is cut
     * toward zero on every call: a drag sending dx = 0.6 each time never moves. Update failures,
     * such as a detached view, are caught and printed.
     */
    protected void moveBy(float dx, float dy) {
        try {
            collapse();
            layoutParams.x += (int) dx;
            layoutParams.y += (int) dy;
            windowManager.updateViewLayout(toolBarView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as moveBy, but sets absolute coordinates, truncated to int.
     */
    protected void moveTo(float x, float y) {
        try {
            collapse();
            layoutParams.x = (int) x;
            layoutParams.y = (int) y;
            windowManager.updateViewLayout(toolBarView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean isPopupShown() {
        return popup.isShown();
    }

    /**
     * An open panel closes with its animation. A closed one opens through expand(), which does not
     * close itself automatically.
     */
    protected void toggle() {
        if (popup.isShown()) {
            closeToolBar(true);
        } else {
            expand();
        }
    }


    protected void collapse() {
        closeToolBar(false);
    }

    /**
     * Does nothing while the popup is closed. The closing animation uses the
     * getLeft/getRightAnimation(this) variants, which take this window, unlike the NoListener ones
     * used for opening. The icon is reset before dismiss().
     */
    protected void closeToolBar(boolean animate) {
        LogUtil.d("FloatWindowCtrl", "-------closeToolBar()-------" + popup.isShown());
        if (popup.isShown()) {
            if (animate) {
                Animation anim = layoutParams.x < midX ? ToolBarResources.getLeftAnimation(this)
                        : ToolBarResources.getRightAnimation(this);
                popup.getContentView().startAnimation(anim);
            }
            applyIcon(false);
            popup.dismiss();
        }

    }

    protected void refreshIcon() {
        updateIcon();
    }

    /**
     * Chooses icons like updateIcon(), but takes the expanded state as an argument instead of
     * reading popup.isShown(). closeToolBar needs this because the popup still reports shown until
     * dismiss() runs.
     */
    private void applyIcon(boolean visible) {

        // The boundary cases set FIT_END or FIT_START so the icon sits at the screen edge.
        // NORMAL_POS does not reset the scale type, so the last boundary setting stays in place.
        switch (position) {
            case NORMAL_POS:
                if (FloatWindowController.getInstance().hasActiveItem()) {
                    if (!visible) {
                        toolBarView.setImageDrawable(mainUpdateDrawable);
                    } else if (layoutParams.x < midX) {
                        toolBarView.setImageDrawable(leftExpandUpdateDrawable);
                    } else {
                        toolBarView.setImageDrawable(rightExpandUpdateDrawable);
                    }
                } else {
                    if (!visible) {
                        toolBarView.setImageDrawable(mainDrawable);
                    } else if (layoutParams.x < midX) {
                        toolBarView.setImageDrawable(leftExpandDrawable);
                    } else {
                        toolBarView.setImageDrawable(rightExpandDrawable);
                    }
                }

                break;
            case LEFT_BOUNDARY_POS:
                toolBarView.setImageDrawable(leftHideDrawable);
                toolBarView.setScaleType(ImageView.ScaleType.FIT_END);

                break;
            case RIGHT_BOUNDARY_POS:
                toolBarView.setImageDrawable(rightHideDrawable);
                toolBarView.setScaleType(ImageView.ScaleType.FIT_START);
                break;
        }

    }

    /**
     * With an active item, a collapsed panel shows mainUpdateDrawable and an open one shows the
     * update expand icon for its side. Without one, the plain drawables are used the same way.
     */
    void updateIcon() {

        switch (position) {
            case NORMAL_POS:
                if (FloatWindowController.getInstance().hasActiveItem()) {
                    if (!popup.isShown()) {
                        toolBarView.setImageDrawable(mainUpdateDrawable);
                    } else if (layoutParams.x < midX) {
                        toolBarView.setImageDrawable(leftExpandUpdateDrawable);
                    } else {
                        toolBarView.setImageDrawable(rightExpandUpdateDrawable);
                    }
                } else {
                    if (!popup.isShown()) {
                        toolBarView.setImageDrawable(mainDrawable);
                    } else if (layoutParams.x < midX) {
                        toolBarView.setImageDrawable(leftExpandDrawable);
                    } else {
                        toolBarView.setImageDrawable(rightExpandDrawable);
                    }
                }

                break;
            case LEFT_BOUNDARY_POS:
                toolBarView.setImageDrawable(leftHideDrawable);
                toolBarView.setScaleType(ImageView.ScaleType.FIT_END);

                break;
            case RIGHT_BOUNDARY_POS:
                toolBarView.setImageDrawable(rightHideDrawable);
                toolBarView.setScaleType(ImageView.ScaleType.FIT_START);
                break;
        }
    }
}
