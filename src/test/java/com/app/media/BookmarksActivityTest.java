/*
 * Opens the bookmarks screen under Robolectric with optional current-page title and URL extras. It
 * checks the listed titles, the add-current-page button, the result handed back on a choice, and
 * persistence through LocalBookmarkStore. open returns the controller so a test can drive the
 * lifecycle, and titles reads the list's adapter items as strings.
 */
package com.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.app.core.res.R;
import com.shared.bookmarks.BookmarkStore;
import com.shared.bookmarks.LocalBookmarkStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarksActivityTest {
    private ActivityController<app.BookmarksActivity> open(String title, String url) {
        // Null title or URL values are still put, so the screen receives the keys with no value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), app.BookmarksActivity.class)
                .putExtra(BookmarksActivity.EXTRA_CURRENT_PAGE_TITLE, title)
                .putExtra(BookmarksActivity.EXTRA_CURRENT_PAGE_URL, url);
        return Robolectric.buildActivity(app.BookmarksActivity.class, intent).setup();
    }

    private static List<String> titles(Activity activity) {
        ListView list = activity.findViewById(R.id.bookmarkList);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add((String) list.getAdapter().getItem(i));
        }
        return titles;
    }

    @Test
    public void firstOpenListsDefaultsThenFeaturedAndChoosingOneReturnsItsUrl() {
        app.BookmarksActivity activity = open(null, null).get();

        // On first open the three defaults come first, then the two featured entries, and a
        // preference records that the featured ones were added.
        assertEquals(List.of("Google", "Google Images", "Portable Document Format - Wikipedia, the free encyclopedia",
                "YouTube", "Dailymotion"), titles(activity));
        assertTrue(((MultiClipApplication) activity.getApplication()).getPreferences()
                .getBoolean("bookmarks.didAddFeaturedBookmarks", false));

        ListView list = activity.findViewById(R.id.bookmarkList);
        // Position 1 is Google Images; choosing it finishes with RESULT_OK and that bookmark's URL
        // as the result data.
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://www.google.com/m?site=images", shadowOf(activity).getResultIntent().getDataString());
    }

    @Test
    public void currentPageIsOfferedOnlyWhenTitleAndUrlAreBothGiven() {
        // An empty title counts as not given, so the add button is hidden.
        Activity withEmptyTitle = open("", "http://example.org/").get();
        assertEquals(View.GONE, withEmptyTitle.findViewById(R.id.addCurrentPageButton).getVisibility());

        Activity withBoth = open("Example", "http://example.org/").get();
        View add = withBoth.findViewById(R.id.addCurrentPageButton);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // The added page is appended after the five first-open entries, at index 5.
        assertEquals("Example", titles(withBoth).get(5));
    }

    @Test
    public void addedBookmarkIsSavedOnStopAndLoadedByANewStore() throws Exception {
        ActivityController<app.BookmarksActivity> controller = open("Example", "http://example.org/");
        controller.get().findViewById(R.id.addCurrentPageButton).performClick();
        // Pausing and stopping saves the list, so a fresh store on the same application loads six
        // bookmarks with the added one last.
        controller.pause().stop();

        BookmarkStore store = new LocalBookmarkStore(RuntimeEnvironment.getApplication());
        store.load();

        List<BookmarkStore.Bookmark> loaded = store.getBookmarks();
        assertEquals(6, loaded.size());
        assertEquals("http://example.org/", loaded.get(5).url);
    }

    /**
     * Returns the typed activity shadow used here for the result code and result intent.
     */
    private static org.robolectric.shadows.ShadowActivity shadowOf(Activity activity) {
        return org.robolectric.Shadows.shadowOf(activity);
    }
}
