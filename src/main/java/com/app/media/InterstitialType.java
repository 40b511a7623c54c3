package com.app.media;

/**
 * Where an interstitial ad is shown.
 */
public enum InterstitialType {
	Backflip, Middleflip, Exit
}
