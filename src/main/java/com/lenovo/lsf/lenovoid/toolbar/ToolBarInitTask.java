/*
 * Runnable that, when run, calls initInMain on the ToolBarManager it was given.
 */
package com.lenovo.lsf.lenovoid.toolbar;

class ToolBarInitTask implements Runnable {
	final ToolBarManager controller;

	ToolBarInitTask(ToolBarManager controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.initInMain();
	}
}
