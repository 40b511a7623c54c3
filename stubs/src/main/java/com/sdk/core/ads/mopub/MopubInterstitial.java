// Stand-in for the MoPub interstitial of the ad SDK: its interstitials never fill.
package com.sdk.core.ads.mopub;

import com.sdk.core.ads.interstitial.InterstitialAd;
import com.sdk.core.ads.interstitial.InterstitialAdFactory;
import com.sdk.core.ads.interstitial.UnfilledInterstitial;

public class MopubInterstitial implements InterstitialAdFactory {
	public MopubInterstitial(String unitId) {
	}

	@Override
	public InterstitialAd create() {
		return new UnfilledInterstitial();
	}
}
