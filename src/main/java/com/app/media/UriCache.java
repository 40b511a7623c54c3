package com.app.media;

import android.net.Uri;

import com.shared.core.request.HandlerRegistry;

public class UriCache {
	private static UriCache instance = new UriCache();

	public static UriCache getInstance() {
		return instance;
	}

	private UriCache() {
		loader = new HandlerRegistry();
	}

	private HandlerRegistry loader;

	public void store(final HandlerRegistry.Handler uriInfo) {
		loader.register(uriInfo);
	}

	public HandlerRegistry.Handler resolve(final Uri uri) {
		final HandlerRegistry.Handler cachedUriInfo = HandlerRegistry.getDefault().find(uri);
		return cachedUriInfo == null ? loader.find(uri) : cachedUriInfo;
	}
}
