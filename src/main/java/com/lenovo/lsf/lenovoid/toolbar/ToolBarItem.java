/*
 * Base class for popup entries. Subclasses supply an id and a view, and sendIntent() fires the
 * optional PendingIntent unless shouldSkipIntent() returns true.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class ToolBarItem {
    private Context context;

    public ToolBarItem(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    public abstract int getId();

    public abstract View createView(ViewGroup parent);

    public PendingIntent getPendingIntent() {
        return null;
    }

    protected boolean shouldSkipIntent() {
        return false;
    }

    /**
     * A null PendingIntent does nothing. A canceled one is rethrown as a RuntimeException, so the
     * caller sees the failure.
     */
    public void sendIntent() {
        if (shouldSkipIntent()) {
            return;
        }
        PendingIntent pi = getPendingIntent();
        if (pi != null) {
            try {
                pi.send();
            } catch (PendingIntent.CanceledException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
