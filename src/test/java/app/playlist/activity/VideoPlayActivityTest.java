/*
 * Plays a three-video playlist from position 1 through MediaPlayerService. It checks the player's
 * position, both title views, the checked list row and the notification's intent as next, previous
 * and seek are used. The fullscreen menu items swap the layout. A later "view" intent shows what
 * the service already plays, and any other action finishes the activity at once.
 */
package app.playlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.MediaPlayerService;
import app.playlist.PlaylistTestData;

import com.app.core.res.R;
import com.playback.library.player.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void playsFromPositionThenSkipsNext() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long playlistId = PlaylistTestData.registerVideos(context, 3);
        MediaPlayerService service = Robolectric.setupService(MediaPlayerService.class);
        // Makes bindService for MediaPlayerService return this service's binder, so the activity
        // binds to the service the test reads the player from.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, MediaPlayerService.class), service.onBind(null));

        Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
        // Position 1 is the second video, "v1".
        VideoPlayActivity.startWithPlaylist(parent, playlistId, 1);
        // Builds the activity from the intent the parent started, since that start is only
        // recorded.
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(parent).getNextStartedActivity());
        VideoPlayActivity activity = controller.setup().get();
        // Lets the bind and playback start posted to the main looper run.
        ShadowLooper.idleMainLooper();

        Player player = ((MediaPlayerService.LocalBinder) service.onBind(null)).getPlayer();
        assertEquals(1, player.getPlaylistPosition());
        assertTrue(player.isPlaying());
        TextView title = (TextView) activity.findViewById(R.id.text_title);
        assertEquals("v1", title.getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // The pane's title is found through the list's parent, apart from the main title above.
        TextView paneTitle = (TextView) ((View) list.getParent()).findViewById(R.id.text_title);
        assertEquals("v1", paneTitle.getText().toString());
        // The ongoing notification opens the player on what it plays.
        Intent opened = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals("view", opened.getAction());
        assertEquals(VideoPlayActivity.class.getName(), opened.getComponent().getClassName());

        activity.findViewById(R.id.button_next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, player.getPlaylistPosition());
        assertTrue(player.isPlaying());
        assertEquals("v2", title.getText().toString());
        assertEquals("v2", paneTitle.getText().toString());
        // The checked row follows the playing position: next moved it from 1 to 2.
        assertEquals(2, list.getCheckedItemPosition());
        activity.findViewById(R.id.button_previous).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, player.getPlaylistPosition());
        player.seekTo(5000);
        ShadowLooper.idleMainLooper();
        // The seek is read back once the looper has run.
        assertEquals(5000, player.getCurrentPosition());

        // The fullscreen item and the close-fullscreen item swap the layouts.
        shadowOf(activity).clickMenuItem(R.id.menu_fullscreen_video);
        // In fullscreen the controller frame is absent from the hierarchy, so findViewById gives
        // null.
        assertNull(activity.findViewById(R.id.frame_controller));
        shadowOf(activity).clickMenuItem(R.id.menu_close_fullscreen_video);
        assertNotNull(activity.findViewById(R.id.frame_controller));

        // "view" shows what the service plays; any other action finishes.
        VideoPlayActivity view = Robolectric.buildActivity(VideoPlayActivity.class, VideoPlayActivity.createViewIntent(context)).setup().get();
        ShadowLooper.idleMainLooper();
        ListView pane = (ListView) view.findViewById(R.id.listview);
        assertEquals(3, pane.getAdapter().getCount());
        assertEquals(1, pane.getCheckedItemPosition());
        Intent other = new Intent(context, VideoPlayActivity.class).setAction("other");
        // Any action other than "view" leaves the activity finishing right after setup.
        assertTrue(Robolectric.buildActivity(VideoPlayActivity.class, other).setup().get().isFinishing());
    }
}
