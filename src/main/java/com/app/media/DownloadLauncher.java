/*
 * Starts follow-up work for one finished download, or for several requests with a callback for
 * when they are done.
 */
package com.app.media;

import android.content.Context;

import com.app.media.download.DownloadItem;

import java.util.ArrayList;

public interface DownloadLauncher {

	void launchDownload(Context context, DownloadItem item);

	void launchDownloads(Context context, ArrayList<DownloadRequest> reqs, Runnable onDone);
}
