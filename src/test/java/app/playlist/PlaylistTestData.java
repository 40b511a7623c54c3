/*
 * Builds test fixtures: it makes sure a default playlist exists, then writes n small video files
 * and registers each with LocalVideoManager. Each registered video joins that playlist from its
 * import callback, and ShadowMediaPlayer is told each file can be played.
 */
package app.playlist;

import android.content.Context;
import android.net.Uri;

import app.playlist.util.LocalVideoManager;
import app.playlist.util.PlaylistUtil;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/** Local video files registered through LocalVideoManager into the default playlist. */
public class PlaylistTestData {

    /** Registers videos "v0".."v(n-1)" (playable by ShadowMediaPlayer) and returns the default playlist id. */
    public static long registerVideos(Context context, int n) throws Exception {
        long playlistId = PlaylistUtil.getDefaultPlaylistId(context);
        // 0 means no default playlist yet, so one named "Default" is created and recorded. Later
        // calls reuse it.
        if (playlistId == 0) {
            playlistId = PlaylistUtil.create(context, "Default");
            PlaylistUtil.setDefaultPlaylistId(context, playlistId);
        }
        for (int i = 0; i < n; i++) {
            File file = new File(context.getFilesDir(), "v" + i + ".mp4");
            FileOutputStream out = new FileOutputStream(file);
            // Sizes differ per file: v0 has 1000 bytes, v1 has 2000, v2 has 3000.
            out.write(new byte[1000 * (i + 1)]);
            out.close();
            // Gives the shadow player a 10000 ms duration and no preparation delay for this file.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(10000, 0));
            final long pid = playlistId;
            LocalVideoManager.getInstance().newVideo(file, "video/mp4").title("v" + i).register(context, "test", new LocalVideoManager.ImportCompletionHandler() {
                @Override
                public void onImportComplete(long videoId) {
                    // The video is added to the playlist here, when its import completes, not in
                    // the loop itself.
                    PlaylistUtil.addVideos(context, pid, new long[]{videoId});
                }
            });
        }
        return playlistId;
    }
}
