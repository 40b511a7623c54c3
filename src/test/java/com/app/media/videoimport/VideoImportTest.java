package com.app.media.videoimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.VideoImportActivity;
import app.playlist.provider.VideoCacheContentProvider;
import app.playlist.util.PlaylistUtil;

import com.app.core.res.R;
import com.app.media.FakeMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoImportTest {
	@Test
	public void importsTheCheckedVideosIntoTheDefaultPlaylist() throws InterruptedException {
		FakeMediaStore.install(new String[] { "_id", "_data", "mime_type", "title", "_size", "duration" },
				new Object[] { 1, "/sdcard/Movies/a.mp4", "video/mp4", "Beach", 1000, 60000 },
				new Object[] { 2, "/sdcard/Movies/b.mp4", "video/mp4", "Hills", 2000, 90000 });
		VideoImportActivity activity = Robolectric.buildActivity(VideoImportActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		for (int i = 0; i < 200 && list.getCount() < 2; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		list.setItemChecked(0, true);
		list.setItemChecked(1, true);
		shadowOf(activity).clickMenuItem(R.id.menu_import);

		assertEquals("2/2", ((TextView) activity.findViewById(R.id.text_count)).getText().toString());
		assertEquals("2 videos imported", ShadowToast.getTextOfLatestToast());
		assertFalse(list.isItemChecked(0));
		Cursor c = activity.getContentResolver().query(
				VideoCacheContentProvider.getContentUri(activity, VideoCacheContentProvider.Contract.Playlists.Members.CONTENT_URI),
				new String[] { "video_cache_title" }, "playlist_id = ?",
				new String[] { String.valueOf(PlaylistUtil.getDefaultPlaylistId(activity)) }, "play_order");
		StringBuilder titles = new StringBuilder();
		while (c.moveToNext()) {
			titles.append(c.getString(0)).append(' ');
		}
		c.close();
		assertEquals("Beach Hills ", titles.toString());
	}
}
