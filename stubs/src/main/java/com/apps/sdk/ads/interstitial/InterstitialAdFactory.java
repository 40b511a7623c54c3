// Stand-in for the ad SDK's splash interstitial factory interface.
package com.apps.sdk.ads.interstitial;

public interface InterstitialAdFactory {
	InterstitialAd create();
}
