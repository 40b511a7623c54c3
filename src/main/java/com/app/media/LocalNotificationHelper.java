package com.app.media;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps, under its own name, when an activity of the app was last started.
 */
public class LocalNotificationHelper {

	private SharedPreferences preferences;

	public LocalNotificationHelper(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void onActivityStarted(Activity activity) {
		// Each start overwrites the last value with wall-clock milliseconds; apply() writes in the
		// background.
		preferences.edit().putLong("lastActivityStarted", System.currentTimeMillis()).apply();
	}
}
