package com.app.media.search;

import android.net.Uri;

/**
 * Turns the words typed into the address field into a search page URI.
 */
public interface SearchQueryBuilder {

	/**
	 * Returns the builder, so setScope can chain into build().
	 */
	SearchQueryBuilder setScope(SearchScope scope);

	Uri build(String query);
}
