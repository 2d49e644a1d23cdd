/*
 * Each start with the show extra set queues a polling loop (AppCheckRunnable) on one worker
 * thread. In each round the loop asks isAppInForeground, which both decides whether the toolbar
 * may show and refreshes the task flag, then shows or releases the toolbar, then checks hasTask.
 * The flags are static and volatile so the loop thread sees writes made by onStartCommand on the
 * main thread. When the loop ends, exit releases the toolbar and stops the service, and onDestroy
 * then stops the worker.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.view.Display;
import android.view.WindowManager;

import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppCheckService extends Service {
	private static volatile boolean userLogined = false;
	int sdkVersion = Build.VERSION.SDK_INT;
	static volatile boolean showWindow = false;
	private ArrayList items = new ArrayList();
	private static volatile boolean mHasTask = false;
	private ActivityManager activityManager;
	private static volatile boolean mAppOnTop = false;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	@Override
	public void onCreate() {
		super.onCreate();
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system passes a null intent when it restarts a sticky service; the flags are then
		// left as they were and no loop is queued.
		if (intent == null) {
			return START_STICKY;
		}
		// A missing extra keeps the current value, since that value is passed as the default.
		userLogined = intent.getBooleanExtra("user_logined", userLogined);
		showWindow = intent.getBooleanExtra("show", showWindow);
		if (showWindow) {
			// Every start with show=true queues a loop on the service's one thread, so two such
			// starts run their loops one after the other.
			executor.execute(new AppCheckRunnable(this));
		}

		LogUtil.i("FloatWindowCtrl", "---AppCheckService  onStartCommand show ---" + showWindow);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * True only if the screen is not portrait, this package's process is in the foreground, the
	 * top activity belongs to this package and matches none of the listed class-name fragments,
	 * and show is set.
	 */
	final boolean isAppInForeground() {
		// Set before any early return, so a portrait screen or a null process list keeps the
		// polling loop alive.
		mHasTask = true;
		mAppOnTop = false;
		// 屏幕为竖屏，直接返回false
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Width below height means portrait, e.g. 1080x1920 returns false; a square or landscape
		// display goes on.
		if (null != display && display.getWidth() < display.getHeight()) {
			return false;
		}
		// get activity manager
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		if (null == appProcesses) {
			return false;
		}
		// get process info
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// check if it is in foreground
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& appProcess.processName.equals(getPackageName())) {

				List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
				ComponentName componentInfo = taskInfo.get(0).topActivity;

				// Matching uses contains, so any class whose name includes one of these fragments
				// hides the toolbar, as does a top activity from another package.
				if (componentInfo.getClassName().contains("com.lenovo.lsf.pay.ui") || componentInfo.getClassName().contains("PayOverLimitActivity") || componentInfo.getClassName().contains("com.lenovo.pay.mobile.ui.minewebview.HomeHtmlActivity")	|| componentInfo.getClassName().contains("com.lenovo.lsf.lenovoid.ui.minewebview.HomeHtmlActivity") || componentInfo.getClassName().contains("com.lenovo.lsf.pay.plugin.yixun")
						|| componentInfo.getClassName().contains("com.brinetec.android.plugin") || componentInfo.getClassName().contains("com.unionpay.uppay") || componentInfo.getClassName().contains("com.alipay.sdk")	|| componentInfo.getClassName().contains("com.alipay.android.app") || componentInfo.getClassName().contains("com.tencent.mm")|| (!componentInfo.getPackageName().contains(getPackageName()))) {
					mAppOnTop = false;

				} else {
					mAppOnTop = true;
				}
			}
			// Runs once for every listed process, matched or not, so the task flag is refreshed
			// whenever the list has entries; an empty list leaves it true.
			refreshTaskState();
		}

		return mAppOnTop && showWindow;

	}

	/**
	 * Stops at the first running task whose base activity is in this package; the flag turns true
	 * only if that task has an activity, and stays false when no task matches.
	 */
	private void refreshTaskState() {
		mHasTask = false;
		List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
		if (null != runningTasks) {
			for (int i = 0; i < runningTasks.size(); i++) {
				ActivityManager.RunningTaskInfo taskInfo = (ActivityManager.RunningTaskInfo) runningTasks
						.get(i);
				if ((null != taskInfo)
						&& (taskInfo.baseActivity.getPackageName().equals(getPackageName()))) {
					if (taskInfo.numActivities != 0) {
						mHasTask = true;
					}
					break;
				}
			}
		}
	}

	final boolean hasTask() {
		return mHasTask;
	}

	final void exit() {
		LogUtil.i("FloatWindowCtrl", "---AppCheckService exit ---");
		releaseToolBar();
		stopSelf();
	}

	final void releaseToolBar() {
		// Any exception from the toolbar manager is dropped, so the polling loop keeps running.
		try {
			// On API level 25, with a context held by FloatWindowController, that context is used;
			// otherwise this service is.
			if (sdkVersion == Build.VERSION_CODES.N_MR1 && FloatWindowController.getInstance().context!=null) {
				ToolBarManager.getInstance(FloatWindowController.getInstance().context).release();
			} else {
				ToolBarManager.getInstance(AppCheckService.this).release();
			}
		} catch (Exception e) {

		}

	}

	final void initToolBar() {
		try {
			if (sdkVersion == Build.VERSION_CODES.N_MR1 && FloatWindowController.getInstance().context!=null) {
				ToolBarManager.getInstance(FloatWindowController.getInstance().context).initInMain();
			} else {
				ToolBarManager.getInstance(AppCheckService.this).initInMain();
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void onDestroy() {
		// Interrupts a running loop's sleep and drops loops still queued.
		executor.shutdownNow();
		super.onDestroy();
		LogUtil.i("FloatWindowCtrl", "---AppCheckService onDestroy --show:" + showWindow);

	}
}
