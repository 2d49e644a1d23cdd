package com.lenovo.lsf.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;


/**
 * The game's online time: while any of its activities is started the game is in front. Coming to the
 * front reports the player alive; leaving it reports the seconds spent there.
 */
public class OnLineStatics implements Application.ActivityLifecycleCallbacks {
	private static final OnLineStatics instance = new OnLineStatics();
	private OnLineImpl listener;
	private int started;
	private long since;

	public static OnLineStatics getInstance() {
		return instance;
	}

	/** Watches the game's activities from the next one started (the game calls this from onCreate). */
	public void init(Activity activity) {
		started = 0;
		activity.getApplication().registerActivityLifecycleCallbacks(this);
	}

	public void setOnLineListener(OnLineImpl onLineListener) {
		listener = onLineListener;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		if (started++ == 0) {
			since = SystemClock.elapsedRealtime();
			if (listener != null) {
				listener.onReportAlive();
			}
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (started > 0 && --started == 0 && listener != null) {
			listener.onReportDuration(String.valueOf((SystemClock.elapsedRealtime() - since) / 1000));
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
