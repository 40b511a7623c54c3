package com.app.media.download;

import android.content.Intent;

import com.shared.app.ObjectMap;

import java.util.List;

/**
 * Enqueues the items that an enqueue intent put in the {@link ObjectMap}. The intent is marked
 * handled (its action becomes VIEW), so a later start does not handle it again.
 */
public class IntentDownloadHandler {

	public interface ErrorCallback {
		void onError(ErrorInfo errInfo);
	}

	public static class ErrorInfo {
		public final String message;

		ErrorInfo(String message) {
			this.message = message;
		}
	}

	private final DownloadManager manager;
	private final ErrorCallback errorCallback;

	public IntentDownloadHandler(DownloadManager manager, ErrorCallback errorCallback) {
		this.manager = manager;
		this.errorCallback = errorCallback;
	}

	@SuppressWarnings("unchecked")
	public void handle(Intent intent) {
		if (intent == null || !"DOWNLOAD_MULTIPLE_ITEMS".equals(intent.getAction())) {
			return;
		}
		// The intent is marked handled before the lookup, so an intent that fails is not handled
		// again either.
		intent.setAction(Intent.ACTION_VIEW);
		// A missing extra looks up id 0.
		Object items = ObjectMap.getInstance().remove(intent.getIntExtra("DOWNLOADS_OBJECT_MAP_ID", 0));
		// Null, a non-list or an empty list is reported and nothing is enqueued.
		if (!(items instanceof List) || ((List<?>) items).isEmpty()) {
			errorCallback.onError(new ErrorInfo("no download items in the intent"));
			return;
		}
		// Unchecked cast: the list must hold only DownloadItems.
		manager.enqueue((List<DownloadItem>) items);
	}
}
