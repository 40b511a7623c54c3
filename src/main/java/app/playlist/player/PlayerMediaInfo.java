/*
 * Copies one row of the playlist members view into final fields, so the item stays usable after
 * the cursor is closed. It exposes the URI and title through Playlist.MediaInfo.
 */
package app.playlist.player;

import android.database.Cursor;
import android.net.Uri;

import com.playback.library.player.Playlist;

/**
 * One playlist member with its cached video's columns, read from a members cursor row.
 */
public class PlayerMediaInfo implements Playlist.MediaInfo {

    public final long memberId;
    public final String uri;
    public final String title;
    public final String authorName;
    public final String thumbnailUri;
    public final long filesize;
    public final int height;
    public final int duration;

    /**
     * Reads the cursor's current row, so the caller must position the cursor first; the row must
     * carry the video_cache_ columns of the members view.
     */
    PlayerMediaInfo(Cursor c) {
        memberId = c.getLong(c.getColumnIndex("_id"));
        uri = c.getString(c.getColumnIndex("video_cache_uri"));
        title = c.getString(c.getColumnIndex("video_cache_title"));
        authorName = c.getString(c.getColumnIndex("video_cache_author_name"));
        thumbnailUri = c.getString(c.getColumnIndex("video_cache_thumbnail_uri"));
        filesize = c.getLong(c.getColumnIndex("video_cache_filesize"));
        height = c.getInt(c.getColumnIndex("video_cache_height"));
        duration = c.getInt(c.getColumnIndex("video_cache_duration"));
    }

    @Override
    public Uri getUri() {
        // A row without a URI yields Uri.EMPTY rather than null.
        return uri != null ? Uri.parse(uri) : Uri.EMPTY;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
