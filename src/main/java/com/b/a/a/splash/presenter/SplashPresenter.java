/*
 * Extends the scheduler's commands with scheduler attachment and a completion listener.
 */
package com.b.a.a.splash.presenter;

public interface SplashPresenter extends SplashPresenterCommands {
	void attachScheduler(SplashActivityScheduler scheduler);

	public interface SplashPresenterListener {
		void onFinished();
	}
}
