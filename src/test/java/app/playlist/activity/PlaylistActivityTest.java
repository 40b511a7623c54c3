package app.playlist.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.playlist.PlaylistTestData;

import com.app.core.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlaylistActivityTest {

    @Test
    public void listsPlaylistsAndOpensOne() throws Exception {
        long playlistId = PlaylistTestData.registerVideos(RuntimeEnvironment.getApplication(), 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaylistActivity.class).putExtra(PlaylistActivity.EXTRA_FROM_ACTIVITY, "BookmarksActivity");
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Default", ((TextView) row.findViewById(R.id.text_title)).getText().toString());
        assertEquals(activity.getString(R.string.playlist__video_count, 2), ((TextView) row.findViewById(R.id.text_video_count)).getText().toString());

        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaylistVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(playlistId, started.getLongExtra(PlaylistVideoActivity.EXTRA_PLAYLIST_ID, 0));
        assertEquals("Default", started.getStringExtra(PlaylistVideoActivity.EXTRA_PLAYLIST_NAME));
        assertEquals("BookmarksActivity", started.getStringExtra(PlaylistActivity.EXTRA_FROM_ACTIVITY));

    }
}
