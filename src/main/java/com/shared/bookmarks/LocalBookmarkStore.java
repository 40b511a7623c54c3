/*
 * Persists the bookmark list in the app's files directory as a JSON array of objects with "title"
 * and "url" fields. load reads the whole file and replaces the list, save rewrites the file from
 * the list, and close does the same as save.
 */
package com.shared.bookmarks;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Scanner;

/**
 * Keeps the bookmarks as JSON in a file of the application's private storage.
 * Loading when the file does not exist yet keeps the default bookmarks.
 */
public class LocalBookmarkStore extends BookmarkStore {
    static final String FILE_NAME = "bookmarks.json";

    private final File file;

    public LocalBookmarkStore(Context context) {
        this.file = new File(context.getFilesDir(), FILE_NAME);
    }

    @Override
    public void load() throws BookmarkStoreException {
        // With no file yet the list is left as it was, for example holding the defaults.
        if (!file.exists()) {
            return;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The "\\A" delimiter makes next() return the whole stream as one token. An empty file
            // makes next() throw, which is caught below as a RuntimeException.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            // The list is cleared only after the text has parsed as an array. A failure on a later
            // entry leaves the entries added before it in place.
            bookmarks.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                add(o.getString("title"), o.getString("url"));
            }
        } catch (IOException | JSONException | RuntimeException e) {
            throw new BookmarkStoreException("cannot load " + file, e);
        }
    }

    @Override
    public void save() throws BookmarkStoreException {
        // Opening the stream truncates the file, so each save writes the full array.
        try (FileOutputStream out = new FileOutputStream(file)) {
            JSONArray array = new JSONArray();
            for (Bookmark b : bookmarks) {
                array.put(new JSONObject().put("title", b.title).put("url", b.url));
            }
            out.write(array.toString().getBytes("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new BookmarkStoreException("cannot save " + file, e);
        }
    }

    @Override
    public void close() throws BookmarkStoreException {
        save();
    }
}
