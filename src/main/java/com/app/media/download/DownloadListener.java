package com.app.media.download;

import com.drasator.media.MediaHandler;

/**
 * What the download manager asks its owner (the application).
 */
public interface DownloadListener {

	MediaHandler getMediaHandler();

	/** Sent with every media request; null keeps the client's own. */
	String getUserAgent();

	boolean postsDownloadDidFinishNotification();

	/** How many finished items the list keeps. */
	int getHistoryCapacity();
}
