/*
 * Polls the service every 500 ms while its static show flag is set, showing the toolbar whenever
 * the app is in front and releasing it otherwise.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

class AppCheckRunnable implements Runnable {
    final AppCheckService service;

    AppCheckRunnable(AppCheckService service) {
        this.service = service;
    }

    @Override
    public void run() {
        while (AppCheckService.showWindow) {
            if (this.service.isAppInForeground()) {
                this.service.initToolBar();
            } else {
                this.service.releaseToolBar();
            }
            // isAppInForeground refreshes this flag first, so the loop also stops, and the service
            // exits, once the refresh finds no task of this package with activities.
            if (!this.service.hasTask())
                break;
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
            }
        }
        LogUtil.d("AppCheckService", "exit");
        this.service.exit();
    }
}
