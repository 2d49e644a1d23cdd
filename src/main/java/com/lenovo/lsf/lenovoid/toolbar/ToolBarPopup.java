/*
 * Wraps a PopupWindow that shows the left-side panel beside the floating button, and tracks its
 * open state in the showing field. On API 28 and up the right-side panel is not a popup. It is a
 * separate overlay window added through the WindowManager, with parameters from
 * createLayoutParams, and dismiss() removes it again. setContent must run before showAt, because
 * the right path measures contentView.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

class ToolBarPopup {
    final FloatToolBarWindow toolBar;
    private PopupWindow popupWindow;
    private Drawable background;
    private int height;
    int statusBarHeight;
    private View contentView;
    private boolean showing;
    int shownGravity;

    public ToolBarPopup(FloatToolBarWindow toolBar) {
        this.toolBar = toolBar;
        // 90 px is the fallback when the system status_bar_height dimension is not found.
        statusBarHeight = 90;
        initPopup();
    }

    public void setWidth(int w) {
        if (popupWindow != null) {
            popupWindow.setWidth(w);
        }
    }

    public void update() {
        if (popupWindow != null) {
            popupWindow.update();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private void initPopup() {
        // getIdentifier returns 0 when the dimension is missing, so the fallback stays.
        int id = toolBar.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBarHeight = toolBar.context.getResources().getDimensionPixelSize(id);
        }
        popupWindow = new PopupWindow(toolBar.context);
        popupWindow.setBackgroundDrawable(toolBar.leftBgDrawable);
        popupWindow.setTouchable(true);
        // Not focusable, so key input stays with the app underneath the overlay.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
            // With decor attachment off, the popup's bounds are not clipped by its parent's decor
            // frame.
            popupWindow.setAttachedInDecor(false);
        }
    }

    final void setHeight(int height) {

        this.height = height;
        if (popupWindow != null)
            popupWindow.setHeight(this.height);
    }

    /**
     * Applies the drawable to both the popup and the right-hand content view, so the separate
     * panel on API 28 and up gets the side background too.
     */
    public void setBackground(Drawable background) {
        this.background = background;
        if (popupWindow != null)
            popupWindow.setBackgroundDrawable(this.background);
        if (contentView != null)
            contentView.setBackgroundDrawable(background);

    }

    public View getContentView() {
        return popupWindow.getContentView();
    }

    /**
     * leftContent becomes the popup's content while rightContent is tracked separately; the
     * right-side path on API 28 and up adds rightContent straight to the WindowManager.
     */
    public void setContent(View leftContent, View rightContent) {
        contentView = rightContent;
        if (popupWindow != null) {

            popupWindow.setContentView(leftContent);

        }
    }

    public boolean isShown() {
        return showing;
    }

    /**
     * Does nothing unless showing. On the right path for API 28 and up, contentView is also
     * removed from the WindowManager, matching the addView in showAt.
     */
    public void dismiss() {
        if (showing && popupWindow != null) {
            popupWindow.dismiss();
            if(shownGravity==Gravity.RIGHT){
                if(toolBar.sdkVersion>= Build.VERSION_CODES.P){
                    LogUtil.i("FloatWindowCtrl","---MyPopupWindow  dismiss--");
                    toolBar.windowManager.removeView(contentView);
                }
            }
            showing = false;
        }
    }

    /**
     * @param gravity 指定View的什么位置
     */
    public void showAt(View toolBarView, int gravity) {
        // Recorded before the showing check, so dismiss() acts on the gravity most recently passed
        // in, even when this call shows nothing.
        shownGravity = gravity;
        LogUtil.i("FloatWindowCtrl","---MyPopupWindow  showAtLocation--Width = "+toolBarView.getWidth());
        LogUtil.i("FloatWindowCtrl","---MyPopupWindow  showAtLocation--1");
        try{
            if (!showing) {
                LogUtil.i("FloatWindowCtrl","---MyPopupWindow  showAtLocation--2");
                if (gravity == Gravity.LEFT) {
                    LogUtil.i("FloatWindowCtrl","---MyPopupWindow  showAtLocation--3");
                    popupWindow.showAtLocation(toolBarView, Gravity.LEFT, toolBarView.getWidth(), 0);
                }

                if (gravity == Gravity.RIGHT) {
                    if(toolBar.sdkVersion>= Build.VERSION_CODES.P){
                        LogUtil.i("FloatWindowCtrl","---MyPopupWindow  showAtLocation--4");
                        // Measuring with UNSPECIFIED gives the panel's natural width. x is the
                        // button's screen x minus that width, so the panel ends at the button's
                        // left edge. For example, a button at 900 and a width of 400 give lp.x =
                        // 500. y matches the button's window.
                        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        int contentWidth = contentView.getMeasuredWidth();
                        WindowManager.LayoutParams lp = toolBar.createLayoutParams();
                        /* 设置popup要显示的位置，相对于当前View */
                        int[] toolBarLocation = new int[2];
                        toolBarView.getLocationOnScreen(toolBarLocation);
                        lp.x = toolBarLocation[0]-contentWidth;
                        lp.y = toolBar.layoutParams.y;
                        toolBar.windowManager.addView(contentView, lp);
                    }else {
                        LogUtil.i("FloatWindowCtrl","---MyPopupWindow  showAtLocation--5");
                        popupWindow.showAtLocation(toolBarView, Gravity.RIGHT, toolBarView.getWidth(), 0);
                    }
                }
                // Only reached after the show call returns. If it throws, the exception is
                // swallowed and showing stays false.
                showing = true;
            }
        }catch (Exception e){

        }


    }


}
