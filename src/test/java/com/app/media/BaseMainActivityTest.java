/*
 * Drives the main browser screen under Robolectric through its address bar, its bookmarks menu
 * item and its downloads menu item, checking what the web view loads or which screen starts. Each
 * test builds app.MainActivity and reads results from shadows: the web view's last loaded URL, the
 * next started activity, or the latest alert dialog. Two tests depend on the "appevaluation"
 * preferences: one writes "disabled" before building the activity, and the other expects the
 * evaluation dialog's negative button to write it.
 */
package com.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.app.core.res.R;
import com.drasator.core.app.LogFlagStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseMainActivityTest {

	/**
	 * Types into the address field and presses go, then returns the web view's last loaded URL; if
	 * go loaded nothing, this would still be the earlier URL.
	 */
	private static String open(BaseMainActivity activity, String typed) {
		((EditText) activity.findViewById(R.id.main_browser__address)).setText(typed);
		activity.findViewById(R.id.main_browser__go).performClick();
		return shadowOf((WebView) activity.findViewById(R.id.main_browser__webview)).getLastLoadedUrl();
	}

	@Test
	public void typedUrlsOpenAndOtherTextIsSearchedForOnTheWebWhileLockedAndForVideosOnceUnlocked() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/start"));
		// An ACTION_VIEW intent's data URL is loaded on setup without any typing.
		BaseMainActivity activity = Robolectric.buildActivity(app.MainActivity.class, intent).setup().get();
		assertEquals("http://example.org/start",
				shadowOf((WebView) activity.findViewById(R.id.main_browser__webview)).getLastLoadedUrl());

		// Surrounding spaces are trimmed, and a URL with a scheme loads as typed.
		assertEquals("https://www.example.org/a?b=c", open(activity, " https://www.example.org/a?b=c "));
		assertEquals("http://example.org/path", open(activity, "example.org/path"));
		// Other text becomes a web search query, with the space encoded as %20.
		assertEquals("http://www.google.com/search?q=cute%20cats", open(activity, "cute cats"));
		// Setting the flag turns the same text into a video search, with tbm=vid added before the
		// query.
		new LogFlagStore(activity).setFlag(true);
		assertEquals("http://www.google.com/search?tbm=vid&q=cute%20cats", open(activity, "cute cats"));
	}

	@Test
	public void theBookmarkChosenOnTheBookmarksScreenIsLoaded() {
		// "never" chosen before: no evaluation dialog, and no ad fills, so the screen opens at once
		RuntimeEnvironment.getApplication().getSharedPreferences("appevaluation", Context.MODE_PRIVATE).edit().putBoolean("disabled", true).commit();
		BaseMainActivity activity = Robolectric.buildActivity(app.MainActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.main_browser__bookmarks);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("app.BookmarksActivity", started.getComponent().getClassName());
		// The data URL returned by the bookmarks screen is what the main screen loads.
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.parse("http://example.org/b")));
		assertEquals("http://example.org/b",
				shadowOf((WebView) activity.findViewById(R.id.main_browser__webview)).getLastLoadedUrl());
	}

	@Test
	public void aMenuScreenOpensThroughTheFlowControllerAfterTheEvaluationDialogWhereItIsChosen() {
		// The controller is kept so the activity's lifecycle can be cycled between clicks.
		ActivityController<app.MainActivity> controller = Robolectric.buildActivity(app.MainActivity.class).setup();
		BaseMainActivity activity = controller.get();
		Intent downloads = DownloadActivity.newIntentToView(activity);
		// Each start chooses the evaluation dialog or an ad at random; no ad fills, so then the screen opens at once.
		for (int i = 0; i < 40 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			// Up to 40 clicks. Whenever no dialog shows, the downloads screen must have started
			// directly, and a full stop and restart makes the next click a new start. If no dialog
			// appears in 40 tries, the click below finds no dialog and the test fails.
			shadowOf(activity).clickMenuItem(R.id.main_browser__downloads);
			if (ShadowAlertDialog.getLatestAlertDialog() == null) {
				assertEquals(downloads.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
				controller.pause().stop().restart().start().resume();
			}
		}
		// While the dialog is up, the screen start is held back.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The negative button records "disabled", then lets the held start go ahead once the main
		// looper runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSharedPreferences("appevaluation", Context.MODE_PRIVATE).getBoolean("disabled", false));
		assertEquals(downloads.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
	}
}
