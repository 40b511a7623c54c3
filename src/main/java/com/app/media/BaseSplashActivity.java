/*
 * Plugs app settings into the shared splash flow. The main-screen intent goes through
 * ComponentClassMap.redirectActivity, and whether ads are enabled comes from the application. The
 * step before the interstitial waits for point system V2 setup when the app uses it.
 */
package com.app.media;

import android.content.Intent;

import com.b.a.a.splash.SplashActivity;

/**
 * Splash of the app: opens the main screen and sets up point system V2 before the ad step.
 */
public class BaseSplashActivity extends SplashActivity {

	private MultiClipApplication getMultiClipApplication() {
		return (MultiClipApplication) getApplication();
	}

	@Override
	protected Intent newIntentToStartMainActivity() {
		return new Intent(this, ComponentClassMap.redirectActivity(BaseMainActivity.class));
	}

	@Override
	protected boolean isAdvertisementEnabled() {
		return getMultiClipApplication().isAdvertisementEnabled();
	}

	@Override
	protected void performExtraTasksBeforeInterstitialAd(final Runnable callback) {
		MultiClipApplication application = getMultiClipApplication();
		if (!application.shouldSupportPointSystemV2()) {
			callback.run();
			return;
		}
		// The callback runs on success and on failure alike, so a failed setup does not stall the
		// splash.
		application.setupPointManagerV2(new MultiClipApplication.SetupCallback() {
			@Override
			public void onSetupStarted() {
			}

			@Override
			public void onSetupFinished(boolean succeeded, int exitCode) {
				callback.run();
			}
		});
	}
}
