/*
 * Combines a live InterstitialAd with a cached ad looked up by adUnitId in Beads' keyed store, and
 * showWhenLoaded chooses which source is tried first. Attaching starts the live load and reports
 * the state, counting the cache. A failed cached show is retried every second through a Handler
 * until the cancelled flag is set. presentNow and every successful show set that flag.
 */
package com.b.a.a.splash.presenter;

import android.app.Activity;
import android.os.Handler;

import com.renbezo.lib.ads.bead.Beads;
import com.renbezo.lib.ads.bead.KeyedBeadAd;
import com.apps.sdk.ads.interstitial.InterstitialAd;

public class RetryingInterstitialPresenter implements InterstitialAd.InterstitialAdLoadListener, InterstitialAd.InterstitialAdShowListener, SplashPresenter {
	private RetryingInterstitialPresenter() {

	}

	private String adUnitId;
	private boolean showWhenLoaded;
	private Activity activity;
	private InterstitialAd interstitial;
	private SplashPresenter.SplashPresenterListener listener;

	public RetryingInterstitialPresenter(Activity activity, InterstitialAd interstitial, String adUnitId, boolean showWhenLoaded, SplashPresenter.SplashPresenterListener listener) {
		this.activity = activity;
		this.interstitial = interstitial;
		this.adUnitId = adUnitId;
		this.showWhenLoaded = showWhenLoaded;
		this.listener = listener;
	}

	private SplashActivityScheduler scheduler;
	private Handler handler;

	@Override
	public void attachScheduler(SplashActivityScheduler scheduler) {
		this.scheduler = scheduler;
		// new Handler() binds to the calling thread's Looper, so attachScheduler must run on a
		// looper thread and before any retry is scheduled.
		this.handler = new Handler();

		boolean loadNotStarted;
		if (interstitial != null) {
			loadNotStarted = !interstitial.load(activity, this);
		} else {
			loadNotStarted = true;
		}

		// A cached ad counts as requested even when no live load was started.
		boolean adAbsent;
		if (hasCachedAd()) {
			scheduler.onAdProbablyPrepared();
			adAbsent = false;
		} else {
			adAbsent = loadNotStarted;
		}

		// If there is neither a cached ad nor a started load, the scheduler gets only onAdAbsent;
		// otherwise onAdRequested starts its request timeout.
		if (adAbsent) {
			scheduler.onAdAbsent();
		} else {
			scheduler.onAdRequested();
		}
	}

	@Override
	public void onAdLoaded(InterstitialAd interstitialAd) {
		// Live-load completion is always reported when showWhenLoaded is false. When it is true,
		// completion is reported only if no cached ad exists.
		if (!showWhenLoaded || !hasCachedAd()) {
			scheduler.onAdProbablyPrepared();
		}
	}

	@Override
	public void onAdFailedToLoad(InterstitialAd interstitialAd) {
		// A failed live load is ignored while a cached ad exists, since that ad can still be
		// shown.
		if (!hasCachedAd()) {
			scheduler.onAdAbsent();
		}
	}

	@Override
	public void presentIfAvailable() {
		if (showWhenLoaded) {
			tryShowCached();
		} else {
			tryShowLive();
		}
	}

	@Override
	public void presentNow() {
		// Cancelling first stops pending retries and keeps a failed cached show below from
		// scheduling a new one.
		markCancelled();

		// With showWhenLoaded the cache is tried before the live ad; otherwise the live ad is
		// tried first. Absence is reported only when both fail.
		if (showWhenLoaded) {
			if (!tryShowCached()) {
				if (!tryShowLive()) {
					scheduler.onAdAbsent();
				}
			}
		} else {
			if (!tryShowLive()) {
				if (!tryShowCached()) {
					scheduler.onAdAbsent();
				}
			}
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
		scheduler.onAdDismissed();
	}

	private KeyedBeadAd getAdManager() {
		return Beads.getKeyedAd();
	}

	private boolean hasCachedAd() {
		return getAdManager().getBead(adUnitId) != null;
	}

	private boolean tryShowCached() {
		boolean didShow = false;
		// A cached ad's dismissal is reported through this Runnable rather than through
		// onAdDismissed.
		if (hasCachedAd() && scheduler != null) {
			didShow = getAdManager().showBead(adUnitId, activity, new Runnable() {
				@Override
				public void run() {
					scheduler.onAdDismissed();
				}
			});
			if (didShow) {
				markPresented();
			} else {
				// A failed cached show schedules a retry unless presenting has been cancelled.
				scheduleRetry();
			}
		}
		return didShow;
	}

	private boolean tryShowLive() {
		boolean didShow = false;
		if (interstitial != null) {
			if (interstitial.isLoaded()) {
				// A show counts only when the ad is loaded and show() also returns true.
				if (interstitial.show(activity, this)) {
					markPresented();
					didShow = true;
				}
			}
		}
		return didShow;
	}

	private void markPresented() {
		// A successful show also stops further retries.
		markCancelled();
		scheduler.onAdPresented();
	}

	// Retries showing the cached ad once a second until presenting is cancelled.
	private void scheduleRetry() {
		// The flag is checked both when posting and when firing, so a cancel in between stops the
		// retry. Each failed retry posts the next one, keeping a 1000 ms cadence.
		if (!cancelled) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!cancelled) {
						tryShowCached();
					}
				}
			}, 1000);
		}
	}

	private void markCancelled() {
		cancelled = true;
	}

	private boolean cancelled;
}
