// Stand-in for the ad SDK's provider configuration: no provider id is configured here.
package com.sdk.core.ads.provider.config;

import android.content.Context;

public class ProviderIds {
	public static String getId(Context context) {
		return null;
	}
}
