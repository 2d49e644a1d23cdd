/*
 * Drags the floating toolbar window with the finger and, on release, either docks it at a screen
 * edge or, for a tap, toggles the popup or restores the normal position. Movement is applied as
 * deltas between successive events.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.view.MotionEvent;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

class DragTouchListener implements View.OnTouchListener {
    /**
     * Raw screen position of the last applied move; it only advances once a move passes the
     * threshold, so small moves add up.
     */
    private float downX;
    private float downY;
    private boolean dragging;
    final FloatToolBar owner;
    /**
     * Touch point inside the view at ACTION_DOWN, used to keep that offset when docking.
     */
    private float touchX;
    private float touchY;

    DragTouchListener(FloatToolBar owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        int action = event.getAction();
        LogUtil.i("123456", "action=" + action);

        if (action == MotionEvent.ACTION_DOWN) {
            this.downX = rawX;
            this.downY = rawY;
            this.touchX = event.getX();
            this.touchY = event.getY();
            this.dragging = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Dragging starts past 10 px on either axis: down at x=100, a move to 108 does
            // nothing, a move to 111 begins dragging.
            if ((Math.abs(rawX - this.downX) > 10.0F) || (Math.abs(rawY - this.downY) > 10.0F)) {
                if (!this.dragging) {
                    this.dragging = true;
                    this.owner.snapToEdge(rawX);
                    this.owner.updateIcon();
                }
                this.owner.snapToEdge(rawX);
                this.owner.updateIcon();
                this.owner.container.moveBy(rawX - this.downX, rawY - this.downY);//手指移动后控件的新位置
                this.downX = rawX;
                this.downY = rawY;
                LogUtil.i("123456", "currX=" + rawX + "====currY=" + rawY);
                LogUtil.i("123456", "touchX=" + this.touchX + "====touchY=" + this.touchY);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (this.dragging) {
                this.owner.snapToEdge(rawX);
                // Docking applies only inside the edge zones, moving to x=0 or x=screenWidth with
                // y=rawY-touchY so the finger keeps its offset in the view; elsewhere the window
                // stays where the last move left it.
                if (rawX < FloatToolBar.sWidth)
                    this.owner.container.moveTo(0.0F, rawY - this.touchY);
                else if (rawX > this.owner.screenWidth - FloatToolBar.sWidth)
                    this.owner.container.moveTo(this.owner.screenWidth, rawY - this.touchY);
                this.owner.refreshIcon();
            } else {
                LogUtil.i("123456", "containerView.getShowPos()=" + this.owner.container.getPosition());
                if (this.owner.container.getPosition() == BarPosition.NORMAL_POS) {
                    this.owner.refreshLayout();
                } else {
                    this.owner.container.setPosition(BarPosition.NORMAL_POS);
                    this.owner.refreshIcon();
                }
            }
        }

        // Consuming every event, ACTION_DOWN included, keeps the later move and up events coming
        // to this listener.
        return true;
    }
}
