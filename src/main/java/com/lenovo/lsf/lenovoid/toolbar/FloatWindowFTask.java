package com.lenovo.lsf.lenovoid.toolbar;

/**
 * Runnable that calls release on the manager, so it can be posted to run later.
 */
class FloatWindowFTask implements Runnable {
	final ToolBarManager controller;

	FloatWindowFTask(ToolBarManager controller1) {
		controller = controller1;
	}

	@Override
	public void run() {
		controller.release();
	}

}
