package app.playlist.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import app.playlist.provider.VideoCacheContentProvider;
import app.playlist.provider.VideoCacheContentProvider.Contract;

/**
 * Playlist operations on {@link VideoCacheContentProvider}; the default playlist's id is kept in the
 * default shared preferences (0 while none exists).
 */
public class PlaylistUtil {

    private static final String PREF_DEFAULT_PLAYLIST_ID = "defaultPlaylistId";

    public static long getDefaultPlaylistId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_DEFAULT_PLAYLIST_ID, 0);
    }

    public static void setDefaultPlaylistId(Context context, long playlistId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_DEFAULT_PLAYLIST_ID, playlistId).commit();
    }

    /** The playlist that finished downloads are added to: the default one (0 turns adding off). */
    public static long getPlaylistToAddDownloads(Context context) {
        return getDefaultPlaylistId(context);
    }

    /** Creates a playlist and returns its id (0 when it could not be stored). */
    public static long create(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        Uri uri = context.getContentResolver().insert(VideoCacheContentProvider.getContentUri(context, Contract.Playlists.CONTENT_URI), values);
        return uri != null ? ContentUris.parseId(uri) : 0;
    }

    public static void delete(Context context, long playlistId) {
        context.getContentResolver().delete(VideoCacheContentProvider.getContentUri(context, Contract.Playlists.CONTENT_URI), "_id = ?", new String[]{String.valueOf(playlistId)});
    }

    /** Appends the cached videos to the end of the playlist. */
    public static void addVideos(Context context, long playlistId, long[] videoCacheIds) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = VideoCacheContentProvider.getContentUri(context, Contract.Playlists.Members.CONTENT_URI);
        int order = 0;
        Cursor c = resolver.query(uri, new String[]{"MAX(play_order)"}, "playlist_id = ?", new String[]{String.valueOf(playlistId)}, null);
        try {
            if (c != null && c.moveToFirst() && !c.isNull(0)) order = c.getInt(0) + 1;
        } finally {
            if (c != null) c.close();
        }
        for (long videoCacheId : videoCacheIds) {
            ContentValues values = new ContentValues();
            values.put("playlist_id", playlistId);
            values.put("video_cache_id", videoCacheId);
            values.put("play_order", order++);
            resolver.insert(uri, values);
        }
    }

    /** Gives the members play_order 0, 1, 2... in the order of the ids. */
    public static void setPlayOrder(Context context, long[] memberIds) {
        Uri uri = VideoCacheContentProvider.getContentUri(context, Contract.Playlists.Members.CONTENT_URI);
        for (int i = 0; i < memberIds.length; i++) {
            ContentValues values = new ContentValues();
            values.put("play_order", i);
            context.getContentResolver().update(uri, values, "_id = ?", new String[]{String.valueOf(memberIds[i])});
        }
    }

    public static void removeMembers(Context context, long[] memberIds) {
        Uri uri = VideoCacheContentProvider.getContentUri(context, Contract.Playlists.Members.CONTENT_URI);
        for (long id : memberIds) {
            context.getContentResolver().delete(uri, "_id = ?", new String[]{String.valueOf(id)});
        }
    }
}
