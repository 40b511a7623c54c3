/*
 * Drives VideoImportActivity under Robolectric against a fake media store holding two videos, and
 * checks that the checked rows are imported into the default playlist. Setup leaves the import
 * part done, with the counter at 1/2. Each test then decides whether the rest runs, by idling the
 * main looper, or is cancelled first. Results are read back from the video cache provider's
 * playlist members, in play order.
 */
package com.app.media.videoimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.VideoImportActivity;
import app.playlist.provider.VideoCacheContentProvider;
import app.playlist.util.PlaylistUtil;

import com.app.core.res.R;
import com.app.media.FakeMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoImportTest {
	private VideoImportActivity activity;
	private ListView list;

	@Before
	public void importTwoVideos() throws InterruptedException {
		FakeMediaStore.install(new String[] { "_id", "_data", "mime_type", "title", "_size", "duration" },
				new Object[] { 1, "/sdcard/Movies/a.mp4", "video/mp4", "Beach", 1000, 60000 },
				new Object[] { 2, "/sdcard/Movies/b.mp4", "video/mp4", "Hills", 2000, 90000 });
		activity = Robolectric.buildActivity(VideoImportActivity.class).setup().get();
		list = (ListView) activity.findViewById(android.R.id.list);
		// The list fills asynchronously, so this polls up to 200 times at 10 ms each (about 2 s),
		// idling the main looper so that loaded rows reach the adapter before any item is checked.
		for (int i = 0; i < 200 && list.getCount() < 2; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		list.setItemChecked(0, true);
		list.setItemChecked(1, true);
		shadowOf(activity).clickMenuItem(R.id.menu_import);
		// One of two videos is done here, and the second waits for the main looper to run.
		assertEquals("1/2", ((TextView) activity.findViewById(R.id.text_count)).getText().toString());
	}

	/**
	 * Returns the default playlist's titles in play_order, each followed by a space, so an empty
	 * playlist gives an empty string.
	 */
	private String playlistTitles() {
		Cursor c = activity.getContentResolver().query(
				VideoCacheContentProvider.getContentUri(activity, VideoCacheContentProvider.Contract.Playlists.Members.CONTENT_URI),
				new String[] { "video_cache_title" }, "playlist_id = ?",
				new String[] { String.valueOf(PlaylistUtil.getDefaultPlaylistId(activity)) }, "play_order");
		StringBuilder titles = new StringBuilder();
		while (c.moveToNext()) {
			titles.append(c.getString(0)).append(' ');
		}
		c.close();
		return titles.toString();
	}

	@Test
	public void importsTheCheckedVideosIntoTheDefaultPlaylist() {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/2", ((TextView) activity.findViewById(R.id.text_count)).getText().toString());
		assertEquals("2 videos imported", ShadowToast.getTextOfLatestToast());
		assertFalse(list.isItemChecked(0));
		assertEquals("Beach Hills ", playlistTitles());
	}

	@Test
	public void cancelStopsTheRemainingVideos() {
		// Cancelling before the looper idles keeps only the first video, shows no toast and hides
		// the progress panel.
		activity.findViewById(R.id.button_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Beach ", playlistTitles());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.progress_panel).getVisibility());
	}
}
