package com.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.app.core.res.R;
import com.renbezo.lib.ads.ad.Ad;
import com.renbezo.lib.ads.ui.dialog.RectangleAdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DialogAdTest {

	/** A rectangle ad that fills on load; show() is how the loader releases it. */
	static class FilledAd implements Ad {
		Listener listener;
		View view;
		boolean loaded, released;

		public void setListener(Listener listener) { this.listener = listener; }
		public void load() { loaded = true; listener.onLoaded(this); }
		public void show() { released = true; }
		public boolean isLoaded() { return loaded; }
		public View getView() { return view; }
	}

	@Test
	public void withoutAnAdTheActionRunsAtOnce() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		activity.prepareDialogAd();
		shadowOf(Looper.getMainLooper()).idle();
		int[] runs = new int[1];
		activity.showDialogAd(() -> runs[0]++);
		assertEquals(1, runs[0]);
		assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("dialogAd"));
	}

	@Test
	public void aLoadedAdIsShownInTheDialogAndTheActionRunsOnceItCloses() throws Exception {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		final FilledAd ad = new FilledAd();
		ad.view = new View(activity);
		Field loader = BaseActivity.class.getDeclaredField("dialogAdLoader");
		loader.setAccessible(true);
		loader.set(activity, new RectangleAdLoader(() -> ad));
		activity.prepareDialogAd();

		int[] runs = new int[1];
		activity.showDialogAd(() -> runs[0]++);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup container = (ViewGroup) dialog.findViewById(R.id.dialog_ad__adview_container);
		assertSame(ad.view, container.getChildAt(0));
		assertEquals(0, runs[0]);
		assertFalse(ad.released);

		dialog.findViewById(R.id.dialog_ad__button_primary).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, runs[0]);
		assertEquals(true, ad.released);
	}
}
