// Stand-in for the Flurry analytics SDK. No analytics service is reachable here; init records
// nothing.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
	/**
	 * Empty here, unlike Flurry, which starts its agent with the key.
	 */
	public static void init(Context context, String apiKey) {
	}
}
