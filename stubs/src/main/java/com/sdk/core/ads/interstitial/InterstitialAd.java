// Stand-in for the ad SDK's interstitial ad interface.
package com.sdk.core.ads.interstitial;

import android.app.Activity;

public interface InterstitialAd {
	boolean load(Activity activity, InterstitialAdLoadListener listener);

	boolean isLoaded();

	boolean show(Activity activity, InterstitialAdShowListener listener);

	void close();

	interface InterstitialAdLoadListener {
		void onLoaded(InterstitialAd sender);

		void onFailed(InterstitialAd sender);
	}

	interface InterstitialAdShowListener {
		void onStarted(InterstitialAd sender);

		void onFinished(InterstitialAd sender);
	}
}
