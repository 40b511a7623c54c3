// Stand-in for the AdMob interstitial of the ad SDK: it never fills.
package com.sdk.core.ads.interstitial;

public class AdmobInterstitial extends UnfilledInterstitial {
	public AdmobInterstitial(String unitId) {
	}
}
