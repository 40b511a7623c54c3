/*
 * Adds nothing to the shared bookmarks activity; gives this package its own class.
 */
package app;

public class BookmarksActivity extends com.app.media.BookmarksActivity
{
}
