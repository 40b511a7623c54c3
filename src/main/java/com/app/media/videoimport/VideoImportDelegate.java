package com.app.media.videoimport;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.playlist.util.LocalVideoManager;
import app.playlist.util.PlaylistUtil;

import com.app.core.res.R;
import com.app.media.ProgressTracker;
import com.app.media.download.ImportRegistry;

import java.util.List;

/**
 * Imports the chosen videos one at a time: each is registered with LocalVideoManager and added to
 * the default playlist. The fragment's progress panel shows "n/N", a toast tells when it is done.
 */
public class VideoImportDelegate implements FragmentDelegates.FragmentDelegate {
	private final Context context;
	private final Handler handler = new Handler();
	private ProgressTracker.ProgressViewUpdater updater;

	public VideoImportDelegate(Context context) {
		this.context = context;
	}

	@Override
	public void onImportRequested(final FragmentDelegates client, final List<FragmentDelegates.VideoInfo> videos) {
		// Read once; every video in this run goes into this playlist.
		final long playlistId = PlaylistUtil.getDefaultPlaylistId(context);
		final View panel = client.getView().findViewById(R.id.progress_panel);
		// One step per video, with the step index also indexing videos.
		ProgressTracker tracker = new ProgressTracker(videos.size(), new ProgressTracker.StepRunner() {
			@Override
			public void run(final int index, final ProgressTracker.StepCallback cb) {
				// Each step runs in a later message, so the panel shows it and a cancel in between
				// stops the steps after it.
				handler.post(new Runnable() {
					@Override
					public void run() {
						FragmentDelegates.VideoInfo video = videos.get(index);
						long videoId = LocalVideoManager.getInstance().newVideo(video.file, video.mimeType).title(video.title)
								.register(context, ImportRegistry.getInstance().getImportSource(), new LocalVideoManager.ImportCompletionHandler() {
									@Override
									public void onImportComplete(long videoId) {
										// Each video is added to the playlist alone, and only
										// after its import completes.
										PlaylistUtil.addVideos(context, playlistId, new long[] { videoId });
										cb.onResult(index, true);
									}
								});
						// A video that could not be stored gets no completion call; its step ends here.
						if (videoId == 0) {
							cb.onResult(index, false);
						}
					}
				});
			}
		});
		// Kept in a field so onCancelRequested can cancel the running import. A new import
		// replaces it.
		updater = new ProgressTracker.ProgressViewUpdater(context, (TextView) panel.findViewById(R.id.text_message),
				(TextView) panel.findViewById(R.id.text_count), (ProgressBar) panel.findViewById(R.id.progress_bar)) {
			@Override
			protected void prepare() {
				panel.setVisibility(View.GONE);
				client.clearChoices();
			}

			@Override
			protected CharSequence getMessage(int index) {
				return videos.get(index).title;
			}

			@Override
			protected CharSequence formatMessage(Context ctx, int total) {
				// total picks the plural form and fills in the count, so 1 gives the singular
				// string.
				return ctx.getResources().getQuantityString(R.plurals.video_import__imported, total, total);
			}
		};
		// Bound and set as listener before start, so the first step is already shown.
		updater.bind(tracker);
		tracker.setListener(updater);
		// The panel is made visible before the first step runs.
		panel.setVisibility(View.VISIBLE);
		tracker.start();
	}

	@Override
	public void onCancelRequested(FragmentDelegates client) {
		// Null when no import has been requested; then the panel is only hidden.
		if (updater != null) {
			updater.cancelTracker();
		}
		client.getView().findViewById(R.id.progress_panel).setVisibility(View.GONE);
	}
}
