/*
 * A toolbar item set up with chained setters that lazily creates one cached view: an icon above a
 * single-line title whose text changes color while pressed. An optional Runnable is run by
 * shouldSkipIntent, which then returns true, and setIconImage changes the icon of the built view.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ToolBarItemView extends ToolBarItem {

    private Drawable icon;

    private ImageView iconView;

    private CharSequence title;

    private int id;

    private Runnable action;

    private View view;

    private PendingIntent pendingIntent;

    public ToolBarItemView(Context context) {
        super(context);
    }

    /**
     * Each setter returns this so calls can be chained.
     */
    public ToolBarItemView setItemId(int Id) {
        id = Id;
        return this;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public ToolBarItemView setAction(Runnable action) {
        this.action = action;
        return this;
    }

    /**
     * With an action set, it runs on each call and the result is true; without one the result is
     * false.
     */
    @Override
    protected boolean shouldSkipIntent() {
        if (action != null) {
            action.run();
            return true;
        }
        return false;
    }

    public ToolBarItemView setTitleRes(int resId) {
        // Resolves the text through the item's own context.
        return setTitle(getContext().getText(resId));
    }

    public ToolBarItemView setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * Read only when the view is first built; after that, change the icon with setIconImage.
     */
    public ToolBarItemView setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Works only after createView, since iconView is assigned in buildView.
     */
    public void setIconImage(Drawable icon){
        iconView.setImageDrawable(icon);
    }

    @Override
    public View createView(ViewGroup root) {
        return buildView(getContext());
    }

    private View buildView(Context context) {
        View itemView;
        // The view is cached, so repeated calls return the same instance, taken out of the layout
        // it was in so that a rebuilt popup can hold it. The root argument is never used.
        if (this.view != null) {
            itemView = this.view;
            if (itemView.getParent() != null)
                ((ViewGroup) itemView.getParent()).removeView(itemView);
        } else {
            LinearLayout layout = new LinearLayout(context);
            itemView = layout;
            // Vertical layout with centered content; the title sits at the bottom, centered
            // horizontally.
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            this.iconView = new ImageView(context);
            // Weight 0 keeps the icon at its natural size.
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0F);
            this.iconView.setImageDrawable(this.icon);
            layout.addView(this.iconView, iconParams);
            TextView titleView = new TextView(context);
            // Size is in scaled pixels, the default unit of this setter.
            titleView.setTextSize(12.0F);
            titleView.setSingleLine();
            titleView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            titleView.setText(this.title);
            // Sets the width to three ems; with single-line mode set above, a longer title stays
            // on one line.
            titleView.setEms(3);
            // The pressed state must come first, because the empty state set matches every state.
            // Any other state gets white.
            ColorStateList textColors = new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_pressed}, new int[0]}, new int[]{
                    -24508, Color.WHITE});
            titleView.setTextColor(textColors);
            layout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Cached here, which makes the branch above taken on every later call.
            this.view = itemView;
        }
        return itemView;
    }
}
