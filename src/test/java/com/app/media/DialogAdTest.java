/*
 * Checks the dialog ad of BaseActivity: prepareDialogAd loads a rectangle ad, and showDialogAd
 * takes the action to run after it. Without a filled ad the action runs at once and no "dialogAd"
 * fragment is added. With the FilledRectangleAd shadow the ad view is shown in a dialog, and both
 * the action and the ad's release wait until the dialog's primary button is pressed.
 */
package com.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.app.core.res.R;
import com.renbezo.lib.ads.ad.Ad;
import com.renbezo.lib.ads.ad.RectangleAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogAdTest {

	/** Makes the rectangle ad stand-in fill on load and counts its releases. */
	@Implements(RectangleAd.class)
	public static class FilledRectangleAd {
		/**
		 * Static, so shared by every shadowed ad; the test resets both before use.
		 */
		static View view;
		static int released;
		@RealObject RectangleAd ad;
		Ad.Listener listener;
		boolean loaded;

		@Implementation protected void setListener(Ad.Listener listener) { this.listener = listener; }
		/**
		 * Fills synchronously, so the listener must be set before load is called.
		 */
		@Implementation protected void load() { loaded = true; listener.onLoaded(ad); }
		@Implementation protected void release() { released++; }
		@Implementation protected boolean isLoaded() { return loaded; }
		@Implementation protected View getView() { return view; }
	}

	@Test
	public void withoutAnAdTheActionRunsAtOnce() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		activity.prepareDialogAd();
		// Lets any posted load work run before the ad is requested.
		shadowOf(Looper.getMainLooper()).idle();
		int[] runs = new int[1];
		activity.showDialogAd(() -> runs[0]++);
		assertEquals(1, runs[0]);
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialogAd"));
	}

	/**
	 * The shadow only takes effect because the ad package is instrumented by Robolectric.
	 */
	@Test
	@Config(shadows = FilledRectangleAd.class, instrumentedPackages = "com.renbezo.lib.ads.ad")
	public void aLoadedAdIsShownInTheDialogAndTheActionRunsOnceItCloses() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		FilledRectangleAd.view = new View(activity);
		FilledRectangleAd.released = 0;
		activity.prepareDialogAd();

		int[] runs = new int[1];
		activity.showDialogAd(() -> runs[0]++);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup container = (ViewGroup) dialog.findViewById(R.id.dialog_ad__adview_container);
		// The shadow's view is the container's first child.
		assertSame(FilledRectangleAd.view, container.getChildAt(0));
		assertEquals(0, runs[0]);
		assertEquals(0, FilledRectangleAd.released);

		// Pressing the primary button closes the dialog; after the looper runs, the action has run
		// once and the ad has been released once.
		dialog.findViewById(R.id.dialog_ad__button_primary).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, runs[0]);
		assertEquals(1, FilledRectangleAd.released);
	}
}
