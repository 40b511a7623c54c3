/*
 * Shows the bookmark list from the shared base class, backed by a bookmark store kept on the
 * application object so that it outlives this activity. onStart reuses that store or, when none
 * exists yet, creates a local one with default and featured entries and loads it; onStop saves it.
 * The current page title and URL come from intent extras and are both cleared unless both are
 * non-empty. Lifecycle steps are recorded with EventLogger under codes 1 to 6 and forwarded to
 * ActivityTracker and AdColonyHelper.
 */
package com.app.media;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.app.core.res.R;
import com.app.media.ads.AdColonyHelper;
import com.shared.bookmarks.BookmarkStore;
import com.shared.bookmarks.BookmarkStoreException;
import com.shared.bookmarks.BookmarksActivityBase;
import com.shared.bookmarks.LocalBookmarkStore;

public class BookmarksActivity extends BookmarksActivityBase {

	/**
	 * Extra keys callers use to pass in the page to offer as a new bookmark.
	 */
	static final String
		EXTRA_CURRENT_PAGE_TITLE = "CURRENT_PAGE_TITLE",
		EXTRA_CURRENT_PAGE_URL = "CURRENT_PAGE_URL"
		;
	private BookmarkStore bookmarkStore;
	private String currentPageTitle;
	private String currentPageUrl;

	private MultiClipApplication getSgApplication() {
		return (MultiClipApplication) getApplication();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmarks);
		EventLogger.getInstance().record(this, 1);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventLogger.getInstance().record(this, 2);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.getInstance(this).onActivityStarted(this);
		bookmarkStore = this.getSgApplication().getBookmarkStore();
		// The store is built only when the application holds none. Defaults are registered before
		// load, and featured bookmarks are added after load; a failed load is only logged and the
		// store is kept.
		if (bookmarkStore == null) {
			bookmarkStore = new LocalBookmarkStore(this);
			bookmarkStore.setDefaultBookmarks(
				new String[] {"Google", "Google Images", "Portable Document Format - Wikipedia, the free encyclopedia"},
				new String[] {"http://www.google.com", "http://www.google.com/m?site=images", "http://en.wikipedia.org/wiki/Portable_Document_Format"}
			);
			this.getSgApplication().setBookmarkStore(bookmarkStore);
			try { bookmarkStore.load(); } catch (final BookmarkStoreException e) { Log.w(MultiClipApplication.TAG, e); }
			addFeaturedBookmarks();
		}
		init();
		EventLogger.getInstance().record(this, 3);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityTracker.getInstance(this).onActivityStopped(this);
		// Saves on every stop; a failing save is only logged.
		if (bookmarkStore != null) {
			try { bookmarkStore.save(); } catch (final BookmarkStoreException e) {Log.w(MultiClipApplication.TAG, e);}
		}
		EventLogger.getInstance().record(this, 4);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventLogger.getInstance().record(this, 5);
		AdColonyHelper.resume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventLogger.getInstance().record(this, 6);
		AdColonyHelper.pause(this);
	}

	public void onCancelButtonPressed(View v) {
		this.setResult(RESULT_CANCELED);
		this.finish();
	}

	private void handleIntent(Intent intent) {
		if (intent != null) {
			final String title = intent.getStringExtra(EXTRA_CURRENT_PAGE_TITLE);
			final String url = intent.getStringExtra(EXTRA_CURRENT_PAGE_URL);
			// A missing or empty title or URL clears both, so the two getters are either both set
			// or both null. A null intent leaves the previous values in place.
			if ((title == null || url == null || "".equals(title) || "".equals(url))) {
				currentPageTitle = null;
				currentPageUrl = null;
			} else {
				currentPageTitle = title;
				currentPageUrl = url;
			}
		}
	}

	@Override
	protected BookmarkStore getBookmarkStore() {
		return this.bookmarkStore;
	}

	@Override
	protected String getCurrentPageTitle() {
		return currentPageTitle;
	}

	@Override
	protected String getCurrentPageUrl() {
		return currentPageUrl;
	}

	/**
	 * Adds the resource-listed featured bookmarks while the preference flag is unset. The flag is
	 * written only after a successful save, so a failed save leaves it unset and the bookmarks are
	 * added again next time a store is created. Titles and URLs are paired by index, up to the
	 * title array's length.
	 */
	private void addFeaturedBookmarks() {
		final SharedPreferences prefs = ((MultiClipApplication) getApplication()).getPreferences();
		if (!prefs.getBoolean("bookmarks.didAddFeaturedBookmarks", false) && bookmarkStore != null) {
			final TypedArray titlesArray = getResources().obtainTypedArray(R.array.featured_bookmark_titles);
			final TypedArray urlsArray = getResources().obtainTypedArray(R.array.featured_bookmark_urls);
			final int count = titlesArray.length();
			for (int i = 0; i < count; i++) {
				bookmarkStore.add(titlesArray.getString(i), urlsArray.getString(i));
			}
			titlesArray.recycle();
			urlsArray.recycle();
			try {
				bookmarkStore.save();
				prefs.edit().putBoolean("bookmarks.didAddFeaturedBookmarks", true).commit();
			} catch (final BookmarkStoreException e) {
				Log.w(MultiClipApplication.TAG, e);
			}
		}
	}
}
