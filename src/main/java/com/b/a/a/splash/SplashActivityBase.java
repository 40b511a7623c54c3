/*
 * Provides the plumbing behind the splash flow. It owns the single SplashActivityScheduler and
 * creates the presenter assigner in onCreate. It also builds the splash view, the launcher, the
 * gated unlock and the shortcut builder. Starting the main activity finishes this activity and
 * turns off the transition animation.
 */
package com.b.a.a.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.b.a.a.splash.presenter.SplashActivityScheduler;
import com.b.a.a.splash.presenter.SplashPresenter;
import com.b.a.a.splash.b.AppIdLauncher;
import com.b.a.a.splash.b.FlowHelper;
import com.b.a.a.splash.b.LayoutBuilder;
import com.b.a.a.splash.b.ShortcutBuilder;
import com.b.a.d.BootOptions;

public class SplashActivityBase extends Activity {
	private SplashActivityScheduler scheduler;

	protected void startSplashActivityScheduler() {
		// The defaults are 1000 ms before an ad may be presented, 2000 ms before the main activity
		// starts when no ad is available, and a 5000 ms request timeout.
		SplashActivityScheduler scheduler = new SplashActivityScheduler(1000, 2000, 5000);
		startSplashActivityScheduler(scheduler);
	}

	protected void startSplashActivityScheduler(SplashActivityScheduler scheduler) {
		// A second start throws, so callers check getSplashActivityScheduler() for null first, as
		// onFinishOrSkipTracking does.
		if (this.scheduler != null) {
			throw new IllegalStateException("already started");
		}
		this.scheduler = scheduler;
		scheduler.start();
	}

	public SplashActivityScheduler getSplashActivityScheduler() {
		return scheduler;
	}


	private SplashAdPresenterAssigner splashAdPresenterAssigner;

	protected SplashAdPresenterAssigner getSplashAdPresenterAssigner() {
		return splashAdPresenterAssigner;
	}

	protected void setContextViewWithSplashImage() {
		LayoutBuilder layoutBuilder = new LayoutBuilder(this);
		View view = layoutBuilder.build();
		setContentView(view);
	}

	protected AppIdLauncher.Starter newOpenXTrackerRunner(String appId) {
		AppIdLauncher appIdLauncher;
		// A null or empty id uses the launcher's one-argument constructor.
		if (TextUtils.isEmpty(appId)) {
			appIdLauncher = new AppIdLauncher(this);
		} else {
			appIdLauncher = new AppIdLauncher(this, appId);
		}
		return new AppIdLauncher.Starter(appIdLauncher);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created here, so getSplashAdPresenterAssigner() returns null before onCreate.
		splashAdPresenterAssigner = new SplashAdPresenterAssigner();
	}

	protected boolean unlockFeatures(BootOptions options, Runnable callback) {
		return FlowHelper.runGated(this, options, callback);
	}

	protected ShortcutBuilder setupSGInterstitial() {
		return new ShortcutBuilder(this).apply();
	}

	protected void overridePendingTransitionForMainActivity() {
		// Zero resource ids turn off both the enter and the exit animation.
		overridePendingTransition(0, 0);
	}

	public void startMainActivity(final Class<? extends Activity> activityClass) {
		Intent intent = newIntentToStartMainActivity(activityClass);
		startMainActivity(intent);
	}

	protected Intent newIntentToStartMainActivity(Class<? extends Activity> activityClass) {
		return new Intent(this, activityClass);
	}

	public void startMainActivity(Intent intent) {
		startActivity(intent);
		// Finishing right after starting removes the splash from the back stack, and the
		// transition override follows both calls so it applies to this switch.
		finish();

		overridePendingTransitionForMainActivity();
	}

	/**
	 * An inner class, so it reaches the owning activity's scheduler.
	 */
	public class SplashAdPresenterAssigner {


		private SplashActivityBase getOwner() {
			return SplashActivityBase.this;
		}

		public void bindPresenter(SplashPresenter splashPresenter) {
			// The presenter is set before attachScheduler, so state reports made while attaching
			// already have a presenter to act on.
			getSplashActivityScheduler().setPresenter(splashPresenter);
			splashPresenter.attachScheduler(getOwner().getSplashActivityScheduler());
		}
	}
}
