/*
 * Abstract toolbar that takes items in left/right pairs; CallBack lets a client create, prepare,
 * react to a selected pair and learn of closing.
 */
package com.lenovo.lsf.lenovoid.toolbar;

public abstract class ToolBar {

    public abstract void addItem(ToolBarItem leftItem, ToolBarItem rightItem);

    public interface CallBack {
        boolean onCreateToolBar(ToolBar tb);

        boolean onPrepareToolBar(ToolBar tb);

        boolean onToolBarItemSelected(ToolBarItem lItem, ToolBarItem rItem);

        void onToolBarClosed(ToolBar tb);
    }
}
