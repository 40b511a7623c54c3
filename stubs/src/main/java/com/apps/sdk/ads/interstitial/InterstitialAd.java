// Stand-in for the ad SDK's splash interstitial interface.
package com.apps.sdk.ads.interstitial;

import android.app.Activity;

public interface InterstitialAd {
	boolean load(Activity activity, InterstitialAdLoadListener listener);

	boolean isLoaded();

	boolean show(Activity activity, InterstitialAdShowListener listener);

	void destroy();

	interface InterstitialAdLoadListener {
		void onAdLoaded(InterstitialAd interstitialAd);

		void onAdFailedToLoad(InterstitialAd interstitialAd);
	}

	interface InterstitialAdShowListener {
		void onAdShown(InterstitialAd interstitialAd);

		void onAdDismissed(InterstitialAd interstitialAd);
	}
}
