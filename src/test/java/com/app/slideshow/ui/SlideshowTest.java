/*
 * Exercises SlideShowActivity under Robolectric with three fake images. The tests create, rename
 * and delete slideshows through the name dialog and each row's popup menu, check that the screen
 * survives a recreate, and import checked grid images into a slideshow. State is read back through
 * SlideshowManager's index cursor, summarised as name:image_count pairs, and through the slideshow
 * provider's images table. UI steps are followed by idling the main looper so that posted work and
 * dialog fragments settle before the assertions.
 */
package com.app.slideshow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.SlideShowActivity;

import com.app.core.res.R;
import com.app.media.FakeMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {
	private SlideShowActivity activity;

	@Before
	public void setUp() {
		FakeMediaStore.install(new String[] { "_id", "_data", "orientation" },
				new Object[] { 11, "/sdcard/DCIM/a.jpg", 0 }, new Object[] { 12, "/sdcard/DCIM/b.jpg", 90 },
				new Object[] { 13, "/sdcard/DCIM/c.jpg", 0 });
		activity = Robolectric.buildActivity(SlideShowActivity.class).setup().get();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds "name:count" for each index row, separated by spaces and trimmed, so no slideshows
	 * gives "" and one new slideshow gives "Trip:0".
	 */
	private String names() {
		StringBuilder names = new StringBuilder();
		Cursor c = SlideshowManager.getInstance().queryIndex();
		while (c.moveToNext()) {
			names.append(c.getString(c.getColumnIndex("name"))).append(':').append(c.getInt(c.getColumnIndex("image_count"))).append(' ');
		}
		c.close();
		return names.toString().trim();
	}

	/**
	 * Idles first so that the dialog fragment tagged "name" exists, types the name and presses the
	 * given button. It returns the field so callers can inspect its error or its text afterwards.
	 */
	private EditText answer(String name, int button) {
		idle();
		AlertDialog dialog = (AlertDialog) ((PlaylistNameDialog) activity.getSupportFragmentManager().findFragmentByTag("name")).getDialog();
		EditText field = (EditText) dialog.findViewById(R.id.playlist_name);
		field.setText(name);
		dialog.getButton(button).performClick();
		idle();
		return field;
	}

	private ListView list() {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	@Test
	public void createsRenamesAndRefusesAnEmptyName() {
		shadowOf(activity).clickMenuItem(R.id.menu_new);
		// An empty name leaves an error on the field and creates nothing; Cancel with a typed name
		// also stores nothing.
		assertNotNull(answer("", DialogInterface.BUTTON_POSITIVE).getError());
		shadowOf(activity).clickMenuItem(R.id.menu_new);
		answer("Trip", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("", names());
		shadowOf(activity).clickMenuItem(R.id.menu_new);
		answer("Trip", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Trip:0", names());

		// The row is built fresh from the adapter so that clicking its menu button opens the popup
		// that ShadowPopupMenu then returns.
		list().getAdapter().getView(0, null, list()).findViewById(R.id.button_menu).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_rename));
		assertEquals("Trip 2", answer("Trip 2", DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Trip 2:0", names());

		list().getAdapter().getView(0, null, list()).findViewById(R.id.button_menu).performClick();
		popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_delete));
		assertEquals("", names());
	}

	@Test
	public void aRecreatedScreenHoldsOneMasterAndOneIndexThatStillCreates() {
		// The fragment list can hold null slots after recreate, so only non-null fragments are
		// counted. Exactly two must remain, and the index must still create slideshows.
		activity = Robolectric.buildActivity(SlideShowActivity.class).setup().recreate().get();
		int fragments = 0;
		for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
			fragments += fragment == null ? 0 : 1;
		}
		assertEquals(2, fragments);
		shadowOf(activity).clickMenuItem(R.id.menu_new);
		answer("Trip", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Trip:0", names());
	}

	@Test
	public void importsTheCheckedImagesIntoTheChosenSlideshow() throws InterruptedException {
		long id = SlideshowManager.getInstance().create("Trip");
		idle();
		// Clicking the row under the new slideshow's id opens its image grid.
		list().performItemClick(null, 0, id);
		idle();
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		// Images load asynchronously, so this polls for about 2 s until all three fake images are
		// in the grid.
		for (int i = 0; i < 200 && grid.getCount() < 3; i++) {
			Thread.sleep(10);
			idle();
		}
		MenuItem importItem = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_import);
		// Import is disabled while no image is checked.
		assertFalse(importItem.isEnabled());
		// Checks the first and third images, ids 11 and 13, so exactly those two must be stored,
		// in that order.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 11);
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 13);
		assertTrue(importItem.isEnabled());
		shadowOf(activity).clickMenuItem(R.id.menu_import);
		assertEquals("Trip:2", names());
		// A finished import clears the checks and disables the import item again.
		assertFalse(grid.isItemChecked(0) || grid.isItemChecked(2) || importItem.isEnabled());
		Cursor c = activity.getContentResolver().query(app.slideshow.SlideShowContentProvider.IMAGES_URI, null, null, null, null);
		StringBuilder ids = new StringBuilder();
		while (c.moveToNext()) {
			ids.append(c.getLong(c.getColumnIndex("image_id"))).append(' ');
		}
		c.close();
		assertEquals("11 13 ", ids.toString());

		// Going back to the list shows the slideshow row with its title and an image count of 2.
		activity.getSupportFragmentManager().popBackStackImmediate();
		idle();
		android.view.View row = list().getAdapter().getView(0, null, list());
		assertEquals("Trip", ((TextView) row.findViewById(R.id.text_title)).getText().toString());
		assertEquals("2 images", ((TextView) row.findViewById(R.id.text_video_count)).getText().toString());
	}
}
