package com.app.media.download;

import java.util.List;

/**
 * The download list and its changes, as the screens see them.
 */
public interface DownloadProgressDelegate {

	interface Observer {
		void onDownloadChanged(DownloadItem item);
	}

	List<DownloadItem> getItems();

	/**
	 * An observer gets onDownloadChanged for each changed item until it is removed.
	 */
	void addObserver(Observer observer);

	void removeObserver(Observer observer);
}
