/*
 * Completes a popup opening that showPopup deferred. Both the flag and a window token are
 * required.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.view.ViewTreeObserver;

class ToolBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FloatToolBarWindow toolBar;
    ToolBarLayoutListener(FloatToolBarWindow toolBar){
        this.toolBar = toolBar;
    }
    @Override
    public void onGlobalLayout() {
        if (toolBar.pendingShow && toolBar.toolBarView.getWindowToken() != null) {
            // The flag is cleared before posting, so later layout passes do not queue the popup
            // again. It opens after 500 ms and closes itself later.
            toolBar.pendingShow = false;
            toolBar.toolBarView.postDelayed(new ShowDelayTask(this), 500);
        }
    }
}
