package com.app.media;

import android.app.Activity;
import android.util.Log;

/**
 * Logs the lifecycle events that screens report (1 create, 2 destroy, 3 start, 4 stop,
 * 5 resume, 6 pause).
 */
public class EventLogger {
	private static final EventLogger instance = new EventLogger();

	/**
	 * One shared instance; it keeps no state and only writes to the log.
	 */
	public static EventLogger getInstance() {
		return instance;
	}

	public void record(Activity activity, int event) {
		// The event number is logged as is, with no mapping to a name.
		Log.d(LogTagHolder.TAG, activity.getClass().getSimpleName() + " event " + event);
	}
}
