package com.lenovo.lsf.lenovoid.toolbar;

/**
 * Posted after an automatic expand: closes the item popup again.
 */
class PopupAutoCloseTask implements Runnable {
    final FloatToolBar2 toolBar;

    PopupAutoCloseTask(FloatToolBar2 toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void run() {
        toolBar.closeToolBar2(true);
    }
}
