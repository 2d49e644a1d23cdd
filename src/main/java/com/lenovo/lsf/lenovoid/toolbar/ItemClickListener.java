/*
 * Forwards a click on any toolbar item view to that item's sendIntent, whatever view was clicked.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    private ToolBarItem item;
    final FloatToolBar owner;

    public ItemClickListener(FloatToolBar owner,
                             ToolBarItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        this.item.sendIntent();
    }
}
