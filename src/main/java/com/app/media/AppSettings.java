package com.app.media;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored app settings. The feature-unlock flag is only read here; nothing in the app sets it.
 */
public class AppSettings {

	private static final AppSettings instance = new AppSettings();

	public static AppSettings getInstance() {
		return instance;
	}

	public static void initialize(Context context) {
		instance.preferences = context.getApplicationContext().getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
	}

	private SharedPreferences preferences;

	public boolean isFeatureUnlocked() {
		return preferences != null && preferences.getBoolean("featureUnlocked", false);
	}
}
