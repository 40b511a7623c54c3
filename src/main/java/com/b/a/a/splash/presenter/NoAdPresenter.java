/*
 * A presenter with no ad: attaching reports absence at once, so the scheduler starts the main
 * activity when its no-ad phase arrives, after 2000 ms by default.
 */
package com.b.a.a.splash.presenter;

public class NoAdPresenter implements SplashPresenter {
	private SplashActivityScheduler scheduler;

	@Override
	public void presentIfAvailable() {
	}

	@Override
	public void presentNow() {
		// Reporting absence again lets the scheduler start the main activity.
		scheduler.onAdAbsent();
	}

	@Override
	public void startMainActivity() {
		listener.onFinished();
	}

	private SplashPresenterListener listener;

	public NoAdPresenter(SplashPresenterListener listener) {
		this.listener = listener;
	}

	private NoAdPresenter() {
	}

	@Override
	public void attachScheduler(SplashActivityScheduler scheduler) {

		this.scheduler = scheduler;

		scheduler.onAdAbsent();
	}
}
