/*
 * Floating-button ImageView that keeps the button in place when the display rotates. When a layout
 * change or configuration change is seen, it reads the display rotation. rotateTo then remaps
 * layoutParams x and y, swaps the shared screen size, and recomputes midX and the window's
 * rotation. refreshIcon() follows so the side-dependent icon matches the new position.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

class RotatableIconView extends ImageView {
    Matrix matrix = new Matrix();
    int rotation;
    final FloatToolBarWindow toolBar;
    public RotatableIconView(FloatToolBarWindow toolBar, Context context,int rotation) {
        super(context);
        this.toolBar = toolBar;
        this.rotation = rotation;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        LogUtil.d("PopupToolBar", "onLayout()=");
        // Runs only when the bounds changed. If the rotation is the same, rotateTo applies a
        // zero-degree turn and nothing moves.
        if (changed) {
            // 横竖屏切换了
            WindowManager wm = toolBar.windowManager;
            int toRotation = wm.getDefaultDisplay().getRotation();

            rotateTo(toRotation);
            toolBar.refreshIcon();

        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        LogUtil.d("PopupToolBar", "onConfigurationChanged()=");
        // Acts only while the view is shown and the rotation really differs from the stored one.
        if (isShown()) {
            Display display = toolBar.windowManager.getDefaultDisplay();
            // 横竖屏切换了
            if (display.getRotation() != rotation) {
                rotateTo(display.getRotation());
                toolBar.refreshIcon();
            }
        }
    }
    /**
     * @param toRotation 方法用途，获取显示器顺时针旋转多少 0,1,2,3 ，即 0 90 180
     *                   270
     */
    private void rotateTo(int toRotation) {
        matrix.reset();
        // Turns by minus the change in quarter turns. Example: from 0 to 1 on a 1080x1920 screen
        // gives -90°. The screen rect maps to (0,-1080,1920,0), so the shift is +1080 in y. A
        // point at (100,200) maps to (200,-100) and then to (200,980). The new size is 1920x1080
        // and midX becomes 960.
        matrix.setRotate(-(toRotation - rotation) * 90);
        RectF fullScreen = new RectF(0, 0, toolBar.screenWidth, toolBar.screenHeight);
        matrix.mapRect(fullScreen);
        matrix.postTranslate(0 - fullScreen.left, 0 - fullScreen.top);
        // 得到x,y
        float[] xy = new float[2];
        xy[0] = toolBar.layoutParams.x;
        xy[1] = toolBar.layoutParams.y;
        matrix.mapPoints(xy);
        toolBar.layoutParams.x = (int) xy[0];
        toolBar.layoutParams.y = (int) xy[1];

        toolBar.screenWidth = (int) fullScreen.width();
        toolBar.screenHeight = (int) fullScreen.height();
        toolBar.midX = toolBar.screenWidth / 2;

        // Both copies of the rotation must change together, or the next delta would be computed
        // from the wrong orientation.
        rotation = toRotation;
        toolBar.rotation = rotation;
    }
}
