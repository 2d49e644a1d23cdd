package com.lenovo.lsf.lenovoid.toolbar;

import com.lenovo.lsf.lenovoid.authresult.ToolbarTarget;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowCommand;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;

/**
 * Runnable bound to one toolbar item; a null field skips that half of the click, so the close item
 * only issues its command.
 */
class ToolBarClickTask implements Runnable {

	final ToolBarManager controller;

	FloatWindowCommand command;

	ToolbarTarget packageType;

	public ToolBarClickTask(ToolBarManager controller1, FloatWindowCommand command1, ToolbarTarget packageType1) {
		controller = controller1;
		command = command1;
		packageType = packageType1;
	}

	@Override
	public void run() {
		// The state update runs before the click command, so the item's update state is handled
		// before the command acts.
		if (packageType != null)
			controller.handleStateUpdate(packageType);
		if (command != null)
			FloatWindowController.getInstance().handleClick(command);
	}

}
