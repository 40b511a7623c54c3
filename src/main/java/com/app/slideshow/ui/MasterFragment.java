/*
 * Coordinates the slideshow screens. It creates the index and picker fragments with itself as
 * their target, so they reach back to it through getTargetFragment. The slideshow the picker adds
 * to is kept in the arguments under ARG_SLIDESHOW_ID, where a missing key or 0 means none was
 * chosen. An import with no chosen slideshow stores the images and their callback in pendingImages
 * and pendingCallback and opens the name dialog; they are added only when a name comes back. The
 * hosting activity must implement DelegateProvider.
 */
package com.app.slideshow.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;

import com.app.media.BaseFragment;

import java.util.List;

/**
 * Headless fragment that joins the slideshow screens: it makes the index and image-picker
 * fragments, creates and renames slideshows through PlaylistNameDialog, and adds the images the
 * picker hands over to the chosen slideshow.
 */
public class MasterFragment extends Fragment implements ImageImporterFragment.PresenterProvider, PlaylistNameDialog.CallbackProvider {
	public static interface FragmentDelegate {
		void showFragment(Fragment fragment);
	}

	public static interface DelegateProvider {
		FragmentDelegate getDelegate(MasterFragment fragment);
	}

	private static final String ARG_SLIDESHOW_ID = "slideshowId";
	private static final String INFO_IMPORT = "import";

	/** Images waiting for a slideshow to be created when the picker was opened without one. */
	private List<ImageImporterFragment.ImageInfo> pendingImages;
	/**
	 * Set and cleared together with pendingImages; it is told through onItemRemoved about each
	 * image that was stored.
	 */
	private ImageImporterFragment.ItemCallback pendingCallback;

	public static MasterFragment newInstance() {
		MasterFragment fragment = new MasterFragment();
		// An empty Bundle is set so that getArguments is not null when the chosen id is read or
		// written later.
		fragment.setArguments(new Bundle());
		return fragment;
	}

	public BaseFragment createIndexFragment() {
		SlideshowIndexFragment fragment = new SlideshowIndexFragment();
		fragment.setTargetFragment(this, 0);
		return fragment;
	}

	public BaseFragment createImagePickerFragment() {
		ImageImporterFragment fragment = ImageImporterFragment.newInstance();
		fragment.setTargetFragment(this, 0);
		return fragment;
	}

	private long getChosenSlideshowId() {
		// getLong gives 0 for a missing key, so a fresh instance reports that no slideshow is
		// chosen.
		return getArguments().getLong(ARG_SLIDESHOW_ID);
	}

	/** Opens the image picker that adds to the given slideshow. */
	public void showImagePicker(long slideshowId) {
		// Stored before the picker opens, so the picker's import requests go straight to this
		// slideshow instead of the name dialog.
		getArguments().putLong(ARG_SLIDESHOW_ID, slideshowId);
		((DelegateProvider) getActivity()).getDelegate(this).showFragment(createImagePickerFragment());
	}

	public void requestCreate() {
		showNameDialog(PlaylistNameDialog.newCreateInstance(new Bundle()));
	}

	public void requestRename(SlideshowInfo info) {
		Bundle callerInfo = new Bundle();
		// The id in callerInfo is what marks the dialog's answer as a rename rather than a create.
		callerInfo.putLong(ARG_SLIDESHOW_ID, info.slideshowId);
		showNameDialog(PlaylistNameDialog.newRenameInstance(info.name, callerInfo));
	}

	public void delete(SlideshowInfo info) {
		SlideshowManager.getInstance().delete(info.slideshowId);
	}

	private void showNameDialog(PlaylistNameDialog dialog) {
		dialog.setTargetFragment(this, 0);
		dialog.show(getFragmentManager(), "name");
	}

	private void addImages(long slideshowId, List<ImageImporterFragment.ImageInfo> images, ImageImporterFragment.ItemCallback callback) {
		for (ImageImporterFragment.ImageInfo info : images) {
			// Only images whose insert succeeded are reported through onItemRemoved; a failed
			// insert is not reported.
			if (SlideshowManager.getInstance().addImage(slideshowId, info)) {
				callback.onItemRemoved(info);
			}
		}
	}

	@Override
	public PlaylistNameDialog.NameCallback getCallback(PlaylistNameDialog client) {
		return new PlaylistNameDialog.NameCallback() {
			@Override
			public void onNameEntered(PlaylistNameDialog dialog, String name, Bundle callerInfo) {
				// The pending import is taken and cleared first, so a cancelled dialog (null name)
				// or a rename drops it instead of leaving it for a later dialog.
				List<ImageImporterFragment.ImageInfo> images = pendingImages;
				ImageImporterFragment.ItemCallback callback = pendingCallback;
				pendingImages = null;
				pendingCallback = null;
				if (name == null) {
					return;
				}
				// A create dialog carries no id, which gives 0. A rename of slideshow 7 gives 7
				// and stops after the rename.
				long id = callerInfo != null ? callerInfo.getLong(ARG_SLIDESHOW_ID) : 0;
				if (id > 0) {
					SlideshowManager.getInstance().rename(id, name);
					return;
				}
				id = SlideshowManager.getInstance().create(name);
				if (callerInfo != null && callerInfo.getBoolean(INFO_IMPORT) && images != null) {
					// The new id becomes the chosen slideshow, so the next import from the same
					// picker adds to it directly.
					getArguments().putLong(ARG_SLIDESHOW_ID, id);
					addImages(id, images, callback);
				}
			}
		};
	}

	@Override
	public ImageImporterFragment.ImportListener createPresenter(ImageImporterFragment client) {
		return new ImageImporterFragment.ImportListener() {
			@Override
			public void onImportRequested(ImageImporterFragment client, List<ImageImporterFragment.ImageInfo> imageInfoList,
					ImageImporterFragment.ItemCallback callback) {
				long id = getChosenSlideshowId();
				if (id > 0) {
					addImages(id, imageInfoList, callback);
				} else {
					// no slideshow chosen yet: ask for the name of a new one, then add
					pendingImages = imageInfoList;
					pendingCallback = callback;
					Bundle callerInfo = new Bundle();
					callerInfo.putBoolean(INFO_IMPORT, true);
					showNameDialog(PlaylistNameDialog.newCreateInstance(callerInfo));
				}
			}

			@Override
			public void onItemClicked(ImageImporterFragment client, ImageImporterFragment.ImageInfo imageInfo, boolean isChecked,
					SparseBooleanArray itemArray) {
			}
		};
	}
}
