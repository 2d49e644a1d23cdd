/*
 * Runnable that, when run, calls release on the ToolBarManager it was given.
 */
package com.lenovo.lsf.lenovoid.toolbar;

class ToolBarReleaseTask implements Runnable {
	final ToolBarManager controller;

	ToolBarReleaseTask(ToolBarManager controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.release();
	}

}
