/*
 * Fills the toolbar through the ToolBar.CallBack hooks: onCreateToolBar adds six entries in a
 * fixed order (gift, forum, strategy, VIP, mine, close), and the other callbacks only return fixed
 * values. For each of the first five entries it asks the FloatWindowController singleton whether
 * that ToolbarTarget is active, and picks the update icon if it is or the plain icon if not. Each
 * item carries its own ToolBarClickTask, which holds the manager and the matching
 * FloatWindowCommand and ToolbarTarget. A click therefore updates that target's state and then
 * forwards the command. Every resource lookup goes through the manager's context field.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.graphics.drawable.Drawable;

import com.lenovo.lsf.lenovoid.authresult.ToolbarTarget;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowCommand;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

class ToolBarItemBuilder implements ToolBar.CallBack {

	/**
	 * Manager whose context is used for every resource lookup, and which is handed to each click
	 * task.
	 */
	final ToolBarManager controller;

	ToolBarItemBuilder(ToolBarManager controller) {
		this.controller = controller;
	}

	/**
	 * Always returns true after adding six pairs; the entries are added in the order of the
	 * addItem calls below.
	 */
	@Override
	public boolean onCreateToolBar(ToolBar toolbar) {
		LogUtil.i("FloatWindowCtrl", "=onCreateToolBar \u521B\u5EFAtoolBar\u5E76\u6DFB\u52A0item \u8BBE\u7F6E\u70B9\u51FB\u4E8B\u4EF6");
		// Reassigned before each pair, so the two items of a pair share one Drawable instance.
		Drawable drawable;
		// Each entry is added as a pair of identical items
		if (FloatWindowController.getInstance().isItemActive(ToolbarTarget.GIFTPACKAGE)) {
			// Example: if isItemActive(GIFTPACKAGE) is true, both gift items get the gift_update
			// drawable; if it is false, both get the plain gift drawable.
			drawable = ToolBarResources.getGiftUpdateIcon(controller.context);
		} else {
			drawable = ToolBarResources.getGiftIcon(controller.context);
		}
		// Id, icon, title string id and click action are set through chained setters; the title id
		// is resolved from a string resource name.
		ToolBarItemView giftItem = new ToolBarItemView(controller.context);
		giftItem.setItemId(ToolBarResources.getGiftId(controller.context)).setIcon(drawable).setTitleRes(ResourceUtil.getStringId(controller.context, "com_lenovo_toolbar_label_gift")).setAction(new ToolBarClickTask(controller, FloatWindowCommand.COMMAND_GIFT, ToolbarTarget.GIFTPACKAGE));
		// The second item repeats the id, icon and title, but it gets its own ToolBarClickTask
		// with the same command and target.
		ToolBarItemView giftItem2 = new ToolBarItemView(controller.context);
		giftItem2.setItemId(ToolBarResources.getGiftId(controller.context)).setIcon(drawable).setTitleRes(ResourceUtil.getStringId(controller.context, "com_lenovo_toolbar_label_gift")).setAction(new ToolBarClickTask(controller, FloatWindowCommand.COMMAND_GIFT, ToolbarTarget.GIFTPACKAGE));
		toolbar.addItem(giftItem, giftItem2);
		// The same active-or-plain icon choice is made per entry, here for FORUM.
		if (FloatWindowController.getInstance().isItemActive(ToolbarTarget.FORUM)) {
			drawable = ToolBarResources.getForumUpdateIcon(controller.context);
		} else {
			drawable = ToolBarResources.getForumIcon(controller.context);
		}
		ToolBarItemView forumItem = new ToolBarItemView(controller.context);
		forumItem.setItemId(ToolBarResources.getForumId(controller.context)).setIcon(drawable).setTitleRes(ResourceUtil.getStringId(controller.context, "com_lenovo_toolbar_label_forum")).setAction(new ToolBarClickTask(controller, FloatWindowCommand.COMMAND_FORUM, ToolbarTarget.FORUM));
		ToolBarItemView forumItem2 = new ToolBarItemView(controller.context);
		forumItem2.setItemId(ToolBarResources.getForumId(controller.context)).setIcon(drawable).setTitleRes(ResourceUtil.getStringId(controller.context, "com_lenovo_toolbar_label_forum")).setAction(new ToolBarClickTask(controller, FloatWindowCommand.COMMAND_FORUM, ToolbarTarget.FORUM));
		toolbar.addItem(forumItem, forumItem2);
		// Strategy entry, chosen by the STRATEGY target's active state.
		if (FloatWindowController.getInstance().isItemActive(ToolbarTarget.STRATEGY)) {
			drawable = ToolBarResources.getStrategyUpdateIcon(controller.context);
		} else {
			drawable = ToolBarResources.getStrategyIcon(controller.context);
		}
		ToolBarItemView strategyItem = new ToolBarItemView(controller.context);
		strategyItem.setItemId(ToolBarResources.getStrategyId(controller.context)).setIcon(drawable).setTitleRes(ResourceUtil.getStringId(controller.context, "com_lenovo_toolbar_label_strategy")).setAction(new ToolBarClickTask(controller, FloatWindowCommand.COMMAND_STRATEGY, ToolbarTarget.STRATEGY));
		ToolBarItemView strategyItem2 = new ToolBarItemView(controller.context);
		strategyItem2.setItemId(ToolBarResources.getStrategyId(controller.context)).setIcon(drawable).setTitleRes(ResourceUtil.getStringId(controller.context, "com_lenovo_toolbar_label_strategy")).setAction(new ToolBarClickTask(controller, FloatWindowCommand.COMMAND_STRATEGY, ToolbarTarget.STRATEGY));
		toolbar.addItem(strategyItem, strategyItem2);
		// VIP entry, chosen by the VIP target's active state.
		if (FloatWindowController.getInstance().isItemActive(ToolbarTarget.VIP)) {
			drawable = ToolBarResources.getVipUpdateIcon(controller.context);
		} else {
			drawable = ToolBarResources.getVipIcon(controller.context);
		}
		ToolBarItemView vipItem = new ToolBarItemView(controller.context);
		vipItem.setItemId(ToolBarResources.getVipId(controller.context)).setIcon(drawable).setTitleRes(ResourceUtil.getStringId(controller.context, "com_lenovo_toolbar_label_vip")).setAction(new ToolBarClickTask(controller, FloatWindowCommand.COMMAND_VIP, ToolbarTarget.VIP));
		ToolBarItemView vipItem2 = new ToolBarItemView(controller.context);
		vipItem2.setItemId(ToolBarResources.getVipId(controller.context)).setIcon(drawable).setTitleRes(ResourceUtil.getStringId(controller.context, "com_lenovo_toolbar_label_vip")).setAction(new ToolBarClickTask(controller, FloatWindowCommand.COMMAND_VIP, ToolbarTarget.VIP));
		toolbar.addItem(vipItem, vipItem2);
		// Mine entry, chosen by the MINE target's active state.
		if (FloatWindowController.getInstance().isItemActive(ToolbarTarget.MINE)) {
			drawable = ToolBarResources.getMineUpdateIcon(controller.context);
		} else {
			drawable = ToolBarResources.getMineIcon(controller.context);
		}
		ToolBarItemView mineItem = new ToolBarItemView(controller.context);
		mineItem.setItemId(ToolBarResources.getMineId(controller.context)).setIcon(drawable).setTitleRes(ResourceUtil.getStringId(controller.context, "com_lenovo_toolbar_label_mine")).setAction(new ToolBarClickTask(controller, FloatWindowCommand.COMMAND_MINE, ToolbarTarget.MINE));
		ToolBarItemView mineItem2 = new ToolBarItemView(controller.context);
		mineItem2.setItemId(ToolBarResources.getMineId(controller.context)).setIcon(drawable).setTitleRes(ResourceUtil.getStringId(controller.context, "com_lenovo_toolbar_label_mine")).setAction(new ToolBarClickTask(controller, FloatWindowCommand.COMMAND_MINE, ToolbarTarget.MINE));
		toolbar.addItem(mineItem, mineItem2);
		// Close has no update-icon variant and passes a null ToolbarTarget, so clicking it never
		// touches item state.
		ToolBarItemView closeItem = new ToolBarItemView(controller.context);
		closeItem.setItemId(ToolBarResources.getCloseId(controller.context)).setIcon(ToolBarResources.getCloseIcon(controller.context)).setTitleRes(ResourceUtil.getStringId(controller.context, "com_lenovo_toolbar_id_close")).setAction(new ToolBarClickTask(controller, FloatWindowCommand.COMMAND_CLOSE, null));
		ToolBarItemView closeItem2 = new ToolBarItemView(controller.context);
		closeItem2.setItemId(ToolBarResources.getCloseId(controller.context)).setIcon(ToolBarResources.getCloseIcon(controller.context)).setTitleRes(ResourceUtil.getStringId(controller.context, "com_lenovo_toolbar_id_close")).setAction(new ToolBarClickTask(controller, FloatWindowCommand.COMMAND_CLOSE, null));
		// The close pair is added last, after the five content entries.
		toolbar.addItem(closeItem, closeItem2);
		return true;
	}

	/**
	 * Returns true without changing the toolbar.
	 */
	@Override
	public boolean onPrepareToolBar(ToolBar toolbar) {
		return true;
	}

	/**
	 * Returns false and does nothing with either item.
	 */
	@Override
	public boolean onToolBarItemSelected(ToolBarItem lItem, ToolBarItem rItem) {
		return false;
	}

	/**
	 * Does nothing when the toolbar closes.
	 */
	@Override
	public void onToolBarClosed(ToolBar toolbar) {
	}

}
