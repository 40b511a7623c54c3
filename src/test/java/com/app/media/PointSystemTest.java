/*
 * Exercises the points system through MultiClipApplication. setupPointManagerV2 runs in setUp with
 * a callback that counts its reports, and rewards arrive through the PointsManager listener.
 * ItemChooserActivity spends points on the "mclip.disad" item, which turns advertising off. The
 * tests also cover the dialog offered when points fall short, the cached entitlement check, and
 * the purchase, help-page and video-ad screens.
 */
package com.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.core.res.R;
import com.app.media.ads.PointsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.ItemChooserActivity;
import app.PurchaseActivity;
import app.SimpleWebViewActivity;
import app.WatchVideoAdActivity;

@RunWith(RobolectricTestRunner.class)
public class PointSystemTest {
	private MultiClipApplication app;
	/**
	 * Index 0 counts setup starts. Index 1 counts successful finishes and becomes -1 after any
	 * failed or nonzero-exit report.
	 */
	private final int[] setup = new int[2];

	private final MultiClipApplication.SetupCallback callback = new MultiClipApplication.SetupCallback() {
		@Override
		public void onSetupStarted() {
			setup[0]++;
		}

		@Override
		public void onSetupFinished(boolean succeeded, int exitCode) {
			setup[1] = succeeded && exitCode == 0 ? setup[1] + 1 : -1;
		}
	};

	@Before
	public void setUp() {
		app = (MultiClipApplication) RuntimeEnvironment.getApplication();
		// Runs before each test, so every test starts with the point manager set up.
		app.setupPointManagerV2(callback);
	}

	@Test
	public void setupRunsOnceAndReportsSuccess() {
		// A second setup call reports finished again without starting again: one start, two
		// successful finishes.
		app.setupPointManagerV2(callback);
		assertEquals(1, setup[0]);
		assertEquals(2, setup[1]);
		try {
			// Once set up, replacing the point manager throws IllegalStateException.
			app.setPointManagerV2(null);
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void rewardedPointsBuyTheAdFreeItem() {
		assertTrue(app.isAdvertisementEnabled());
		// A reward of 30 is credited and announced in a toast.
		PointsManager.getInstance().getPointsListener().onReward(30);
		assertEquals(30, app.getPointManagerWrapper().getPoints());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("30"));

		ItemChooserActivity chooser = Robolectric.setupActivity(ItemChooserActivity.class);
		((ListView) chooser.findViewById(R.id.item_list)).performItemClick(null, 0, 0);

		// Choosing the first item spends all 30 points and grants the ad-free entitlement.
		assertEquals(0, app.getPointManagerWrapper().getPoints());
		assertTrue(app.getPointManagerWrapper().hasEntitlement("mclip.disad"));
		assertFalse(app.isAdvertisementEnabled());
	}

	@Test
	public void tooFewPointsOfferChargingInstead() {
		ItemChooserActivity chooser = Robolectric.setupActivity(ItemChooserActivity.class);
		((ListView) chooser.findViewById(R.id.item_list)).performItemClick(null, 0, 0);

		// With no points, choosing it shows a charge dialog instead and grants nothing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getText(R.string.please_charge_points), shadowOf(dialog).getMessage());
		assertFalse(app.getPointManagerWrapper().hasEntitlement("mclip.disad"));

		// The positive button leads to the video-ad screen once the looper runs.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WatchVideoAdActivity.class.getName(),
				shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Instrumenting the app's package makes its clock reads follow ShadowSystemClock, so advancing
	 * the clock expires the cache.
	 */
	@Test
	@Config(instrumentedPackages = "com.app.media")
	public void entitlementAnswerIsCachedForOneMinute() {
		assertTrue(app.isAdvertisementEnabled_default());
		// Points given for an unknown item, and then for the ad-free item, leave the cached answer
		// unchanged.
		app.giveServicePoints("no.such.item");
		app.giveServicePoints("mclip.disad");
		assertTrue(app.isAdvertisementEnabled_default());

		// After 61 s, past one minute, the check runs again and sees the entitlement.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
		assertFalse(app.isAdvertisementEnabled_default());
	}

	@Test
	public void purchaseWithoutBillingSaysSoAndWebViewsShowTheirUrl() {
		Activity purchase = Robolectric.setupActivity(PurchaseActivity.class);
		// The first content child is a text saying billing is unsupported.
		TextView message = (TextView) ((ViewGroup) purchase.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(app.getString(R.string.iab_not_supported), message.getText().toString());

		// The application builds the intent that makes SimpleWebViewActivity load a given URL.
		Activity page = Robolectric.buildActivity(SimpleWebViewActivity.class,
				app.newIntentToOpenUriInSimpleWebViewActivity(purchase, Uri.parse("http://example.com/help"))).setup().get();
		assertEquals("http://example.com/help", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		Activity video = Robolectric.buildActivity(WatchVideoAdActivity.class, WatchVideoAdActivity.newIntent(purchase)).setup().get();
		// The video-ad screen loads the configured video-ad URL.
		assertEquals(app.getUriCollection().point.videoAdUrl, shadowOf((WebView) video.findViewById(R.id.webview)).getLastLoadedUrl());
		video.findViewById(R.id.watch_video_ad).performClick();
		// Clicking watch_video_ad shows no dialog and credits no points here.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, app.getPointManagerWrapper().getPoints());
	}
}
