/*
 * Keeps title/URL bookmarks in an in-memory list that subclasses refill in load and write out in
 * save. setDefaultBookmarks and add are the ways entries enter the list, and getBookmarks hands
 * callers that same list.
 */
package com.shared.bookmarks;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the bookmarks in memory; subclasses load and save them.
 * Until something is loaded the store holds the default bookmarks.
 */
public abstract class BookmarkStore {
    public static class Bookmark {
        public final String title;
        public final String url;

        public Bookmark(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

    /**
     * Shared with subclasses, which clear and refill it while loading and read it while saving.
     */
    protected final List<Bookmark> bookmarks = new ArrayList<Bookmark>();

    /**
     * Replaces the whole list. Titles and URLs are paired by index, and titles.length decides how
     * many entries are added.
     */
    public void setDefaultBookmarks(String[] titles, String[] urls) {
        bookmarks.clear();
        for (int i = 0; i < titles.length; i++) {
            add(titles[i], urls[i]);
        }
    }

    public void add(String title, String url) {
        bookmarks.add(new Bookmark(title, url));
    }

    /**
     * Returns the live list, so later adds show through it.
     */
    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    public abstract void load() throws BookmarkStoreException;

    public abstract void save() throws BookmarkStoreException;

    public abstract void close() throws BookmarkStoreException;
}
