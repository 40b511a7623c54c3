package com.app.media.search;

import android.net.Uri;

/**
 * Web search, or video search for the Video scope.
 */
public class SearchQueryBuilderImpl implements SearchQueryBuilder {

	/**
	 * Web until setScope is called.
	 */
	private SearchScope scope = SearchScope.Web;

	@Override
	public SearchQueryBuilder setScope(SearchScope scope) {
		this.scope = scope;
		return this;
	}

	@Override
	public Uri build(String query) {
		// Uri.Builder encodes the query and appends it after tbm. For example, "cats" in Video
		// scope adds ?tbm=vid&q=cats.
		Uri.Builder builder = Uri.parse("http://www.google.com/search").buildUpon();
		if (scope == SearchScope.Video) {
			builder.appendQueryParameter("tbm", "vid");
		}
		return builder.appendQueryParameter("q", query).build();
	}

	/**
	 * The builder for builds that are not unlocked.
	 */
	public static class NoUnlockSearchQueryBuilder extends SearchQueryBuilderImpl {
	}
}
