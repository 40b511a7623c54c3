/*
 * Runs InterstitialPresenter and RetryingInterstitialPresenter against a scheduler built with its
 * default timings and a fake interstitial whose loading the test controls. The tests count how
 * often the presenter reports that the splash may finish. The expected times show the defaults
 * acting as a 1000 ms present delay, a 2000 ms no-ad deadline and a 5000 ms request timeout.
 * Binding follows the same order as the scheduler tests: scheduler first, then the presenter.
 */
package com.b.a.a.splash.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.apps.sdk.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashPresentersTest {

	/** An interstitial that fills when the test says so. */
	static class FakeAd implements InterstitialAd {
		boolean loaded, destroyed;
		InterstitialAdLoadListener loadListener;
		InterstitialAdShowListener showListener;

		public boolean load(Activity activity, InterstitialAdLoadListener listener) { loadListener = listener; return true; }
		public boolean isLoaded() { return loaded; }
		public boolean show(Activity activity, InterstitialAdShowListener listener) { showListener = listener; return true; }
		public void destroy() { destroyed = true; }
		/**
		 * Marks the ad loaded before calling the stored load listener. It needs load to have been
		 * called first, otherwise loadListener is null.
		 */
		void fill() { loaded = true; loadListener.onAdLoaded(this); }
	}

	private int finished;
	/**
	 * Counts finish reports; each test expects at most one.
	 */
	private final SplashPresenter.SplashPresenterListener listener = () -> finished++;

	private static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Binds the way SplashActivityBase does: scheduler first, then the presenter. */
	private static void bind(SplashPresenter presenter) {
		SplashActivityScheduler scheduler = new SplashActivityScheduler();
		scheduler.start();
		scheduler.setPresenter(presenter);
		presenter.attachScheduler(scheduler);
	}

	@Test
	public void interstitialThatFailsToLoadLetsMainStartAtTheNoAdDeadline() {
		FakeAd ad = new FakeAd();
		bind(new InterstitialPresenter(null, ad, listener));
		// A failed load lets the splash finish at the 2000 ms deadline and destroys the ad.
		ad.loadListener.onAdFailedToLoad(ad);
		advance(2000);
		assertEquals(1, finished);
		assertTrue(ad.destroyed);
	}

	@Test
	public void loadedInterstitialIsShownAndMainWaitsForItsDismissal() {
		FakeAd ad = new FakeAd();
		bind(new InterstitialPresenter(null, ad, listener));
		ad.fill();
		// Even a filled ad is not shown before 1000 ms, so showListener stays null until then.
		advance(999);
		assertEquals(null, ad.showListener);
		advance(1);
		ad.showListener.onAdShown(ad);
		// Once the ad is shown no timeout finishes the splash, and only its dismissal does.
		advance(10000);
		assertEquals(0, finished);
		ad.showListener.onAdDismissed(ad);
		assertEquals(1, finished);
	}

	@Test
	public void retryingPresenterWithoutAnyAdStartsMainAtTheNoAdDeadline() {
		// With a null ad the retrying presenter still finishes at the 2000 ms deadline.
		bind(new RetryingInterstitialPresenter(null, null, "splash", false, listener));
		advance(2000);
		assertEquals(1, finished);
	}

	@Test
	public void retryingPresenterShowsTheLoadedLiveAdAndStartsMainOnDismissal() {
		FakeAd ad = new FakeAd();
		bind(new RetryingInterstitialPresenter(null, ad, "splash", false, listener));
		ad.fill();
		advance(1000);
		ad.showListener.onAdDismissed(ad);
		assertEquals(1, finished);
		assertTrue(ad.destroyed);
	}

	@Test
	public void retryingPresenterGivesUpOnAnAdStillLoadingAtTheRequestTimeout() {
		FakeAd ad = new FakeAd();
		bind(new RetryingInterstitialPresenter(null, ad, "splash", false, listener));
		// An ad that never fills brings nothing through 4999 ms, then a finish at 5000 ms without
		// show ever being called.
		advance(4999);
		assertEquals(0, finished);
		advance(1);
		assertEquals(1, finished);
		assertEquals(null, ad.showListener);
	}
}
