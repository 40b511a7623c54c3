// Stand-in for the Flurry banner SDK's ad space lookup: no ad space is configured here.
package com.drasator.core.app.flurry.banner;

import android.content.Context;

public class FlurryAdSpaceProvider {
	public static String getAdSpace(Context context) {
		return null;
	}
}
