/*
 * Lists every video in the MediaStore external collection, sorted by title, in a multi-choice list
 * filled by a CursorLoader, and reports the user's choice to a delegate. The hosting activity must
 * implement DelegateProvider, and the delegate is fetched from it on each import or cancel. The
 * ListView holds the checked positions. The adapter reads them when binding each row's checkbox,
 * and the import menu item is enabled only while at least one is checked. getSelectedVideos turns
 * them back into VideoInfo records by moving the adapter's cursor to each checked position.
 */
package com.app.media.videoimport;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import app.playlist.Constants;
import app.playlist.util.ThumbnailUtil;
import app.playlist.util.VideoItemViewBinder;
import app.playlist.volley.VolleyUtil;

import com.android.volley.toolbox.ImageLoader;
import com.app.core.res.R;
import com.app.media.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The video import screen: the device's videos from the MediaStore with multi-select. What to do
 * with the chosen ones is up to the delegate that the activity provides.
 */
public class FragmentDelegates extends BaseFragment {
	public static interface FragmentDelegate {
		void onImportRequested(FragmentDelegates client, List<VideoInfo> videos);

		void onCancelRequested(FragmentDelegates client);
	}

	public static interface DelegateProvider {
		FragmentDelegate getDelegate(FragmentDelegates target);
	}

	public static class VideoInfo {
		public long videoId;
		public File file;
		public String mimeType;
		public String title;

		/**
		 * Needs a cursor positioned on a row that has the four columns read here, as PROJECTION
		 * provides; the DATA path becomes a File.
		 */
		void readFromCursor(Cursor cursor) {
			videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
			file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
			mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
			title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
		}
	}

	/**
	 * SIZE and DURATION are used only for drawing rows and are not copied into VideoInfo.
	 */
	private static final String[] PROJECTION = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
			MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.SIZE,
			MediaStore.Video.Media.DURATION };

	private ListView listView;
	private VideoAdapter adapter;
	private MenuItem importMenuItem;

	private class VideoAdapter extends CursorAdapter {
		private final ImageLoader imageLoader;

		VideoAdapter(Context context, ImageLoader imageLoader) {
			// Starts with no cursor, so the list is empty; the loader supplies one through
			// swapCursor when the query finishes.
			super(context, null, 0);
			this.imageLoader = imageLoader;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(R.layout.video_import__element_item, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Rows are recycled, so each bind rewrites every field and sets the checkbox from the
			// list's checked state at this cursor position; otherwise a reused row would keep a
			// stale tick.
			new VideoItemViewBinder()
					.thumbnailUrl(ThumbnailUtil.videoFileThumbnailUrl(new File(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)))))
					.title(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)))
					.filesize(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)))
					.duration(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)))
					.playButtonHidden(true).menuButtonHidden(true).checkboxHidden(false)
					.bind(view, imageLoader);
			((CheckBox) view.findViewById(R.id.checkbox)).setChecked(listView.isItemChecked(cursor.getPosition()));
		}
	}

	private final LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// No selection filter is given, so every external video is listed, ordered by title.
			return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
					MediaStore.Video.Media.TITLE);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			// swapCursor does not close the old cursor; the loader owns and closes it.
			adapter.swapCursor(data);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// The adapter drops its cursor on reset so no row reads a cursor the loader is about
			// to close.
			adapter.swapCursor(null);
		}
	};

	public static FragmentDelegates newInstance() {
		FragmentDelegates fragment = new FragmentDelegates();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	private FragmentDelegate getDelegate() {
		// Throws ClassCastException if the activity does not implement DelegateProvider.
		return ((DelegateProvider) getActivity()).getDelegate(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called and the import item never appears.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.video_import__fragment_list, container, false);
		adapter = new VideoAdapter(getActivity(), VolleyUtil.createImageLoader(getActivity(), Constants.IMAGE_CACHE_SIZE));
		listView = (ListView) root.findViewById(android.R.id.list);
		listView.setEmptyView(root.findViewById(android.R.id.empty));
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(adapter);
		// By the time a click reaches the listener, the ListView has already toggled that
		// position's checked state, so the checkbox copies it and then the menu is re-evaluated.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((CheckBox) view.findViewById(R.id.checkbox)).setChecked(listView.isItemChecked(position));
				updateImportMenu();
			}
		});
		root.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDelegate().onCancelRequested(FragmentDelegates.this);
			}
		});
		// On re-creation initLoader reconnects to the existing loader with id 0 and delivers its
		// data again instead of querying again.
		getLoaderManager().initLoader(0, null, loaderCallbacks);
		setActionBarTitle(R.string.video_import__title);
		return root;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.video_import__std_mode, menu);
		// Kept so updateImportMenu can change it later; until the menu exists, updateImportMenu
		// does nothing.
		importMenuItem = menu.findItem(R.id.menu_import);
		updateImportMenu();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_import) {
			getDelegate().onImportRequested(this, getSelectedVideos());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void updateImportMenu() {
		if (importMenuItem != null) {
			// Unchecking a row can leave its position in the array with the value false, so this
			// looks for a true value rather than a non-empty array. Example: check rows 2 and 5,
			// then uncheck both; the array can hold {2:false, 5:false} and the item stays
			// disabled.
			importMenuItem.setEnabled(listView.getCheckedItemPositions().indexOfValue(true) >= 0);
		}
	}

	private List<VideoInfo> getSelectedVideos() {
		List<VideoInfo> videos = new ArrayList<VideoInfo>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		Cursor cursor = adapter.getCursor();
		for (int i = 0; i < checked.size(); i++) {
			// Entries that are false are skipped, and so is a position the current cursor no
			// longer has. SparseBooleanArray keys are sorted, so videos come out in ascending list
			// order.
			if (checked.valueAt(i) && cursor.moveToPosition(checked.keyAt(i))) {
				VideoInfo info = new VideoInfo();
				info.readFromCursor(cursor);
				videos.add(info);
			}
		}
		return videos;
	}

	/** Unchecks every video, after an import. */
	public void clearChoices() {
		listView.clearChoices();
		// Redrawing rebinds every visible row so their checkboxes clear too; the import item then
		// becomes disabled.
		adapter.notifyDataSetChanged();
		updateImportMenu();
	}
}
