package com.app.media.ads;

import android.content.Context;
import android.content.Intent;

import app.playlist.activity.VideoPlayActivity;

import com.playback.library.player.NotificationHost;

/**
 * Made once by the application; owns the notification manager that the player service posts with,
 * whose notification opens the player on what it plays.
 * No ad SDK here follows the playing screen, so its resume and pause pass.
 */
public class AdSdkInitializer {
	private static AdSdkInitializer instance;
	/**
	 * Made when the class loads, not in initialize(), so it exists even before initialize() runs.
	 */
	private static final NotificationHost.NotificationManager notificationManager = new NotificationHost.NotificationManager() {
		@Override
		protected Intent createContentIntent(Context context) {
			// The notification always opens the player screen.
			return VideoPlayActivity.createViewIntent(context);
		}
	};

	/**
	 * Calling it again keeps the first instance; getInstance() returns null until it has run.
	 */
	public static synchronized void initialize(Context context) {
		if (instance == null) {
			instance = new AdSdkInitializer();
		}
	}

	public static synchronized AdSdkInitializer getInstance() {
		return instance;
	}

	public static NotificationHost.NotificationManager getNotificationManager() {
		return notificationManager;
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
