package app.slideshow;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Slideshows and their images. The slideshow rows are read through the view "slideshow_index",
 * which adds the columns image_count and thumbnail_image_id that SlideshowInfo reads.
 */
public class SlideShowContentProvider extends ContentProvider {
	public static final String AUTHORITY = "com.app.media.slideshow";
	public static final Uri SLIDESHOWS_URI = Uri.parse("content://" + AUTHORITY + "/slideshows");
	public static final Uri IMAGES_URI = Uri.parse("content://" + AUTHORITY + "/images");

	/** Columns of the images table; image_id is the MediaStore id of the image. */
	public static final String SLIDESHOW_ID = "slideshow_id", IMAGE_ID = "image_id", IMAGE_URI = "uri",
			ORIENTATION = "orientation", POSITION = "position";

	private static final int SLIDESHOWS = 1, SLIDESHOW = 2, IMAGES = 3, IMAGE = 4;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, "slideshows", SLIDESHOWS);
		MATCHER.addURI(AUTHORITY, "slideshows/#", SLIDESHOW);
		MATCHER.addURI(AUTHORITY, "images", IMAGES);
		MATCHER.addURI(AUTHORITY, "images/#", IMAGE);
	}

	private static SQLiteOpenHelper helper;
	private static Context helperContext;

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "slideshow.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE slideshows (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)");
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, slideshow_id INTEGER NOT NULL,"
					+ " image_id INTEGER NOT NULL, uri TEXT, orientation INTEGER NOT NULL DEFAULT 0, position INTEGER NOT NULL DEFAULT 0)");
			db.execSQL("CREATE VIEW slideshow_index AS SELECT s._id AS _id, s.name AS name,"
					+ " (SELECT COUNT(*) FROM images i WHERE i.slideshow_id = s._id) AS image_count,"
					+ " IFNULL((SELECT i.image_id FROM images i WHERE i.slideshow_id = s._id ORDER BY i.position, i._id LIMIT 1), 0)"
					+ " AS thumbnail_image_id FROM slideshows s");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/** Opens (and on the first run creates) the database. */
	public static synchronized void initialize(Context context) {
		Context appContext = context.getApplicationContext();
		if (helper == null || helperContext != appContext) {
			helper = new Helper(appContext);
			helperContext = appContext;
		}
		helper.getWritableDatabase();
	}

	private SQLiteDatabase db() {
		initialize(getContext());
		return helper.getWritableDatabase();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	private static String table(int match, boolean read) {
		switch (match) {
		case SLIDESHOWS: case SLIDESHOW: return read ? "slideshow_index" : "slideshows";
		case IMAGES: case IMAGE: return "images";
		default: throw new IllegalArgumentException("unknown uri");
		}
	}

	private static String where(Uri uri, int match, String selection) {
		return match == SLIDESHOW || match == IMAGE ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
	}

	private static String[] whereArgs(Uri uri, int match, String[] selectionArgs) {
		return match == SLIDESHOW || match == IMAGE
				? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() }) : selectionArgs;
	}

	private void notifyChange() {
		getContext().getContentResolver().notifyChange(SLIDESHOWS_URI, null);
		getContext().getContentResolver().notifyChange(IMAGES_URI, null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = MATCHER.match(uri);
		Cursor c = db().query(table(match, true), projection, where(uri, match, selection),
				whereArgs(uri, match, selectionArgs), null, null, sortOrder != null ? sortOrder : (match <= SLIDESHOW ? "_id" : "position, _id"));
		c.setNotificationUri(getContext().getContentResolver(), match <= SLIDESHOW ? SLIDESHOWS_URI : IMAGES_URI);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		int match = MATCHER.match(uri);
		return (match == SLIDESHOW || match == IMAGE ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + table(match, false);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = MATCHER.match(uri);
		long id = db().insertOrThrow(table(match, false), null, values);
		notifyChange();
		return ContentUris.withAppendedId(match <= SLIDESHOW ? SLIDESHOWS_URI : IMAGES_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = MATCHER.match(uri);
		SQLiteDatabase db = db();
		String where = where(uri, match, selection);
		String[] args = whereArgs(uri, match, selectionArgs);
		int count;
		db.beginTransaction();
		try {
			if (match <= SLIDESHOW) {
				// a slideshow's images go with it
				String ids = "SELECT _id FROM slideshows" + (where != null ? " WHERE " + where : "");
				db.delete("images", "slideshow_id IN (" + ids + ")", args);
			}
			count = db.delete(table(match, false), where, args);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyChange();
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = MATCHER.match(uri);
		int count = db().update(table(match, false), values, where(uri, match, selection), whereArgs(uri, match, selectionArgs));
		notifyChange();
		return count;
	}
}
