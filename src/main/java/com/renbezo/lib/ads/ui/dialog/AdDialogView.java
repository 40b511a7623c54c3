/*
 * Builds the ad dialog frame from a layout: the close view gets the close listener, the title view
 * gets the title, the provider's view fills the actions container, and the ad view container is
 * exposed to be filled later. The builder is copied at build time, and inflation waits until the
 * first getView or getAdViewContainer call.
 */
package com.renbezo.lib.ads.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbezo.res.R;

public class AdDialogView {

	public static class Builder {

		private CharSequence title;
		private View.OnClickListener closeListener;
		private ViewProvider contentProvider;
		private int layoutId;

		public Builder() {
			// Defaults to the layout with actions above; a replacement layout needs the close,
			// title and actions ids, which inflateView uses directly.
			layoutId = R.layout.dialog_ad__actions_above;
		}
		
		public Builder(Builder source) {
			this.title = source.title;
			this.closeListener = source.closeListener;
			this.contentProvider = source.contentProvider;
			this.layoutId = source.layoutId;
		}
		
		/**
		 * タイトル
		 */
		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		/**
		 * ×ボタンクリック
		 */
		public Builder setCloseListener(View.OnClickListener listener) {
			this.closeListener = listener;
			return this;
		}

		/**
		 * 
		 * 表示レイアウト
		 * 
		 */
		public Builder setLayoutId(int layoutId) {
			this.layoutId = layoutId;
			return this;
		}
		
		public Builder setContentProvider(ViewProvider provider) {
			this.contentProvider = provider;
			return this;
		}

		public AdDialogView build(LayoutInflater inflater, ViewGroup container) {
			// Copies the builder so later setter calls on it do not change this view.
			return new AdDialogView(inflater, container, new Builder(this));
		}
	}

	private LayoutInflater inflater;
	private ViewGroup group;
	private Builder builder;
	private View view;
	private ViewGroup adViewContainer;
	private ViewGroup actionsContainer;

	private AdDialogView() {
	}
	
	private AdDialogView(LayoutInflater inflater, ViewGroup group, Builder builder) {
		this.inflater = inflater;
		this.group = group;
		this.builder = builder;
	}

	public View getView() {
		if (view == null) {
			view = inflateView(inflater, builder.layoutId, group, false);
		}
		return view;
	}

	public ViewGroup getAdViewContainer() {
		// Forces inflation first, since adViewContainer is only assigned inside inflateView.
		getView();
		return adViewContainer;
	}

	// Inflate
	private View inflateView(LayoutInflater layoutInflater, int layoutId, ViewGroup root, boolean attachToRoot) {

		View view = layoutInflater.inflate(layoutId, root, attachToRoot);

		View closeView = view.findViewById(R.id.dialog_ad__close);
		closeView.setOnClickListener(builder.closeListener);

		TextView titleView = (TextView) view.findViewById(R.id.dialog_ad__title);
		// A null title leaves the title view empty.
		titleView.setText(builder.title);
		actionsContainer = (ViewGroup) view.findViewById(R.id.dialog_ad__actions_container);
		addCustomContent(layoutInflater, actionsContainer);

		adViewContainer = (ViewGroup) view.findViewById(R.id.dialog_ad__adview_container);
		return view;
	}

	private void addCustomContent(LayoutInflater layoutInflater, ViewGroup container) {
		if (builder.contentProvider != null) {
			View customView = builder.contentProvider.createView(layoutInflater, container);
			if (customView != null) {
				// A view that the provider already attached is not added again, because adding a
				// child that has a parent throws IllegalStateException.
				if (customView.getParent() == null) {
					actionsContainer.addView(customView);
				}
			}
		}
	}

	public static interface ViewProvider {

		public View createView(LayoutInflater inflater, ViewGroup container);
	}
}
