/*
 * A process-wide singleton that keeps its own ExtractorRegistry, filled through store.
 */
package com.app.media;

import android.net.Uri;

import com.b.a.e.VideoResolver;
import com.shared.app.extract.ExtractorRegistry;

public class UriCache {
	private static UriCache instance = new UriCache();

	public static UriCache getInstance() {
		return instance;
	}

	private UriCache() {
		loader = new ExtractorRegistry();
	}

	private ExtractorRegistry loader;

	public void store(final VideoResolver resolver) {
		loader.register(resolver);
	}

	public VideoResolver resolve(final Uri uri) {
		final VideoResolver registered = ExtractorRegistry.getInstance().findForUri(uri);
		// The shared ExtractorRegistry instance is asked first; this cache's own registry is used
		// only when that lookup returns null.
		return registered == null ? loader.findForUri(uri) : registered;
	}
}
