/*
 * Runnable posted by ToolBarLayoutListener that opens the popup with automatic closing.
 */
package com.lenovo.lsf.lenovoid.toolbar;

class ShowDelayTask implements Runnable {
    final ToolBarLayoutListener listener;
    ShowDelayTask(ToolBarLayoutListener listener){

        this.listener = listener;
    }

    @Override
    public void run() {
        listener.toolBar.showPopup(true);
    }
}
