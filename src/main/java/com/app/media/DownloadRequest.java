package com.app.media;

import android.net.Uri;

/**
 * What the user asked to download: the page it was found on, the media URI when one is known,
 * a title, the type (1: movie, 2: document, 3: image) and the site name (for example "youtube").
 */
public class DownloadRequest {
	/**
	 * Immutable; mediaUri may be null when only the page is known, and then the page has to be
	 * resolved.
	 */
	private final Uri pageUri;
	private final Uri mediaUri;
	private final String title;
	private final int type;
	private final String siteName;

	public DownloadRequest(Uri pageUri, Uri mediaUri, String title, int type, String siteName) {
		this.pageUri = pageUri;
		this.mediaUri = mediaUri;
		this.title = title;
		this.type = type;
		this.siteName = siteName;
	}

	public Uri getPageUri() {
		return pageUri;
	}

	public Uri getMediaUri() {
		return mediaUri;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getSiteName() {
		return siteName;
	}
}
