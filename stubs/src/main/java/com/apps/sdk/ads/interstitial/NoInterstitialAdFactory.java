// Stand-in for the ad SDK's factory used when no ad network is configured: it makes no ad.
package com.apps.sdk.ads.interstitial;

public class NoInterstitialAdFactory implements InterstitialAdFactory {
	@Override
	public InterstitialAd create() {
		return null;
	}
}
