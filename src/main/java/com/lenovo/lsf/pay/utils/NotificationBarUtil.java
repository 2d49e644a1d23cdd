/*
 * Switches the status bar icons between dark and light through one shared instance, by toggling a
 * single system UI visibility flag on the window's decor view.
 */
package com.lenovo.lsf.pay.utils;

import android.view.View;
import android.view.Window;

/**
 * Light or dark status bar icons.
 */
public class NotificationBarUtil {
    private static final NotificationBarUtil INSTANCE = new NotificationBarUtil();

    public static NotificationBarUtil getInstance() {
        return INSTANCE;
    }

    public void setDarkStatus(Window window, boolean dark) {
        View decor = window.getDecorView();
        // The current flags are read first so every other visibility flag stays as it was; only
        // the light-status-bar bit is set (dark icons) or cleared.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
