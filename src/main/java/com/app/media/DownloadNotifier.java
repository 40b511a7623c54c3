/*
 * Service that extends the base download notifier. It builds the completion or failure
 * notification and, when a download completes, hands the item to the application's feature
 * executor and has the media scanner index the file. For items in the Movies folder the URI from
 * the scan leads to an import into local videos and to adding that video to the playlist chosen
 * for downloads.
 */
package com.app.media;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import app.playlist.util.LocalVideoManager;
import app.playlist.util.PlaylistUtil;

import com.app.core.res.R;
import com.app.media.download.DownloadItem;
import com.app.media.download.DownloadNotifierBase;
import com.app.media.download.ImportRegistry;

import java.io.File;

public class DownloadNotifier extends DownloadNotifierBase {

	public static Intent intentToStartDownloadService(Context ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, ComponentClassMap.redirectService(DownloadNotifier.class));
		return intent;
	}

	@Override
	protected NotificationTuple notificationTupleForDownload(DownloadItem item, NotificationTuple tuple) {
		final int byStateNotificationTitleResourceId;
		// state 4 is a completed download
		if (item.getState() == DownloadItem.STATE_COMPLETED) {
			byStateNotificationTitleResourceId = R.string.dl_notification_completed;
		} else {
			byStateNotificationTitleResourceId = R.string.dl_notification_failed;
		}
		// Any state other than completed gets the failed title.
		tuple.title = getResources().getString(byStateNotificationTitleResourceId);
		tuple.iconResId = R.drawable.icon;
		tuple.tickerText = getResources().getText(R.string.dl_notification_ticker_text);
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), ComponentClassMap.redirectActivity(DownloadActivity.class));
		// Single-top reuses a DownloadActivity already at the top, which then receives the intent
		// in onNewIntent.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		tuple.contentIntent = intent;
		return tuple;
	}

	@Override
	protected void notifyDownloadFinished(DownloadItem item) {
		// Base handling runs first; the launch and the scan both apply only to completed items.
		super.notifyDownloadFinished(item);
		if (item.getState() == DownloadItem.STATE_COMPLETED) {
			((MultiClipApplication) getApplication()).getFeatureExecutor().launchDownload(this, item);
		}
		if (item.getState() == DownloadItem.STATE_COMPLETED) {
			File file = item.getFile();
			Log.d(TAG, "scan " + file.getAbsolutePath() + " as " + item.getMimeType());
			MediaScannerConnection.scanFile(
				this, new String[] {file.getAbsolutePath()},
				new String[] {item.getMimeType()},
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						Log.d(TAG, "onScanCompleted: " + uri);
						// The check uses the folder name folderName gives type 1, so only movie
						// downloads reach the playlist.
						if ("Movies".equals(item.getFolder())) {
							addVideoToPlaylist(item, uri);
						}
					}
				});
		}
	}

	private void addVideoToPlaylist(final DownloadItem item, Uri uri) {
		final Context context = getApplicationContext();
		final long playlistId = PlaylistUtil.getPlaylistToAddDownloads(context);
		// Playlist id 0 means adding downloads is turned off; otherwise the file is imported under
		// its title, and the new video id is added to that playlist once the import completes.
		if (playlistId == 0) {
			Log.d(TAG, "adding to playlist is disabled");
		} else {
			LocalVideoManager.getInstance().newVideo(item.getFile(), item.getMimeType())
				.title(item.getTitle())
				.register(context, ImportRegistry.getInstance().getImportSource(), new LocalVideoManager.ImportCompletionHandler() {
					@Override public void onImportComplete(long videoId) {
						PlaylistUtil.addVideos(context, playlistId, new long[] {videoId});
						Log.d(TAG, "video #" + videoId + " is added to playlist #" + playlistId);
					}
				});
		}
	}
}
