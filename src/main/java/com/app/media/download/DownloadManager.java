/*
 * Moves each item through waiting, resolving and downloading to a finished state, with at most one
 * active item, held in current. Both enqueue and start call processNext, which picks the first
 * waiting item in list order. fetch streams the response into a hidden .part file and, on success,
 * renames it to a unique name. finish clears current, sets the state, trims history, reports to
 * the download service and calls processNext again, so the queue advances one item per finish.
 */
package com.app.media.download;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.app.core.res.R;
import com.app.media.DownloadNotifier;
import com.b.a.e.ResolveListener;
import com.b.a.e.ResolveResult;
import com.library.core.http.HttpTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Keeps the download queue and runs its items one at a time: a page item is resolved first, then
 * the media is fetched over HTTP into the item's public folder. Finished items (state 4
 * completed, 5 failed) go to the observers and to the download notifier service. Runs on the
 * main thread; the network work is done by background tasks.
 */
public class DownloadManager implements DownloadProgressDelegate {
	/**
	 * Extra put on the download-service intent in finish; it holds the id of the item that
	 * finished.
	 */
	public static final String EXTRA_FINISHED_ITEM_ID = "finishedItemId";
	private static final int PROGRESS_NOTIFICATION_ID = 1;

	public interface SetupListener {
		void onSetupFinished(int finalState);
	}

	/**
	 * The manager built last; each constructor call replaces it.
	 */
	private static DownloadManager instance;

	private final Context context;
	private final List<DownloadItem> items = new ArrayList<DownloadItem>();
	private final List<Observer> observers = new ArrayList<Observer>();
	private DownloadListener downloadListener;
	private boolean notificationsEnabled = true;
	/**
	 * Nothing is processed until start(), so items enqueued before then just wait.
	 */
	private boolean started;
	/**
	 * The item being resolved or fetched, or null when idle; processNext returns at once while it
	 * is set.
	 */
	private DownloadItem current;

	public DownloadManager(Context context) {
		this.context = context.getApplicationContext();
		instance = this;
	}

	public static DownloadManager getInstance() {
		return instance;
	}

	/** Whether the manager shows its own "downloading" notification. */
	public void setNotificationsEnabled(boolean enabled) {
		this.notificationsEnabled = enabled;
	}

	public void setDownloadListener(DownloadListener listener) {
		this.downloadListener = listener;
	}

	public DownloadListener getDownloadListener() {
		return downloadListener;
	}

	public void start() {
		started = true;
		processNext();
	}

	/** Reports 0 once the manager has started, 1 before. */
	public void setup(SetupListener listener) {
		listener.onSetupFinished(started ? 0 : 1);
	}

	public void enqueue(List<DownloadItem> newItems) {
		items.addAll(newItems);
		for (DownloadItem item : newItems) {
			notifyChanged(item);
		}
		processNext();
	}

	@Override
	public List<DownloadItem> getItems() {
		// Returns a copy, so callers such as list adapters can keep it while the queue changes.
		return new ArrayList<DownloadItem>(items);
	}

	public DownloadItem findItem(long id) {
		for (DownloadItem item : items) {
			if (item.getId() == id) {
				return item;
			}
		}
		return null;
	}

	@Override
	public void addObserver(Observer observer) {
		observers.add(observer);
	}

	@Override
	public void removeObserver(Observer observer) {
		observers.remove(observer);
	}

	private void notifyChanged(DownloadItem item) {
		// The loop runs over a copy, so an observer can add or remove observers inside its
		// callback.
		for (Observer observer : new ArrayList<Observer>(observers)) {
			observer.onDownloadChanged(item);
		}
	}

	private void setState(DownloadItem item, int state) {
		item.setState(state);
		notifyChanged(item);
	}

	private void processNext() {
		if (!started || current != null) {
			return;
		}
		// The first waiting item in insertion order wins, and the return after it is started means
		// only one item runs at a time.
		for (final DownloadItem item : items) {
			if (item.getState() == DownloadItem.STATE_WAITING) {
				current = item;
				// The progress notification is posted before resolution, so it also covers the
				// resolving step.
				showProgress(item);
				if (item.getResolver() == null) {
					fetch(item);
				} else {
					setState(item, DownloadItem.STATE_RESOLVING);
					item.getResolver().resolveAsync(item.getUri(), item.getOptions(), new ResolveListener() {
						@Override
						public void onResolved(ResolveResult result) {
							if (result.isSuccess()) {
								item.setMediaUri(result.getFileUri());
								item.setFileName(result.getFileName());
								fetch(item);
							} else {
								finish(item, null, "resolve failed: " + result.getErrorCode() + " "
										+ result.getErrorDescription());
							}
						}
					});
				}
				return;
			}
		}
	}

	private void fetch(final DownloadItem item) {
		setState(item, DownloadItem.STATE_DOWNLOADING);
		File dir = Environment.getExternalStoragePublicDirectory(item.getFolder());
		// The temp name, for example .7.part for item 7, is unique per item and starts with a dot,
		// so partial data gets the final name only through the rename on success.
		final File temp = new File(dir, "." + item.getId() + ".part");
		final OutputStream out;
		try {
			dir.mkdirs();
			out = new FileOutputStream(temp);
		} catch (IOException e) {
			finish(item, null, e.toString());
			return;
		}
		HttpGet get = new HttpGet(item.getMediaUri().toString());
		// A null user agent leaves the header unset, so the HTTP client's own user agent is sent.
		String userAgent = (downloadListener == null) ? null : downloadListener.getUserAgent();
		if (userAgent != null) {
			get.setHeader("User-Agent", userAgent);
		}
		if (item.getReferer() != null) {
			get.setHeader("Referer", item.getReferer().toString());
		}
		HttpTask task = new HttpTask(get, new HttpTask.TaskCallback() {
			@Override
			public void onTaskFinished(HttpTask task, boolean success) {
				try {
					out.close();
				} catch (IOException e) {
					// A failed close counts as a failed download, since the file may be
					// incomplete.
					success = false;
				}
				if (!success) {
					temp.delete();
					HttpResponse response = task.getResponse();
					// The error text is the status line when a response arrived, such as a 404
					// rejected by isResponseValid, and otherwise the task's error.
					finish(item, null, (response != null) ? response.getStatusLine().toString()
							: String.valueOf(task.getError()));
					return;
				}
				Header type = task.getResponse().getFirstHeader("Content-Type");
				item.setMimeType(mimeTypeOf(type == null ? null : type.getValue(), item));
				// The unique name is chosen in the same folder as the temp file, so the rename
				// stays within one directory.
				File file = uniqueFile(temp.getParentFile(), fileNameOf(item));
				if (item.getPathResolver() != null) {
					file = item.getPathResolver().resolveFile(item, file, temp);
				}
				// If the rename fails, the bytes are discarded and the item fails.
				if (!temp.renameTo(file)) {
					temp.delete();
					finish(item, null, "cannot rename to " + file);
					return;
				}
				finish(item, file, null);
			}
		}) {
			@Override
			protected boolean isResponseValid(HttpResponse response) {
				int status = response.getStatusLine().getStatusCode();
				// Only 2xx answers are valid: 200 and 206 pass, while 301 and 404 fail.
				return status >= 200 && status < 300;
			}
		};
		task.setOutputStream(out);
		task.execute();
	}

	private void finish(DownloadItem item, File file, String error) {
		item.setFile(file);
		if (error != null) {
			Log.w(DownloadItem.logTag, "download #" + item.getId() + " failed: " + error);
		}
		// current is cleared before observers hear the new state, and processNext runs last, so
		// the next item starts only after the finished one has been reported.
		current = null;
		hideProgress();
		setState(item, (file != null) ? DownloadItem.STATE_COMPLETED : DownloadItem.STATE_FAILED);
		trimHistory();
		Intent intent = DownloadNotifier.intentToStartDownloadService(context);
		intent.putExtra(EXTRA_FINISHED_ITEM_ID, item.getId());
		// startService can throw IllegalStateException when the app may not start a service from
		// the background; in that case the report is only logged.
		try {
			context.startService(intent);
		} catch (IllegalStateException e) {
			Log.w(DownloadItem.logTag, "cannot report to the download service", e);
		}
		processNext();
	}

	private void trimHistory() {
		// Example: with a capacity of 2 and finished items at positions 1, 3 and 4, the backward
		// walk counts 4 and 3 and then removes 1. The two finished items latest in the list stay,
		// and unfinished items are never removed.
		int capacity = (downloadListener == null) ? Integer.MAX_VALUE : downloadListener.getHistoryCapacity();
		int finished = 0;
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i).isFinished() && ++finished > capacity) {
				items.remove(i);
			}
		}
	}

	private static String mimeTypeOf(String contentType, DownloadItem item) {
		// A real Content-Type wins once its parameters are dropped: "video/mp4; codecs=x" gives
		// "video/mp4". A missing or octet-stream type falls back to the URI's extension, and then
		// to video/mp4 for the Movies folder.
		if (contentType != null && !contentType.startsWith("application/octet-stream")) {
			int semicolon = contentType.indexOf(';');
			return (semicolon < 0) ? contentType.trim() : contentType.substring(0, semicolon).trim();
		}
		String ext = MimeTypeMap.getFileExtensionFromUrl(item.getMediaUri().toString());
		String guessed = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (guessed != null) {
			return guessed;
		}
		return "Movies".equals(item.getFolder()) ? "video/mp4" : "application/octet-stream";
	}

	/** The resolved or given file name, else the URI's last segment, else the title. */
	private static String fileNameOf(DownloadItem item) {
		String name = item.getFileName();
		if (TextUtils.isEmpty(name)) {
			name = item.getMediaUri().getLastPathSegment();
		}
		if (TextUtils.isEmpty(name)) {
			name = item.getTitle();
		}
		if (TextUtils.isEmpty(name)) {
			name = "download" + item.getId();
		}
		// Path separators, reserved characters and control characters become underscores, so
		// "a/b:c.mp4" gives "a_b_c.mp4".
		return name.replaceAll("[/\\\\:*?\"<>|\\x00-\\x1f]", "_");
	}

	/** "a.mp4" becomes "a (1).mp4" when the folder has one already. */
	private static File uniqueFile(File dir, String name) {
		File file = new File(dir, name);
		int dot = name.lastIndexOf('.');
		// A dot at position 0 is not taken as an extension, so ".part" becomes ".part (1)".
		String base = (dot > 0) ? name.substring(0, dot) : name;
		String ext = (dot > 0) ? name.substring(dot) : "";
		for (int n = 1; file.exists(); n++) {
			file = new File(dir, base + " (" + n + ")" + ext);
		}
		return file;
	}

	private void showProgress(DownloadItem item) {
		if (!notificationsEnabled) {
			return;
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A single fixed notification id means each new item replaces the progress notification of
		// the previous one.
		nm.notify(PROGRESS_NOTIFICATION_ID, DownloadNotifierBase.newBuilder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.dl_notification_downloading))
				.setContentText(item.getTitle())
				.setOngoing(true)
				.build());
	}

	private void hideProgress() {
		if (notificationsEnabled) {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
					.cancel(PROGRESS_NOTIFICATION_ID);
		}
	}
}
