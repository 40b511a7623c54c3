// Stand-in for the ad SDK's Configured interstitial factory: its interstitials never fill.
package com.apps.sdk.ads.interstitial;

public class ConfiguredInterstitialAdFactory implements InterstitialAdFactory {
	public ConfiguredInterstitialAdFactory(String adUnitId) {
	}

	@Override
	public InterstitialAd create() {
		return new UnfilledInterstitialAd();
	}
}
