/*
 * Shows the device's images from the media store in a multi-select grid and hands the chosen ones
 * to a presenter for import. A cursor loader queries the images, and the adapter turns each row
 * into an ImageInfo that it tags onto the item view. Each tap refreshes the import menu item,
 * which is enabled only while some position is checked, and then reports the tap to the presenter.
 * On import, the checked positions are read back from the cursor and sent along with a callback
 * that unchecks any image the presenter removes. A presenter is requested from the provider (the
 * target fragment or the activity) on every tap and every import.
 */
package com.app.slideshow.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import app.playlist.Constants;
import app.playlist.util.ThumbnailUtil;
import app.playlist.volley.VolleyUtil;
import app.widget.CustomNetworkImageView;

import com.app.core.res.R;
import com.app.media.BaseFragment;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import common.widget.ViewFinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ImageImporterFragment extends BaseFragment {
	public static interface PresenterProvider {
		public ImportListener createPresenter(ImageImporterFragment client);
	}

	public static interface ItemCallback {
		void onItemRemoved(ImageInfo info);
	}
	
	public static interface ImportListener {
		void onImportRequested(ImageImporterFragment client, List<ImageInfo> imageInfoList, ItemCallback callback);
		void onItemClicked(ImageImporterFragment client, ImageInfo imageInfo, boolean isChecked, SparseBooleanArray itemArray);
	}
	
	/**
	 * Rebuilds an ImageInfo from the cursor on every bind, so the view's tag always matches the
	 * row that is currently shown.
	 */
	private static class ImageAdapter extends CursorAdapter {
		private CustomNetworkImageView.OnImageBitmapSetListener bitmapListener = new CustomNetworkImageView.OnImageBitmapSetListener() {
			@Override
			public void onImageBitmapSet(NetworkImageView view, Bitmap bitmap) {
				// The loading indicator is looked up under the image view's parent, so it must be
				// a sibling of the image view inside the item layout.
				View itemView = ViewFinder.findView((View)view.getParent(), R.id.loading_indicator);
				// A null bitmap means nothing is shown yet, so the indicator stays visible until a
				// real bitmap arrives.
				if (bitmap == null) {
					itemView.setVisibility(View.VISIBLE);
				} else {
					itemView.setVisibility(View.GONE);
				}
			}};
		private ImageLoader imageLoader;

		public ImageAdapter(Context context, ImageLoader imageLoader) {
			// The adapter starts with no cursor; the loader supplies one later through
			// changeCursor. The third argument turns on auto-requery.
			super(context, null, true);
			this.imageLoader = imageLoader;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.readFromCursor(cursor);
			view.setTag(R.id.tag_image_info, imageInfo);
			CustomNetworkImageView imageView = (CustomNetworkImageView) ViewFinder.findView(view, R.id.imageView);
			imageView.setOnImageSetListener(bitmapListener);
			String thumbUrl = imageInfo.thumbnailUri != null ? imageInfo.thumbnailUri.toString() :  "x-thumbnail://mediastore.image.micro/" + imageInfo.imageId;
			ThumbnailUtil.setThumbnailUrl(imageLoader, imageView, thumbUrl);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return new ImageItemView(context);
		}
		
	}
	
	/**
	 * Sorting by bucket display name keeps images from the same folder next to each other in the
	 * grid.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
			Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			// The projection must include every column that ImageInfo.readFromCursor reads,
			// because getColumnIndex returns -1 for a missing column.
			String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};
			String sortOrder = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
			return new CursorLoader(getActivity(), contentUri, projection, null, null, sortOrder);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			bindCursor(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			if (adapter != null) {
				// swapCursor does not close the old cursor; it is left to the loader, which owns
				// it.
				adapter.swapCursor(null);
			}
		}

		public void bindCursor(Loader<Cursor> loader, Cursor cursor) {
			// changeCursor closes the previous cursor. The progress spinner is hidden once data
			// arrives.
			adapter.changeCursor(cursor);
			getActionBarActivity().setSupportProgressBarIndeterminateVisibility(false);
		}
	};
	private ImageAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ImageInfo imageInfo = (ImageInfo) view.getTag(R.id.tag_image_info);
			// In multiple-choice mode the grid toggles the check state before this listener runs,
			// so isChecked is the state after the tap.
			boolean isChecked = gridView.isItemChecked(position);
			updateImportMenu();
			getPresenter().onItemClicked(ImageImporterFragment.this, imageInfo, isChecked, gridView.getCheckedItemPositions());
		}
	};
	private GridView gridView;
	private ImageLoader imageLoader;
	private MenuItem importMenuItem;
	
	/**
	 * Prefers the target fragment when it implements the interface; otherwise it casts the
	 * activity, which throws if the activity does not implement it.
	 */
	private PresenterProvider getPresenterProvider() {
		Object provider = getTargetFragment();
		if (!(provider instanceof PresenterProvider)) {
			provider = getActivity();
		}
		return (PresenterProvider)provider;
	}

	private ImportListener getPresenter() {
		return getPresenterProvider().createPresenter(this);
	}

	public ImageImporterFragment() {
	}
	
	public static ImageImporterFragment newInstance() {
		ImageImporterFragment instance = new ImageImporterFragment();
		instance.setArguments(new Bundle());
		return instance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called for
		// this fragment.
		setHasOptionsMenu(true);
	}	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		imageLoader = VolleyUtil.createImageLoader(getActivity(), Constants.IMAGE_CACHE_SIZE);
		adapter = new ImageAdapter(getActivity(), imageLoader);
		View root = inflater.inflate(R.layout.image_importer__fragment_grid, container, false);
		gridView = (GridView) root.findViewById(R.id.gridView);
		gridView.setAdapter(adapter);
		gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		gridView.setOnItemClickListener(itemClickListener);
		Bundle args = new Bundle();
		// Loader id 0. On recreation, initLoader reuses the existing loader and delivers its
		// current cursor again.
		getLoaderManager().initLoader(0, args, loaderCallbacks);
		setActionBarTitle(R.string.slideshow__select_images);
		return root;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.slideshow__image_importer_std_mode, menu);
         importMenuItem = menu.findItem(R.id.menu_import);
         // The menu may be created after items were checked, so the enabled state is synced here.
         // Before this point importMenuItem is null and updates are skipped.
         updateImportMenu();
		return;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.menu_import:
			ItemCallback callback = new ItemCallback() {
				@Override
				public void onItemRemoved(ImageInfo imageInfo) {
					// Uses the position recorded when the ImageInfo was read, so it is correct
					// only while the cursor keeps the same row order.
					gridView.setItemChecked(imageInfo.position, false);
					updateImportMenu();
				}
			};
			getPresenter().onImportRequested(this, getSelectedItems(), callback);
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
	
	private void updateImportMenu() {
		SparseBooleanArray selectedArray = gridView.getCheckedItemPositions();
		// The array keeps false entries for unchecked positions, so the code looks for any true
		// value instead of using size(). For example, {3: false} has size 1 but leaves the menu
		// disabled.
		boolean enabled = selectedArray.indexOfValue(true) >= 0;
		setImportMenuEnabled(enabled);
		
	}

	private void setImportMenuEnabled(boolean enabled) {
		if (importMenuItem != null) {
			importMenuItem.setEnabled(enabled);
		}
	}
	
	private List<ImageInfo> getSelectedItems() {
		List<ImageInfo> itemList = new ArrayList<ImageInfo>();
		SparseBooleanArray selectedArray = gridView.getCheckedItemPositions();
		Cursor cursor = adapter.getCursor();
		// Each key is a grid position, which is also a cursor row. Reading the rows moves the
		// adapter's shared cursor and leaves it on the last selected row.
		for (int i = 0, c = selectedArray.size(); i < c; i++) {
			if (selectedArray.valueAt(i)) {
				cursor.moveToPosition(selectedArray.keyAt(i));
				ImageInfo info = new ImageInfo();
				info.readFromCursor(cursor);
				itemList.add(info);
			}
		}
		return itemList;
	}
	
	public static class ImageInfo {
		int position;
		Uri fileUri;
		Uri thumbnailUri;
		long imageId;
		int orientation;

		void readFromCursor(Cursor cursor) {
			// The row position is stored so that the import callback can later uncheck this exact
			// grid cell.
			this.position = cursor.getPosition();
			this.imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			this.orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
			
			String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			// An empty or null DATA path gives a null fileUri.
			Uri uri = TextUtils.isEmpty(data) ? null : Uri.parse(data);
			// plain file paths have no scheme
			if (uri != null && uri.getScheme() == null) {
				uri = Uri.fromFile(new File(data));
			}
			this.fileUri = uri;
		}
		
		
	}
}
