package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.os.Bundle;

import com.lenovo.pop.utility.ResourceProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the login and registration screens: resource look-ups by name, the screen's title, and
 * the list of open screens that closeAllActivity finishes together once the flow is done.
 */
public class BaseActivity extends Activity {

	/**
	 * Static, so it spans every screen of the flow; an entry stays until onDestroy runs or
	 * closeAllActivity clears it.
	 */
	private static final List<Activity> openActivities = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openActivities.add(this);
		String title = getCustomTitle();
		if (title != null) {
			setTitle(title);
		}
	}

	@Override
	protected void onDestroy() {
		openActivities.remove(this);
		super.onDestroy();
	}

	/** An id resource, looked up by its name as given. */
	protected int id(String name) {
		return ResourceProxy.getIdentifier(this, "id", name);
	}

	/** A string resource; the name gets the "com_lenovo_lsf_" prefix. */
	protected int stringInternal(String name) {
		return ResourceProxy.getIdentifier(this, "string", name);
	}

	/** The title shown for this screen, or null to keep the default. */
	public String getCustomTitle() {
		// Subclasses override this to set their title in onCreate.
		return null;
	}

	void closeAllActivity() {
		// A copy is walked so removals in onDestroy cannot change the list mid-loop.
		for (Activity activity : new ArrayList<Activity>(openActivities)) {
			activity.finish();
		}
		// Cleared at once, before the finished screens reach onDestroy; their later remove calls
		// find nothing.
		openActivities.clear();
	}
}
