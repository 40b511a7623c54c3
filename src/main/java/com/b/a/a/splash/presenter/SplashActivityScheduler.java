/*
 * A state machine that joins a time-driven phase with the ad state reported by the presenter.
 * After each change, evaluate picks at most one action: start the main activity, present now, or
 * present if available. start() creates the Handler and posts the timers at presentDelay and
 * startMainDelay. onAdRequested uses that Handler, so start() must come first. The presenter can
 * be set only once, and evaluate does nothing until it is set or after the main activity has
 * started.
 */
package com.b.a.a.splash.presenter;

import android.os.Handler;
import android.util.Log;

public class SplashActivityScheduler {
	private static final String LT = "SplashActivityScheduler";
	
	private SplashPhase phase = SplashPhase.ShowSplashImage;
	private AdState adState = AdState.Unknown;
	private Handler handler;
	
	public SplashActivityScheduler(int presentDelay, int startMainDelay, int requestTimeout) {
		super();
		this.presentDelay = presentDelay;
		this.startMainDelay = startMainDelay;
		this.requestTimeout = requestTimeout;
	}
	
	// Phases only move forward; an older phase just triggers a re-evaluation.
	protected void advancePhase(SplashPhase phase) {
		// A phase equal to or older than the current one keeps the current phase. For example, at
		// ShouldStartMainActivityIfNoAdPresented a late ShouldStartMainActivityIfNoAdAvailable
		// timer only re-evaluates.
		if (this.phase.ordinal() >= phase.ordinal()) {
			evaluate();
		} else {
			Log.d(LT, "onNewPhase " + phase);
			this.phase = phase;
			evaluate();
		}
	}
	
	public void onAdAbsent() {
		adState = AdState.Absent;
		evaluate();
	}
	
	public void onAdRequested() {
		// The timeout counts from the request, not from start(). A request at 300 ms with a 5000
		// ms timeout reaches the present-now phase at 5300 ms. This method does not evaluate.
		handler.postDelayed(noAdPresentedRunnable, requestTimeout);
		adState = AdState.Requested;
	}
	
	public void onAdProbablyPrepared() {
		this.adState = AdState.ProbablyPrepared;
		evaluate();
	}
	
	public void onAdPresented() {
		this.adState = AdState.Presented;
		evaluate();
	}
	
	public void onAdDismissed() {
		this.adState = AdState.Dismissed;
		evaluate();
	}
	
	private void evaluate() {
		Log.d(LT, "check " + this.phase + " " + this.adState);
		// The phase is set before the presenter is called, so any evaluation triggered afterwards
		// does nothing.
		if (phase != SplashPhase.MainActivityStarted) {
			// The checks run in priority order: starting main, then presenting now, then
			// presenting if available.
			if (canStartMain() && presenter != null) {
				Log.d(LT, "startMainActivity");
				phase = SplashPhase.MainActivityStarted;
				presenter.startMainActivity();
			} else if (canPresentNow() && presenter != null) {
				Log.d(LT, "presentInterstitialAdRightNow");
				presenter.presentNow();
			} else if (canPresentIfAvailable() && presenter != null) {
				Log.d(LT, "presentInterstitialAdIfAvailable");
				presenter.presentIfAvailable();
			}
		}
	}
	
	private boolean canStartMain() {
		boolean canStartMain = false;
		switch (adState) {
			// Dismissed starts the main activity in any phase, while Absent needs one of the two
			// should-start phases. For example, NoAdPresenter reports absence on attach, and the
			// main activity starts at the 2000 ms timer.
			case Dismissed:
				canStartMain = true;
			break;
			case Absent:
				if (phase == SplashPhase.ShouldStartMainActivityIfNoAdAvailable
						|| phase == SplashPhase.ShouldStartMainActivityIfNoAdPresented) {
					canStartMain = true;
				}
			break;
			default:
				canStartMain = false;
		}
		return canStartMain;
	}
	
	private boolean canPresentNow() {
		boolean couldPresentNow = false;
		switch (adState) {
			case Absent:
			case Dismissed:
			case Presented:
			break;
			default:
				// A forced present happens only after the request timeout, while the ad is
				// Unknown, Requested or ProbablyPrepared.
				couldPresentNow = phase == SplashPhase.ShouldStartMainActivityIfNoAdPresented;
		}
		return couldPresentNow;
	}
	
	private boolean canPresentIfAvailable() {
		boolean couldPresentWhenReady = false;
		switch (adState) {
			case Absent:
			case Dismissed:
			case Presented:
			break;
			default:
				// Presenting when ready is allowed from the CanPresentAd phase onward, 1000 ms by
				// default.
				couldPresentWhenReady = phase != SplashPhase.ShowSplashImage;
		}
		return couldPresentWhenReady;
	}

	
	public SplashActivityScheduler() {
		this(1000, 2000, 5000);
	}
	
	public void start() {
		handler = new Handler();
		// Both delays are measured from this call.
		handler.postDelayed(canPresentAdRunnable, presentDelay);
		handler.postDelayed(noAdAvailableRunnable, startMainDelay);
	}
	
	private Runnable canPresentAdRunnable = new Runnable() {
		@Override
		public void run() {
			advancePhase(SplashPhase.CanPresentAd);
		}
	};
	private Runnable noAdAvailableRunnable = new Runnable() {
		@Override
		public void run() {
			advancePhase(SplashPhase.ShouldStartMainActivityIfNoAdAvailable);
		}
	};
	private Runnable noAdPresentedRunnable = new Runnable() {
		@Override
		public void run() {
			advancePhase(SplashPhase.ShouldStartMainActivityIfNoAdPresented);
		}
	};
	
	/**
	 * The declaration order matters because advancePhase compares ordinals.
	 */
	private enum SplashPhase {
		ShowSplashImage, CanPresentAd, ShouldStartMainActivityIfNoAdAvailable, ShouldStartMainActivityIfNoAdPresented, MainActivityStarted
	}
	
	private enum AdState {
		Unknown, Absent, Requested, ProbablyPrepared, Presented, Dismissed;
	}
	
	private int presentDelay;
	
	private int startMainDelay;
	
	public void setPresenter(SplashPresenter presenter) {
		// Passing the same presenter again is ignored without re-evaluating, and passing a
		// different one throws.
		if (this.presenter != null) {
			if (this.presenter != presenter) {
				throw new IllegalStateException("adPresenter cannot be modified once assigned");
			}
		} else {
			this.presenter = presenter;
			// Evaluating right away applies any phase that was reached before a presenter existed.
			evaluate();
		}
	}
	
	private int requestTimeout;
	
	private SplashPresenter presenter;
}
