/*
 * Lists the slideshows from SlideshowManager's index query and passes every user action to the
 * MasterFragment set as its target. A row tap opens the picker for that row's id, the popup on a
 * row's menu button renames or deletes, and the options menu item creates a new slideshow. The
 * fragment must be made through MasterFragment.createIndexFragment, because getMaster casts the
 * target fragment.
 */
package com.app.slideshow.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import app.playlist.Constants;
import app.playlist.volley.VolleyUtil;

import com.app.core.res.R;
import com.app.media.BaseFragment;

/**
 * The list of slideshows. A row opens the image picker for that slideshow; its menu button offers
 * rename and delete; the "new" action creates one.
 */
public class SlideshowIndexFragment extends BaseFragment {
	private SlideshowIndexAdapter adapter;

	private MasterFragment getMaster() {
		return (MasterFragment) getTargetFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are not called and the "new"
		// action does not appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.slideshow__fragment_index, container, false);
		ListView listView = (ListView) root.findViewById(android.R.id.list);
		listView.setEmptyView(root.findViewById(android.R.id.empty));
		adapter = new SlideshowIndexAdapter(getActivity(), SlideshowManager.getInstance().queryIndex(),
				VolleyUtil.createImageLoader(getActivity(), Constants.IMAGE_CACHE_SIZE));
		adapter.setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter tags each menu button with its row's SlideshowInfo, and the popup's
				// actions receive that object.
				showItemMenu(v, (SlideshowInfo) v.getTag(R.id.tag_slide_show_info));
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's row id is used as the slideshow id.
				getMaster().showImagePicker(id);
			}
		});
		setActionBarTitle(R.string.slideshow__title);
		return root;
	}

	@Override
	public void onDestroyView() {
		// The cursor is let go together with the view; the next onCreateView queries the index
		// again.
		adapter.changeCursor(null);
		super.onDestroyView();
	}

	private void showItemMenu(View anchor, final SlideshowInfo info) {
		PopupMenu popup = new PopupMenu(getActivity(), anchor);
		popup.inflate(R.menu.slideshow__index_item);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.menu_rename) {
					getMaster().requestRename(info);
				} else if (item.getItemId() == R.id.menu_delete) {
					getMaster().delete(info);
				}
				// Returning true marks the click as handled for either item.
				return true;
			}
		});
		popup.show();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.slideshow__index, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_new) {
			getMaster().requestCreate();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
