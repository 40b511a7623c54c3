/*
 * Checks AdController's app-evaluation ad under Robolectric. The listener supplies a real
 * activity, counts finished ads and fails the test if the store is opened. Pressing the dialog's
 * negative button must therefore record the refusal, disable the controller and end the ad exactly
 * once.
 */
package com.drasator.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

	@Test
	public void choosingNeverOnTheEvaluationDialogIsStoredAndEndsTheAd() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] finished = new int[1];
		AdController controller = new AdController(null, new AdController.ConfigurableListener() {
			public Activity getActivity() { return activity; }
			public void openStore() { throw new AssertionError("store opened"); }
			public void onAdFinished() { finished[0]++; }
			public AdController.AdType getAdType() { return AdController.AdType.AppEvaluation; }
			public AdController.Ad createAd() { return null; }
		});
		assertTrue(controller.canShowEvaluation());

		controller.prepareAd();
		assertTrue(controller.tryShowAd());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The negative button is the "never" choice; idling runs whatever the click posted before
		// the checks.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, finished[0]);
		assertTrue(controller.isDisabled());
		assertFalse(controller.canShowEvaluation());
		// the ad was used up by showing it
		assertFalse(controller.tryShowAd());
	}
}
