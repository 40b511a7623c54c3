// Stand-in for the AdColony video ad SDK. No ad network is reachable here; configuring it
// registers nothing.
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {
	/**
	 * Empty here; AdColony's configure sets up the app and its zones.
	 */
	public static void configure(Activity activity, String options, String appId, String... zoneIds) {
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
	}

	public static void pause() {
	}

	public static void resume(Activity activity) {
	}
}
