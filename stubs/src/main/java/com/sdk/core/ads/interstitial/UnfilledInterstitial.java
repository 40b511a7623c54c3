// Stand-in for an ad network's interstitial. No ad network is reachable here: a load reports
// failure on the main looper and show returns false.
package com.sdk.core.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnfilledInterstitial implements InterstitialAd {
	@Override
	public boolean load(Activity activity, final InterstitialAdLoadListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onFailed(UnfilledInterstitial.this);
			}
		});
		return true;
	}

	@Override
	public boolean isLoaded() {
		return false;
	}

	@Override
	public boolean show(Activity activity, InterstitialAdShowListener listener) {
		return false;
	}

	@Override
	public void close() {
	}
}
