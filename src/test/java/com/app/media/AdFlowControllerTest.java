/*
 * Checks AdFlowController.runAfterAd with an interstitial that loads at once and stays up until
 * the test ends it. The action runs once after the ad finishes, even when the finish is reported
 * twice. Once the ad is done, a second action runs at once.
 */
package com.app.media;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.drasator.core.app.AdController;
import com.sdk.core.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdFlowControllerTest {

	/** An interstitial that fills at once and stays up until the test closes it. */
	static class FilledInterstitial implements InterstitialAd {
		/**
		 * Set by show, and called by the test to end the ad.
		 */
		InterstitialAdShowListener showListener;

		/**
		 * Fills at once by calling onLoaded before returning.
		 */
		public boolean load(Activity activity, InterstitialAdLoadListener listener) { listener.onLoaded(this); return true; }
		public boolean isLoaded() { return true; }
		public boolean show(Activity activity, InterstitialAdShowListener listener) { showListener = listener; return true; }
		public void close() {}
	}

	@Test
	public void runAfterAdRunsItsActionOnceWhenTheAdFinishesOrAtOnceWithoutAnAd() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final FilledInterstitial ad = new FilledInterstitial();
		AdFlowController flow = new AdFlowController(() -> ad, new AdController.AdHost() {
			public Activity getActivity() { return activity; }
			public void openStore() {}
			public void onAdFinished() {}
		}, "flow");
		// no evaluation dialog, so the interstitial is chosen
		flow.getAdController().setEvaluationText(AdController.EvaluationDialogText.getDefaults());
		flow.onStartAds();

		// Separate counters tell the two actions apart.
		final int[] runs = new int[2];
		flow.runAfterAd(activity, () -> runs[0]++);
		assertEquals(0, runs[0]);
		// The finish is reported twice, yet the counter must end at 1.
		ad.showListener.onFinished(ad);
		ad.showListener.onFinished(ad);
		assertEquals(1, runs[0]);

		flow.runAfterAd(activity, () -> runs[1]++);
		// With the ad already finished, the new action runs at once and the first does not run
		// again.
		assertEquals(1, runs[1]);
		assertEquals(1, runs[0]);
	}
}
