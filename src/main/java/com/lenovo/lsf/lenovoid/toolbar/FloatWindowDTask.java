package com.lenovo.lsf.lenovoid.toolbar;

/**
 * Runnable that calls initInMain on the manager, for posting to the main thread.
 */
class FloatWindowDTask implements Runnable {
	final ToolBarManager controller;

	FloatWindowDTask(ToolBarManager controller1) {
		controller = controller1;
	}

	@Override
	public void run() {
		controller.initInMain();
	}
}
