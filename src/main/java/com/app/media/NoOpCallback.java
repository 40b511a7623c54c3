/*
 * Implements DownloadLauncher without starting any download; launchDownloads still runs the
 * completion Runnable right away, so code waiting on it carries on.
 */
package com.app.media;

import android.content.Context;

import com.app.media.download.DownloadItem;

import java.util.ArrayList;

public class NoOpCallback implements DownloadLauncher
{

	@Override
	public void launchDownloads(Context context, ArrayList<DownloadRequest> requests, Runnable r)
	{
		// No op.
		r.run();
	}

	@Override
	public void launchDownload(Context context, DownloadItem item)
	{
		// No op.
	}
}
