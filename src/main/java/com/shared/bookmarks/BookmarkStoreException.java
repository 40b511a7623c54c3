package com.shared.bookmarks;

/**
 * A bookmark store could not be read or written.
 */
public class BookmarkStoreException extends Exception {
    /**
     * The cause keeps the underlying I/O or JSON error for the caller.
     */
    public BookmarkStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
