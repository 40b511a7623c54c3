/*
 * Adapts one InterstitialAd to the scheduler. attachScheduler starts the load and reports the ad
 * as requested or absent. Load results, show results and dismissal then update the scheduler's ad
 * state. The scheduler in turn calls presentIfAvailable, presentNow or startMainActivity; the last
 * destroys the ad before notifying the listener.
 */
package com.b.a.a.splash.presenter;

import android.app.Activity;

import com.apps.sdk.ads.interstitial.InterstitialAd;

public class InterstitialPresenter implements InterstitialAd.InterstitialAdLoadListener, InterstitialAd.InterstitialAdShowListener, SplashPresenter {
	private Activity activity;
	private InterstitialAd interstitial;
	private SplashActivityScheduler scheduler;
	private SplashPresenterListener listener;

	private InterstitialPresenter() {
	}

	public InterstitialPresenter(Activity activity, InterstitialAd interstitial, SplashPresenterListener listener) {
		this.activity = activity;
		this.interstitial = interstitial;
		this.listener = listener;
	}

	@Override
	public void attachScheduler(SplashActivityScheduler scheduler) {

		this.scheduler = scheduler;
		// A null ad or a load that returns false reports absence, so the main activity can start
		// once the scheduler's no-ad phase arrives.
		if (interstitial != null && interstitial.load(activity, this)) {
			scheduler.onAdRequested();
		} else {
			scheduler.onAdAbsent();
		}
	}

	@Override
	public void onAdLoaded(InterstitialAd interstitialAd) {

		scheduler.onAdProbablyPrepared();
	}

	@Override
	public void onAdFailedToLoad(InterstitialAd interstitialAd) {

		scheduler.onAdAbsent();
	}

	@Override
	public void presentIfAvailable() {

		// Does nothing if the ad is not ready; the scheduler calls this again on its next
		// evaluation.
		if (interstitial.isLoaded() && interstitial.show(activity, this)) {
			scheduler.onAdPresented();
		}
	}

	@Override
	public void presentNow() {

		// A failed show reports absence here, so canStartMain can accept it in the request-timeout
		// phase.
		if (interstitial.isLoaded() && interstitial.show(activity, this)) {
			scheduler.onAdPresented();
		} else {
			scheduler.onAdAbsent();
		}
	}

	@Override
	public void startMainActivity() {

		if (interstitial != null) {
			interstitial.destroy();
		}
		listener.onFinished();
	}

	@Override
	public void onAdShown(InterstitialAd interstitialAd) {

	}

	@Override
	public void onAdDismissed(InterstitialAd interstitialAd) {

		// The Dismissed state lets the scheduler start the main activity in any phase.
		scheduler.onAdDismissed();
	}

}
