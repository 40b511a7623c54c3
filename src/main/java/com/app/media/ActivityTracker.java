package com.app.media;

import android.app.Activity;
import android.content.Context;

/**
 * Counts the application's started screens, so it knows whether one is in the foreground.
 */
public class ActivityTracker {
	private static ActivityTracker instance;
	private int started;

	public static synchronized ActivityTracker getInstance(Context context) {
		if (instance == null) {
			instance = new ActivityTracker();
		}
		return instance;
	}

	public synchronized void onActivityStarted(Activity activity) {
		started++;
	}

	public synchronized void onActivityStopped(Activity activity) {
		if (started > 0) started--;
	}
}
