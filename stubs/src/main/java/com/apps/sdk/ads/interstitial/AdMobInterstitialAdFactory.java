// Stand-in for the ad SDK's AdMob interstitial factory: its interstitials never fill.
package com.apps.sdk.ads.interstitial;

public class AdMobInterstitialAdFactory implements InterstitialAdFactory {
	public AdMobInterstitialAdFactory(String adUnitId) {
	}

	@Override
	public InterstitialAd create() {
		return new UnfilledInterstitialAd();
	}
}
