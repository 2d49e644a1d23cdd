/*
 * Runnable bound to one toolbar item: when run, it passes the item's ToolbarTarget to the
 * manager's handleStateUpdate and then sends the command to the FloatWindowController singleton's
 * handleClick.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import com.lenovo.lsf.lenovoid.authresult.ToolbarTarget;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowCommand;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;

class ToolBarClickTask implements Runnable {

	final ToolBarManager controller;

	FloatWindowCommand command;

	ToolbarTarget itemType;

	public ToolBarClickTask(ToolBarManager controller, FloatWindowCommand command, ToolbarTarget itemType) {
		this.controller = controller;
		this.command = command;
		this.itemType = itemType;
	}

	@Override
	public void run() {
		// Either step is skipped when its value is null; the close item has a null target.
		if (itemType != null)
			controller.handleStateUpdate(itemType);
		if (command != null)
			FloatWindowController.getInstance().handleClick(command);
	}

}
