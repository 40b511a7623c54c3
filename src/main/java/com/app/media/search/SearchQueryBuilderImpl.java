package com.app.media.search;

import android.net.Uri;

/**
 * Web search, or video search for the Video scope.
 */
public class SearchQueryBuilderImpl implements SearchQueryBuilder {

	private SearchScope scope = SearchScope.Web;

	@Override
	public SearchQueryBuilder setScope(SearchScope scope) {
		this.scope = scope;
		return this;
	}

	protected SearchScope getScope() {
		return scope;
	}

	protected String adjustQuery(String query) {
		return query;
	}

	@Override
	public Uri build(String query) {
		Uri.Builder builder = Uri.parse("http://www.google.com/search").buildUpon();
		if (scope == SearchScope.Video) {
			builder.appendQueryParameter("tbm", "vid");
		}
		return builder.appendQueryParameter("q", adjustQuery(query)).build();
	}

	/**
	 * For builds that are not unlocked: a video search leaves out the site that needs the unlock.
	 */
	public static class NoUnlockSearchQueryBuilder extends SearchQueryBuilderImpl {
		@Override
		protected String adjustQuery(String query) {
			return getScope() == SearchScope.Video ? query + " -site:youtube.com" : query;
		}
	}
}
