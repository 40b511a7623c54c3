/*
 * Adds a local video file to the provider's video cache, or finds the row already stored for it,
 * and reports the row id. A caller gets a Video from newVideo, may set a title, then calls
 * register. The file's URI is the key, so registering the same file again returns the first id
 * without a new insert. For a new file it stores the size, thumbnail URL, MIME type and source,
 * and reads duration and height from the file's metadata.
 */
package app.playlist.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import app.playlist.provider.VideoCacheContentProvider;
import app.playlist.provider.VideoCacheContentProvider.Contract;

import java.io.File;

/**
 * Registers local video files into the video cache: newVideo(file, mimeType).title(...)
 * .register(context, source, handler) stores the file's URI, size and media info (duration,
 * height) and hands the cache id to the handler. A file already in the cache keeps its id.
 */
public class LocalVideoManager {

    private static final String TAG = LocalVideoManager.class.getSimpleName();

    public interface ImportCompletionHandler {
        void onImportComplete(long videoId);
    }

    private static final LocalVideoManager sInstance = new LocalVideoManager();

    public static LocalVideoManager getInstance() {
        return sInstance;
    }

    public Video newVideo(File file, String mimeType) {
        return new Video(file, mimeType);
    }

    public static class Video {
        private final File mFile;
        private final String mMimeType;
        private String mTitle;

        Video(File file, String mimeType) {
            mFile = file;
            mMimeType = mimeType;
            // Defaults to the file name; title(null) keeps it.
            mTitle = file.getName();
        }

        public Video title(String title) {
            if (title != null) mTitle = title;
            return this;
        }

        /** Stores the video (source: where it came from) and reports its cache id; returns the id, 0 on failure. */
        public long register(Context context, String source, ImportCompletionHandler handler) {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = VideoCacheContentProvider.getContentUri(context, Contract.Videos.CONTENT_URI);
            String fileUri = Uri.fromFile(mFile).toString();
            // 0 means no row was found; AUTOINCREMENT row ids start at 1, so no stored row has
            // this id.
            long id = 0;
            Cursor c = resolver.query(uri, new String[]{"_id"}, "uri = ?", new String[]{fileUri}, null);
            try {
                if (c != null && c.moveToFirst()) id = c.getLong(0);
            } finally {
                if (c != null) c.close();
            }
            // Inserts only when no row has this file URI.
            if (id == 0) {
                ContentValues values = new ContentValues();
                values.put("uri", fileUri);
                values.put("title", mTitle);
                values.put("thumbnail_uri", ThumbnailUtil.videoFileThumbnailUrl(mFile));
                values.put("filesize", mFile.length());
                values.put("mime_type", mMimeType);
                values.put("source", source);
                // Adds duration and height when the metadata can be read; otherwise the row gets
                // neither.
                readMediaInfo(values);
                Uri inserted = resolver.insert(uri, values);
                if (inserted != null) id = ContentUris.parseId(inserted);
            }
            // The handler is called both for a fresh insert and for an existing row, but not when
            // the insert fails.
            if (id != 0 && handler != null) handler.onImportComplete(id);
            return id;
        }

        private void readMediaInfo(ContentValues values) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(mFile.getAbsolutePath());
                values.put("duration", parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                values.put("height", parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            } catch (RuntimeException e) {
                Log.w(TAG, "no media info for " + mFile, e);
            } finally {
                try {
                    // Errors from release are ignored so they do not stop registration.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }

        private static Integer parse(String value) {
            try {
                // Metadata values are decimal strings, so "125000" gives 125000; a missing or
                // non-numeric value gives null, which ContentValues stores as SQL NULL.
                return value != null ? Integer.valueOf(value) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
