/*
 * Starts the app's splash screen under Robolectric and checks that it hands over to
 * app.MainActivity, both normally and when the log host never answers. runUntilHandOver alternates
 * main-looper time with short real sleeps, so requests on other threads can finish and post back.
 * The first test also checks the application wiring and the first-launch record, then builds the
 * main screen from the hand-over intent. The second points the HTTP proxy port at a socket that
 * never answers and resets the property afterwards.
 */
package com.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.playlist.util.PlaylistUtil;

import com.app.core.res.R;
import com.b.a.a.splash.SplashActivity;
import com.drasator.core.app.LogFlagStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BaseSplashActivityTest {

	/** Runs the main looper (and lets background requests end) until the activity starts another. */
	static Intent runUntilHandOver(Activity activity) throws InterruptedException {
		// 200 rounds of 100 ms looper time and 20 ms real sleep give up to 20 s of looper time and
		// about 4 s of waiting before null is returned.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void applicationStartsAndSplashHandsOverToMainScreen() throws Exception {
		MultiClipApplication application = (MultiClipApplication) RuntimeEnvironment.getApplication();
		assertTrue(application instanceof app.Application);
		// The component map redirects the base class to the app's concrete main activity.
		assertEquals(app.MainActivity.class, ComponentClassMap.redirectActivity(BaseMainActivity.class));
		long playlistId = PlaylistUtil.getDefaultPlaylistId(application);
		assertNotEquals(0, playlistId);

		Activity splash = Robolectric.buildActivity(app.SplashActivity.class).setup().get();
		// While the splash is running it still counts as a first launch; after hand-over it no
		// longer does, so the launch is recorded by then.
		assertTrue(new SplashActivity.PreferenceFirstLaunchRecorder(application).isFirstLaunch());
		// The content view's first child carries a background drawable.
		assertNotNull(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).getBackground());

		Intent next = runUntilHandOver(splash);
		assertNotNull(next);
		assertEquals(app.MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertFalse(new SplashActivity.PreferenceFirstLaunchRecorder(application).isFirstLaunch());

		Activity main = Robolectric.buildActivity(app.MainActivity.class, next).setup().get();
		WebView webView = (WebView) main.findViewById(R.id.main_browser__webview);
		assertEquals("http://google.com", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void aLogHostThatNeverAnswersHoldsTheSplashOnlyUntilTheTimeout() throws Exception {
		// Connections queue in the backlog of a socket that never accepts, so no answer comes.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// With a backlog of 1 and no accept call, connections stay pending, so HTTP requests
			// sent through this proxy port get no reply.
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			Activity splash = Robolectric.buildActivity(app.SplashActivity.class).setup().get();
			Intent next = null;
			// Up to five rounds of runUntilHandOver, so up to 100 s of looper time, are allowed
			// for the timeout to pass.
			for (int i = 0; i < 5 && next == null; i++) {
				next = runUntilHandOver(splash);
			}
			assertEquals(app.MainActivity.class.getName(), next.getComponent().getClassName());
			// With no answer, the log flag stays unset.
			assertFalse(new LogFlagStore(splash).isFlagSet());
		} finally {
			// Runs whether or not the asserts pass, so later tests do not inherit this socket's
			// port.
			System.setProperty("http.proxyPort", "9");
		}
	}
}
