/*
 * Checks the splash timing of SplashActivityScheduler with a recording presenter, advancing
 * Robolectric's main-looper clock in exact milliseconds. In these tests the constructor values
 * 1000, 2000 and 5000 behave as the present delay, the no-ad deadline and the request timeout.
 * Each test follows one path to starting the main screen.
 */
package com.b.a.a.splash.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivitySchedulerTest {

	/** Records the scheduler's commands; a forced show finds no ad. */
	static class Recorder implements SplashPresenter {
		SplashActivityScheduler scheduler;
		String log = "";

		public void attachScheduler(SplashActivityScheduler scheduler) { this.scheduler = scheduler; }
		public void presentIfAvailable() { log += "ifAvailable "; }
		/**
		 * A forced show reports no ad back, so the scheduler goes straight on to starting main,
		 * which the log records as "now main".
		 */
		public void presentNow() { log += "now "; scheduler.onAdAbsent(); }
		public void startMainActivity() { log += "main "; }
	}

	private static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Mirrors the activity's binding order: the scheduler is started, then given the presenter,
	 * then the presenter is given the scheduler.
	 */
	private static Recorder start(SplashActivityScheduler scheduler) {
		Recorder recorder = new Recorder();
		scheduler.start();
		scheduler.setPresenter(recorder);
		recorder.attachScheduler(scheduler);
		return recorder;
	}

	@Test
	public void withoutAnAdMainStartsOnceAtTheNoAdDeadline() {
		SplashActivityScheduler scheduler = new SplashActivityScheduler(1000, 2000, 5000);
		Recorder recorder = start(scheduler);
		scheduler.onAdAbsent();
		advance(1999);
		assertEquals("", recorder.log);
		advance(1);
		assertEquals("main ", recorder.log);
		// A later dismissal and 10 s more add nothing, so main starts only once.
		scheduler.onAdDismissed();
		advance(10000);
		assertEquals("main ", recorder.log);
	}

	@Test
	public void requestedAdIsOfferedAfterPresentDelayAndForcedAtRequestTimeout() {
		SplashActivityScheduler scheduler = new SplashActivityScheduler(1000, 2000, 5000);
		Recorder recorder = start(scheduler);
		scheduler.onAdRequested();
		advance(999);
		assertEquals("", recorder.log);
		advance(1);
		assertEquals("ifAvailable ", recorder.log);
		// A second offer comes at 2000 ms, and none follow through 4999 ms.
		advance(1000);
		assertEquals("ifAvailable ifAvailable ", recorder.log);
		advance(2999);
		assertEquals("ifAvailable ifAvailable ", recorder.log);
		// At 5000 ms the show is forced; the recorder answers with no ad and main starts.
		advance(1);
		assertEquals("ifAvailable ifAvailable now main ", recorder.log);
	}

	@Test
	public void dismissedAdStartsMainAtOnce() {
		SplashActivityScheduler scheduler = new SplashActivityScheduler(1000, 2000, 5000);
		Recorder recorder = start(scheduler);
		scheduler.onAdRequested();
		scheduler.onAdPresented();
		assertEquals("", recorder.log);
		scheduler.onAdDismissed();
		assertEquals("main ", recorder.log);
	}
}
