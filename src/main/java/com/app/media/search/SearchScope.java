package com.app.media.search;

/**
 * What a search looks for.
 */
public enum SearchScope {
	/**
	 * Web gives a plain search; Video adds the video filter.
	 */
	Web,
	Video,
}
