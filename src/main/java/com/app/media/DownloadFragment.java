/*
 * Displays the download items as a two-line list and keeps the list current while the fragment is
 * started. Between onStart and onStop it observes the application's download progress delegate. On
 * each change it replaces the whole adapter content with a fresh copy of the items. A tap on a
 * completed item builds a VIEW intent for its file and hands it to the hosting activity, which
 * must implement Listener; the activity then refreshes the list through the Runnable it is given.
 */
package com.app.media;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.core.res.R;
import com.app.media.download.DownloadItem;
import com.app.media.download.DownloadProgressDelegate;

/**
 * Lists the downloads with their title and state; a completed one opens through the
 * {@link Listener} (the hosting activity).
 */
public class DownloadFragment extends ListFragment implements DownloadProgressDelegate.Observer {

	public interface Listener {
		void handleIntentToOpenMedia(DownloadItem item, Intent intent, Runnable onComplete);
	}

	private ArrayAdapter<DownloadItem> adapter;

	private DownloadProgressDelegate delegate() {
		return ((MultiClipApplication) getActivity().getApplication()).getDownloadProgressDelegateProxy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The base adapter fills text1 with toString(); getView then overwrites it with the title
		// and puts the state label in text2.
		adapter = new ArrayAdapter<DownloadItem>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				DownloadItem item = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
				((TextView) view.findViewById(android.R.id.text2)).setText(stateLabel(item.getState()));
				return view;
			}
		};
		setListAdapter(adapter);
		setEmptyText(getString(R.string.dl_no_downloads));
	}

	/**
	 * Any state not listed, including STATE_WAITING, gets the waiting label.
	 */
	static int stateLabel(int state) {
		switch (state) {
		case DownloadItem.STATE_RESOLVING: return R.string.dl_state_resolving;
		case DownloadItem.STATE_DOWNLOADING: return R.string.dl_state_downloading;
		case DownloadItem.STATE_COMPLETED: return R.string.dl_state_completed;
		case DownloadItem.STATE_FAILED: return R.string.dl_state_failed;
		}
		return R.string.dl_state_waiting;
	}

	@Override
	public void onStart() {
		super.onStart();
		delegate().addObserver(this);
		// Refreshing right after registering picks up changes made while the fragment was stopped
		// and not observing.
		refresh();
	}

	@Override
	public void onStop() {
		super.onStop();
		delegate().removeObserver(this);
	}

	@Override
	public void onDownloadChanged(DownloadItem item) {
		refresh();
	}

	private void refresh() {
		adapter.clear();
		adapter.addAll(delegate().getItems());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		DownloadItem item = adapter.getItem(position);
		// An item that is waiting, resolving, downloading or failed has no file to open, so the
		// tap is ignored.
		if (item.getState() != DownloadItem.STATE_COMPLETED) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(item.getFile()), item.getMimeType());
		((Listener) getActivity()).handleIntentToOpenMedia(item, intent, new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}
}
