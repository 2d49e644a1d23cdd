package com.lenovo.lsf.lenovoid.toolbar;

/**
 * Posted after an automatic expand: closes the item popup again.
 */
class PopupAutoCloseTask implements Runnable {
    final FloatToolBarWindow toolBar;

    PopupAutoCloseTask(FloatToolBarWindow toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void run() {
        // Closes with animation; on a popup that is already closed it does nothing.
        toolBar.closeToolBar(true);
    }
}
