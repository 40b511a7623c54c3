// Stand-in for the ad SDK's MoPub interstitial factory: its interstitials never fill.
package com.apps.sdk.ads.mopub;

import com.apps.sdk.ads.interstitial.InterstitialAd;
import com.apps.sdk.ads.interstitial.InterstitialAdFactory;
import com.apps.sdk.ads.interstitial.UnfilledInterstitialAd;

public class MoPubInterstitialAdFactory implements InterstitialAdFactory {
	public MoPubInterstitialAdFactory(String adUnitId) {
	}

	@Override
	public InterstitialAd create() {
		return new UnfilledInterstitialAd();
	}
}
