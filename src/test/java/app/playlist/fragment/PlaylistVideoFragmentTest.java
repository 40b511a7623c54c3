/*
 * Covers the playlist's video list. Outside edit mode a tap on row 1 starts VideoPlayActivity at
 * position 1 of the playlist. In edit mode rows show a checkbox and drag handle, and a tap checks
 * the row instead of starting anything. A drop moves a video, and the new order is read back from
 * the content provider and from the rebuilt row.
 */
package app.playlist.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.playlist.PlaylistTestData;
import app.playlist.activity.PlaylistVideoActivity;
import app.playlist.provider.VideoCacheContentProvider;

import com.app.core.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlaylistVideoFragmentTest {

    /**
     * Queries the playlist's members sorted by play_order and joins their titles with spaces.
     * Members v0, v1, v2 give "v0 v1 v2".
     */
    private static String titlesInPlayOrder(Context context, long playlistId) {
        Cursor c = context.getContentResolver().query(
                VideoCacheContentProvider.getContentUri(context, VideoCacheContentProvider.Contract.Playlists.Members.CONTENT_URI),
                null, "playlist_id = ?", new String[]{String.valueOf(playlistId)}, "play_order");
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) sb.append(c.getString(c.getColumnIndex("video_cache_title"))).append(' ');
        c.close();
        return sb.toString().trim();
    }

    @Test
    public void tapPlaysFromPositionAndEditModeReorders() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long playlistId = PlaylistTestData.registerVideos(context, 3);
        Intent intent = new Intent(context, PlaylistVideoActivity.class)
                .putExtra(PlaylistVideoActivity.EXTRA_PLAYLIST_ID, playlistId)
                .putExtra(PlaylistVideoActivity.EXTRA_PLAYLIST_NAME, "Default");
        PlaylistVideoActivity activity = Robolectric.buildActivity(PlaylistVideoActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        PlaylistVideoFragment fragment = (PlaylistVideoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // Outside edit mode the checkbox is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.checkbox).getVisibility());

        // No ad is loaded, so the player starts at once.
        list.performItemClick(row, 1, list.getAdapter().getItemId(1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("app.playlist.activity.VideoPlayActivity", started.getComponent().getClassName());
        // Position 1 is the tapped row.
        assertEquals(1, started.getIntExtra("playlistPosition", -1));
        assertEquals(playlistId, started.getLongExtra("playlistId", 0));

        // Switches the list to edit mode, where rows show a checkbox and drag handle and taps
        // check rows.
        shadowOf(activity).clickMenuItem(R.id.menu_edit);
        row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.checkbox).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_drag).getVisibility());
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        assertTrue(list.isItemChecked(0));
        // null means the tap started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Calls the fragment's drop listener as a drag would. Moving row 0 to row 2 turns v0 v1 v2
        // into v1 v2 v0.
        fragment.mDropListener.drop(0, 2);
        ShadowLooper.idleMainLooper();
        // The order is checked through the provider's play_order, then through a freshly built row
        // 0.
        assertEquals("v1 v2 v0", titlesInPlayOrder(context, playlistId));
        row = list.getAdapter().getView(0, null, list);
        assertEquals("v1", ((TextView) row.findViewById(R.id.text_video_title)).getText().toString());
    }
}
