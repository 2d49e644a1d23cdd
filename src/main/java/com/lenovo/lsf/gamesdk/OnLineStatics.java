package com.lenovo.lsf.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.HashSet;
import java.util.Set;

/**
 * The game's online time: while any of its activities is started the game is in front. Coming to the
 * front reports the player alive; leaving it reports the seconds spent there.
 */
public class OnLineStatics implements Application.ActivityLifecycleCallbacks {
	private static final OnLineStatics instance = new OnLineStatics();
	private OnLineImpl listener;
	/** The activities started since init and not stopped yet (a splash started before init is not). */
	private final Set<Activity> started = new HashSet<Activity>();
	/**
	 * This is elapsedRealtime when the game last came to the front, and it is only valid while
	 * started is non-empty.
	 */
	private long since;

	public static OnLineStatics getInstance() {
		return instance;
	}

	/** Watches the game's activities from the next one started (the game calls this from onCreate). */
	public void init(Activity activity) {
		// Forgets activities counted before this init, so only ones started from now on count.
		started.clear();
		activity.getApplication().registerActivityLifecycleCallbacks(this);
	}

	public void setOnLineListener(OnLineImpl onLineListener) {
		listener = onLineListener;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// The first started activity marks the start of the front time and reports the player
		// alive.
		if (started.isEmpty()) {
			since = SystemClock.elapsedRealtime();
			if (listener != null) {
				listener.onReportAlive();
			}
		}
		// A set, so starting the same activity again without a stop counts it once.
		started.add(activity);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// remove is false for an activity started before init, so it cannot end the front time.
		// Seconds are truncated: 2999 ms gives "2".
		if (started.remove(activity) && started.isEmpty() && listener != null) {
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
