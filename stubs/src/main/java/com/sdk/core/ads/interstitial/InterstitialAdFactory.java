// Stand-in for the ad SDK's interstitial factory interface.
package com.sdk.core.ads.interstitial;

public interface InterstitialAdFactory {
	InterstitialAd create();
}
