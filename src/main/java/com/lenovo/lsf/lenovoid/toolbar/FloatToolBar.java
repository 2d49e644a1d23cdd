/*
 * Holds toolbar items as parallel left/right lists, one pair per index, and drives a
 * FloatToolBarWindow that shows an icon and a popup of those items. Adding or removing a pair
 * marks the content stale; the next tap-driven refreshLayout rebuilds both rows before toggling
 * the popup. DragTouchListener calls snapToEdge, updateIcon and refreshIcon while the window is
 * dragged, and reads screenWidth and sWidth to decide docking.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.ArrayList;

class FloatToolBar extends ToolBar {
    private boolean itemChanged = false;
    /**
     * Index i here pairs with index i in rightItems; addItem and removeItem keep both lists the
     * same length.
     */
    private ArrayList leftItems = new ArrayList();
    private ArrayList rightItems = new ArrayList();
    private Context context;
    FloatToolBarWindow container;
    int screenWidth;
    private int toolBarHeight;
    private int toolBarWidth;
    /**
     * Edge zone width, equal to the toolbar height; being static, the last constructed toolbar
     * sets it for every reader.
     */
    static int sWidth;

    public FloatToolBar(Context context) {
        this.context = context;
        this.container = new FloatToolBarWindow(context);
        this.container.setTouchListener(new DragTouchListener(this));
        // Read once at construction, so it holds the width of that moment.
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.toolBarHeight = (int) context.getResources().getDimension(ResourceUtil.getDimenId(context, "com_lenovo_toolbar_height"));
        sWidth = this.toolBarHeight;
    }

    /**
     * Searches only leftItems by id and removes the same index from both lists; only the first
     * match goes, and an unknown id changes nothing.
     */
    void removeItem(int itemId) {
        for (int i = 0; i < this.leftItems.size(); i++)
            if (((ToolBarItem) this.leftItems.get(i)).getId() == itemId) {
                this.leftItems.remove(i);
                this.rightItems.remove(i);
                this.itemChanged = true;
                return;
            }

    }

    void refreshLayout() {
        LogUtil.i("123456", "toogleToolBar.itemChanged=" + this.itemChanged + "  toolBarWidth = " + this.toolBarWidth + "  toolBarHeight = " + this.toolBarHeight);
        // The content is rebuilt only after items were added or removed, and only while the popup is
        // closed, since a shown popup keeps its content. Otherwise the existing popup is just toggled.
        if (this.itemChanged && !this.container.isPopupShown()) {
            this.container.attachPopupContent(buildLeftLayout(), buildRightLayout(), this.toolBarWidth, this.toolBarHeight);
            this.itemChanged = false;
        }
        this.container.toggle();
    }

    final void refreshIcon() {
        this.container.refreshIcon();
    }

    final void updateIcon() {
        this.container.updateIcon();
    }

    protected void showBar() {
        this.container.init();
    }

    public void updateExpandIcon() {
        this.container.updateExpandIcon();
    }

    protected void dismissBar() {
        this.container.destroy();
    }

    /**
     * Counts pairs, not single items.
     */
    protected int getItemCount() {
        return this.leftItems.size();
    }

    /**
     * With sWidth 48 and screenWidth 1080: x=30 is left, x=1040 right, x=500 normal; x=48 and
     * x=1032 are still normal.
     */
    void snapToEdge(float x) {
        if (x < sWidth)
            this.container.setPosition(BarPosition.LEFT_BOUNDARY_POS);
        else if (x > this.screenWidth - sWidth)
            this.container.setPosition(BarPosition.RIGHT_BOUNDARY_POS);
        else
            this.container.setPosition(BarPosition.NORMAL_POS);
    }

    /**
     * Checks the left item, then the right item, at each index; a match on the left also sets its
     * right twin. Every item must be a ToolBarItemView or the cast fails.
     */
    public void setItemIcon(int itemId, Drawable drawable) {
        // Ends only through a return: past the end of the list or at the first match.
        for (int i = 0; ; i++) {
            if (i >= this.leftItems.size()) {
                return;
            }
            ToolBarItemView itemView = (ToolBarItemView) this.leftItems.get(i);
            if (itemView.getId() == itemId) {
                itemView.setIconImage(drawable);
                ((ToolBarItemView) this.rightItems.get(i)).setIconImage(drawable);
                return;
            } else {
                itemView = (ToolBarItemView) this.rightItems.get(i);
                if (itemView.getId() == itemId) {
                    itemView.setIconImage(drawable);
                    return;
                }
            }
        }
    }

    private View buildLeftLayout() {
        LinearLayout layout = new LinearLayout(this.context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int count = this.leftItems.size();
        // Width is height times item count, e.g. 3 pairs at 48 px give 144; buildRightLayout
        // writes the same value since both lists match in size.
        this.toolBarWidth = (this.toolBarHeight * count);
        // Each item wraps its width and fills the row's height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        for (int j = 0; j < count; j++) {
            ToolBarItem item = (ToolBarItem) this.leftItems.get(j);
            View itemView = item.createView(layout);
            // Every built view gets its own listener, so a click sends that item's intent.
            itemView.setOnClickListener(new ItemClickListener(this, item));
            layout.addView(itemView, params);
        }
        return layout;
    }


    private View buildRightLayout() {
        LinearLayout layout = new LinearLayout(this.context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int count = this.rightItems.size();
        this.toolBarWidth = (this.toolBarHeight * count);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        for (int j = 0; j < count; j++) {
            ToolBarItem item = (ToolBarItem) this.rightItems.get(j);
            View itemView = item.createView(layout);
            itemView.setOnClickListener(new ItemClickListener(this, item));
            layout.addView(itemView, params);
        }
        return layout;
    }

    @Override
    public void addItem(ToolBarItem leftItem, ToolBarItem rightItem) {
        // Marks the popup content stale so the next refreshLayout rebuilds it while the popup is
        // closed.
        this.itemChanged = true;
        this.leftItems.add(leftItem);
        this.rightItems.add(rightItem);
    }
}
