package com.b.a.g.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Launches the home icon app for an app id; it returns through a "homeiconret" URI.
 */
public class AppLauncher {

	private static Intent newIntent(String appId) {
		Uri.Builder uri = new Uri.Builder().scheme("homeicon").authority("launch");
		if (appId != null) {
			uri.appendQueryParameter("appId", appId);
		}
		return new Intent(Intent.ACTION_VIEW, uri.build());
	}

	public static boolean isInstalled(Context context) {
		// The intent is resolved without an app id, so this only checks that some activity handles
		// the launch URI.
		return newIntent(null).resolveActivity(context.getPackageManager()) != null;
	}

	public static void launch(Context context, String appId) {
		Intent intent = newIntent(appId);
		if (!(context instanceof android.app.Activity)) {
			// Starting an activity from a non-Activity context needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
