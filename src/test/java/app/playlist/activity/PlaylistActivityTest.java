/*
 * Covers the playlist list screen. With two videos in the default playlist, its single row shows
 * the name and count. A tap opens that playlist's videos and passes the caller name on. The row
 * menu plays from the first entry and offers no delete for the default playlist. A second test
 * checks that up navigation returns to the activity named in EXTRA_FROM_ACTIVITY, or to
 * MainActivity for a name it does not know.
 */
package app.playlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.BookmarksActivity;
import app.MainActivity;
import app.playlist.PlaylistTestData;

import com.app.core.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class PlaylistActivityTest {

    /** Records where up navigation goes (Robolectric does not carry out navigateUpTo). */
    public static class UpRecorder extends Activity {
        /**
         * The last intent passed to navigateUpTo, or null until it is called.
         */
        Intent up;

        @Override
        public boolean navigateUpTo(Intent upIntent) {
            up = upIntent;
            // Returning true reports the navigation as done without leaving the activity.
            return true;
        }
    }

    @Test
    public void listsPlaylistsOpensAndPlaysOne() throws Exception {
        long playlistId = PlaylistTestData.registerVideos(RuntimeEnvironment.getApplication(), 2);
        // The caller name is checked below to arrive unchanged at the next screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaylistActivity.class).putExtra(PlaylistActivity.EXTRA_FROM_ACTIVITY, "app.BookmarksActivity");
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class, intent).setup().get();
        // Lets work posted during setup finish before the list is read.
        ShadowLooper.idleMainLooper();

        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        // Builds row 0 straight from the adapter instead of from the list's laid-out children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Default", ((TextView) row.findViewById(R.id.text_title)).getText().toString());
        // The expected text comes from the same format string with 2, so the check does not rest
        // on the wording.
        assertEquals(activity.getString(R.string.playlist__video_count, 2), ((TextView) row.findViewById(R.id.text_video_count)).getText().toString());

        // Routes the tap through the list's item click listener.
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaylistVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(playlistId, started.getLongExtra(PlaylistVideoActivity.EXTRA_PLAYLIST_ID, 0));
        assertEquals("Default", started.getStringExtra(PlaylistVideoActivity.EXTRA_PLAYLIST_NAME));
        assertEquals("app.BookmarksActivity", started.getStringExtra(PlaylistActivity.EXTRA_FROM_ACTIVITY));

        // The row's menu: play starts the player at the first entry; the default playlist has no delete.
        row.findViewById(R.id.button_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // findItem gives null when the menu has no such item.
        assertNull(popup.getMenu().findItem(R.id.menu_delete));
        // Calls the popup's click listener directly with the play item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_play));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(playlistId, started.getLongExtra("playlistId", 0));
        // The default of -1 tells a missing extra apart from position 0.
        assertEquals(0, started.getIntExtra("playlistPosition", -1));
    }

    @Test
    public void upGoesToRecordedCallerElseMain() {
        // The activity is only created, not set up, because it serves just as the caller for
        // newIntentToShowPlaylists.
        Activity bookmarks = Robolectric.buildActivity(BookmarksActivity.class).get();
        Intent fromBookmarks = PlaylistActivity.newIntentToShowPlaylists(bookmarks);
        // putExtras copies only the extras, so the recorder sees the caller name without being a
        // PlaylistActivity.
        UpRecorder recorder = Robolectric.buildActivity(UpRecorder.class, new Intent().putExtras(fromBookmarks)).get();
        PlaylistActivity.navigateUpToCallerActivity(recorder);
        assertEquals(BookmarksActivity.class.getName(), recorder.up.getComponent().getClassName());
        // Compared exactly, so any other flag on the up intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, recorder.up.getFlags());

        recorder = Robolectric.buildActivity(UpRecorder.class, new Intent().putExtra(PlaylistActivity.EXTRA_FROM_ACTIVITY, "Unknown")).get();
        PlaylistActivity.navigateUpToCallerActivity(recorder);
        assertEquals(MainActivity.class.getName(), recorder.up.getComponent().getClassName());
    }
}
