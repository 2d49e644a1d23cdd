/*
 * Shows a short hint toast asking for the overlay permission, at most once for the whole process
 * because of the static FloatToolBarWindow.toastShown. showPermissionToast posts it to the main
 * looper. It uses ToastUtils on API 26 and up and the platform Toast below that.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.os.Build;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.pop.utility.ToastUtils;

class PermissionToastTask implements Runnable{
    final FloatToolBarWindow toolBar;
    PermissionToastTask(FloatToolBarWindow toolBar){
        this.toolBar = toolBar;
    }
    @Override
    public void run() {
        if (!FloatToolBarWindow.toastShown) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                LogUtil.i("FloatWindowCtrl", "1---showToastPermission--showedToast = " + FloatToolBarWindow.toastShown);
                ToastUtils.makeText(toolBar.context,  "请在设置-应用权限管理中允许显示悬浮窗",Toast.LENGTH_SHORT).show();
            }else {
                LogUtil.i("FloatWindowCtrl", "2---showToastPermission--showedToast = " + FloatToolBarWindow.toastShown);

                    Toast.makeText(toolBar.context, "请在设置-应用权限管理中允许显示悬浮窗",
                            Toast.LENGTH_SHORT).show();

            }
            // Set after the first toast, so any later task posted by another window shows nothing.
            FloatToolBarWindow.toastShown = true;
        }

    }
}
