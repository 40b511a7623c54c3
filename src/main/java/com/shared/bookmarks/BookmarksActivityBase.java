/*
 * Lists the store's bookmark titles and ends the screen with the tapped entry's URL as the result
 * data. A button appends the current page to both the store and the list, and it appears only when
 * that page has a title and a URL. Subclasses supply the store and the page. init reads views from
 * the layout and entries from the store, so it needs both in place first.
 */
package com.shared.bookmarks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.app.core.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarks screen: lists the store's bookmarks, offers to add the current page, and returns
 * the chosen bookmark's URL as the result's data (RESULT_OK).
 */
public abstract class BookmarksActivityBase extends Activity {
    protected abstract BookmarkStore getBookmarkStore();

    protected abstract String getCurrentPageTitle();

    protected abstract String getCurrentPageUrl();

    /**
     * Binds the views of R.layout.bookmarks to the store; called once the store is set.
     */
    protected void init() {
        final BookmarkStore store = getBookmarkStore();
        final ListView list = (ListView) findViewById(R.id.bookmarkList);
        // Titles are copied once here. Row positions match store positions only while both change
        // together, as the add button below keeps them.
        final List<String> titles = new ArrayList<String>();
        for (BookmarkStore.Bookmark b : store.getBookmarks()) {
            titles.add(b.title);
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picks the URL by row position in the store's list, which relies on the two
                // sharing one order.
                String url = store.getBookmarks().get(position).url;
                setResult(RESULT_OK, new Intent().setData(Uri.parse(url)));
                finish();
            }
        });

        final String title = getCurrentPageTitle();
        final String url = getCurrentPageUrl();
        Button add = (Button) findViewById(R.id.addCurrentPageButton);
        // With either value null the button is gone, so the click handler below only runs with
        // both set.
        add.setVisibility(title != null && url != null ? View.VISIBLE : View.GONE);
        add.setEnabled(true);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                store.add(title, url);
                adapter.add(title);
                // Disabling the button after one tap adds the page once. setEnabled(true) above
                // enables it again each time init runs.
                v.setEnabled(false);
            }
        });
    }
}
