package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.app.core.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start example: does what the launcher does (the application is created from the manifest,
 * the launcher activity is started, the main looper runs until the splash opens the next screen,
 * that screen is started) and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		// Polls for at most 200 rounds of 100 ms of looper time, so the splash gets about 20 s of
		// simulated time.
		for (int i = 0; i < 200 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(splash).getNextStartedActivity();
			if (next == null) {
				// A short real pause gives threads outside the main looper time to post their
				// work.
				Thread.sleep(20);
			}
		}
		if (next == null) {
			throw new IllegalStateException("the splash screen opened no other screen");
		}
		// The class named by the intent is loaded and started with that same intent, so it sees
		// the extras the splash sent.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName(), true,
				getClass().getClassLoader()).asSubclass(Activity.class), next).setup().get();
		// Null when the started screen's layout has no view with this id.
		WebView webView = (WebView) screen.findViewById(R.id.main_browser__webview);
		System.out.println(screen.getClass().getName() + " loading "
				+ (webView == null ? "(no web view)" : shadowOf(webView).getLastLoadedUrl()));
	}
}
