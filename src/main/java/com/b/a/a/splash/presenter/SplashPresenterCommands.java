/*
 * The actions SplashActivityScheduler.evaluate issues, at most one per evaluation.
 */
package com.b.a.a.splash.presenter;

public interface SplashPresenterCommands {
	void presentIfAvailable();

	void presentNow();

	void startMainActivity();
}
