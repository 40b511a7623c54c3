/*
 * One shared instance holds two switches and an API key. Both switches stay false until initialize
 * reads them from resources, and the key stays null until setApiKey is called.
 */
package com.drasator.core.app.analytics;

import android.content.Context;

import com.app.core.res.R;

/**
 * Flurry analytics switches, read from boolean resources, and the API key in use.
 */
public class FlurryConfig {

	private static final FlurryConfig instance = new FlurryConfig();

	public static FlurryConfig getInstance() {
		return instance;
	}

	public static void initialize(Context context) {
		// initialize writes into the shared instance, so any switch read before this call returns
		// its default, false.
		instance.enabled = context.getResources().getBoolean(R.bool.flurry_enabled);
		instance.sdkInitEnabled = context.getResources().getBoolean(R.bool.flurry_sdk_init_enabled);
	}

	private boolean enabled;
	private boolean sdkInitEnabled;
	private String apiKey;

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isSdkInitEnabled() {
		return sdkInitEnabled;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}
}
