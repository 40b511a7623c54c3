/*
 * Stores cached videos, playlists and playlist members in one SQLite database and serves them
 * under three URIs whose authority is the package name plus ".playlist". Each URI matches a code
 * that indexes two arrays: reads go through views that add computed or joined columns, and writes
 * go to the base tables. Triggers remove members whose playlist or video row is deleted. Every
 * write that changes rows notifies the authority's root URI, which every returned cursor watches,
 * so any change refreshes all open queries.
 */
package app.playlist.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Playlists, their members (in play_order) and the video cache, in SQLite. The authority is the
 * package name plus ".playlist". Playlists read with "video_count" and "thumbnail_uri" (the first
 * member's); members read with the cached video's columns prefixed "video_cache_".
 */
public class VideoCacheContentProvider extends ContentProvider {

    public static class Contract {
        public static class Playlists {
            /**
             * Holds a relative path only; getContentUri adds the scheme and authority before use.
             */
            public static final Uri CONTENT_URI = Uri.parse("playlists");

            public static class Members {
                public static final Uri CONTENT_URI = Uri.parse("playlists/members");
            }
        }

        public static class Videos {
            public static final Uri CONTENT_URI = Uri.parse("videos");
        }
    }

    private static String getAuthority(Context context) {
        return context.getPackageName() + ".playlist";
    }

    /** Turns one of the Contract's relative URIs into this app's content URI. */
    public static Uri getContentUri(Context context, Uri uri) {
        return new Uri.Builder().scheme("content").authority(getAuthority(context)).encodedPath(uri.getEncodedPath()).build();
    }

    /**
     * Codes start at 1 because they index TABLES and VIEWS, where slot 0 is not used.
     */
    private static final int PLAYLISTS = 1;
    private static final int MEMBERS = 2;
    private static final int VIDEOS = 3;
    private static final String[] TABLES = {null, "playlists", "playlist_members", "video_cache"};
    /**
     * Reads go through these; the videos entry is the table itself because it has no computed
     * columns.
     */
    private static final String[] VIEWS = {null, "playlists_view", "playlist_members_view", "video_cache"};

    private UriMatcher mMatcher;
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        String authority = getAuthority(getContext());
        mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mMatcher.addURI(authority, "playlists", PLAYLISTS);
        mMatcher.addURI(authority, "playlists/members", MEMBERS);
        mMatcher.addURI(authority, "videos", VIDEOS);
        // Database version 1; the schema below is created only when the database file does not yet
        // exist.
        mHelper = new SQLiteOpenHelper(getContext(), "video_cache.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE video_cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, title TEXT, author_name TEXT, thumbnail_uri TEXT, filesize INTEGER, height INTEGER, duration INTEGER, mime_type TEXT, source TEXT)");
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
                db.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER, video_cache_id INTEGER, play_order INTEGER)");
                // Deleting a playlist removes its members, and deleting a cached video removes it
                // from every playlist.
                db.execSQL("CREATE TRIGGER playlists_delete AFTER DELETE ON playlists BEGIN DELETE FROM playlist_members WHERE playlist_id = OLD._id; END");
                db.execSQL("CREATE TRIGGER video_cache_delete AFTER DELETE ON video_cache BEGIN DELETE FROM playlist_members WHERE video_cache_id = OLD._id; END");
                // video_count counts a playlist's members; thumbnail_uri is taken from the first
                // member by play_order and is null for an empty playlist.
                db.execSQL("CREATE VIEW playlists_view AS SELECT p._id AS _id, p.name AS name,"
                        + " (SELECT COUNT(*) FROM playlist_members m WHERE m.playlist_id = p._id) AS video_count,"
                        + " (SELECT v.thumbnail_uri FROM playlist_members m JOIN video_cache v ON v._id = m.video_cache_id WHERE m.playlist_id = p._id ORDER BY m.play_order LIMIT 1) AS thumbnail_uri"
                        + " FROM playlists p");
                // An inner join, so a member whose video row is missing does not appear.
                db.execSQL("CREATE VIEW playlist_members_view AS SELECT m._id AS _id, m.playlist_id AS playlist_id, m.video_cache_id AS video_cache_id, m.play_order AS play_order,"
                        + " v.uri AS video_cache_uri, v.title AS video_cache_title, v.author_name AS video_cache_author_name, v.thumbnail_uri AS video_cache_thumbnail_uri,"
                        + " v.filesize AS video_cache_filesize, v.height AS video_cache_height, v.duration AS video_cache_duration"
                        + " FROM playlist_members m JOIN video_cache v ON v._id = m.video_cache_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private int match(Uri uri) {
        int code = mMatcher.match(uri);
        // Every public operation goes through here, so an unknown URI fails with
        // IllegalArgumentException before any table is touched.
        if (code == UriMatcher.NO_MATCH) throw new IllegalArgumentException("Unknown URI " + uri);
        return code;
    }

    private void notifyChange() {
        // Notifies the authority's root URI, the same URI that query registers its cursors on.
        getContext().getContentResolver().notifyChange(Uri.parse("content://" + getAuthority(getContext())), null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(VIEWS[match(uri)]);
        // There is no GROUP BY or HAVING; the selection and sort order come straight from the
        // caller.
        Cursor c = builder.query(mHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), Uri.parse("content://" + getAuthority(getContext())));
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // For example, the members URI gives
        // vnd.android.cursor.dir/vnd.<package>.playlist.playlist_members.
        return "vnd.android.cursor.dir/vnd." + getAuthority(getContext()) + "." + TABLES[match(uri)];
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(TABLES[match(uri)], null, values);
        // SQLiteDatabase.insert returns -1 on failure; in that case null is returned and no one is
        // notified.
        if (id < 0) return null;
        notifyChange();
        // The new row id is appended to the request URI; for example, id 42 on videos gives
        // .../videos/42.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(TABLES[match(uri)], selection, selectionArgs);
        // Notifies only when rows were removed; member rows that the triggers delete are covered
        // too, since every cursor watches the root.
        if (count > 0) notifyChange();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(TABLES[match(uri)], values, selection, selectionArgs);
        if (count > 0) notifyChange();
        return count;
    }
}
