/*
 * Posts a notification for a finished download when the service is started with an intent naming
 * that item. onStartCommand looks the item up in the DownloadManager singleton and passes it to
 * notifyDownloadFinished. That method asks the subclass for the title, icon, ticker and tap
 * intent, then builds the notification through newBuilder. A DownloadListener, when one is set,
 * can stop the post. The service is never bound, and the system does not restart it after killing
 * it.
 */
package com.app.media.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * The download service: the manager reports each finished item to it, and it posts the "finished"
 * notification that {@link #notificationTupleForDownload} describes, while the download listener
 * allows it.
 */
public abstract class DownloadNotifierBase extends Service {
	protected static final String TAG = "DownloadService";
	private static final String CHANNEL_ID = "downloads";

	public static class NotificationTuple {
		public String title;
		public int iconResId;
		public CharSequence tickerText;
		public Intent contentIntent;
	}

	/**
	 * Gets a fresh tuple and returns the one to use; its fields go straight into the notification,
	 * with the item's own title as the content text.
	 */
	protected abstract NotificationTuple notificationTupleForDownload(DownloadItem item, NotificationTuple tuple);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DownloadManager manager = DownloadManager.getInstance();
		// A missing intent or a missing extra gives -1, which the id < 0 check below treats as no
		// item, so nothing is posted.
		long id = (intent == null) ? -1 : intent.getLongExtra(DownloadManager.EXTRA_FINISHED_ITEM_ID, -1);
		DownloadItem item = (manager == null || id < 0) ? null : manager.findItem(id);
		if (item != null) {
			notifyDownloadFinished(item);
		}
		return START_NOT_STICKY;
	}

	protected void notifyDownloadFinished(DownloadItem item) {
		DownloadListener listener = DownloadManager.getInstance().getDownloadListener();
		// With no listener the notification is still posted; only a listener that returns false
		// suppresses it.
		if (listener != null && !listener.postsDownloadDidFinishNotification()) {
			return;
		}
		NotificationTuple tuple = notificationTupleForDownload(item, new NotificationTuple());
		// FLAG_IMMUTABLE is added only from API 23, where it exists; FLAG_UPDATE_CURRENT refreshes
		// the extras of a pending intent already held for the same request code.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT
				| ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0);
		// The item id, cast to int, is both the pending intent's request code and, with TAG, the
		// notification id, so a later notice for the same item replaces the earlier one;
		// auto-cancel removes it once tapped.
		Notification notification = newBuilder(this)
				.setSmallIcon(tuple.iconResId)
				.setTicker(tuple.tickerText)
				.setContentTitle(tuple.title)
				.setContentText(item.getTitle())
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, (int) item.getId(), tuple.contentIntent, flags))
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(TAG, (int) item.getId(), notification);
	}

	static Notification.Builder newBuilder(Context context) {
		// Channels exist only from API 26. Creating an existing channel again does not duplicate
		// it, and IMPORTANCE_LOW posts without sound.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return new Notification.Builder(context);
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
				context.getString(com.app.core.res.R.string.dl_notification_channel), NotificationManager.IMPORTANCE_LOW));
		return new Notification.Builder(context, CHANNEL_ID);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
