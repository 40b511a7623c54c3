// Stand-in for the ad SDK's provider interstitial factory: its interstitials never fill.
package com.sdk.core.ads.interstitial;

public class ProviderInterstitialFactory implements InterstitialAdFactory {
	public ProviderInterstitialFactory(String providerId) {
	}

	@Override
	public InterstitialAd create() {
		return new UnfilledInterstitial();
	}
}
