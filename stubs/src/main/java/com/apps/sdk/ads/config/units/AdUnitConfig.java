// Stand-in for the ad SDK's ad unit configuration: no unit is configured here.
package com.apps.sdk.ads.config.units;

import android.content.Context;

public class AdUnitConfig {
	public static String getInterstitialUnitId(Context context) {
		return null;
	}
}
