/*
 * A single instance relays each activity lifecycle call to the current backend. The backend is an
 * EmptyBackend until setBackend is called, so earlier calls do nothing. All added filters are
 * combined into one filter that accepts only when every one of them does. onResume is the only
 * call that filter gates, and a Filterable backend receives the same combined filter.
 */
package com.drasator.core.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The application's one ad manager: activities forward their lifecycle to it and it hands each
 * call on to its backend. An ad is requested on resume, and only when every filter accepts the
 * activity.
 */
public class AdManagerBase {

	public interface ActivityCallbacks {
		void onCreate(Activity activity, Bundle bundle);

		void onStart(Activity activity);

		void onResume(Activity activity);

		void onPause(Activity activity);

		void onStop(Activity activity);

		void onDestroy(Activity activity);

		void onConfigurationChanged(Activity activity, Configuration newConfig);

		void onSaveInstanceState(Activity activity, Bundle outState);
	}

	public interface AdManagerFilter {
		boolean accept(Object productInfo);
	}

	public interface Filterable {
		void applyFilter(AdManagerFilter filter);
	}

	/**
	 * Marks a backend that wants to hear of ad events.
	 */
	public interface EventListener {
	}

	/**
	 * A backend that shows nothing.
	 */
	public static class EmptyBackend implements ActivityCallbacks {
		@Override public void onCreate(Activity activity, Bundle bundle) {}
		@Override public void onStart(Activity activity) {}
		@Override public void onResume(Activity activity) {}
		@Override public void onPause(Activity activity) {}
		@Override public void onStop(Activity activity) {}
		@Override public void onDestroy(Activity activity) {}
		@Override public void onConfigurationChanged(Activity activity, Configuration newConfig) {}
		@Override public void onSaveInstanceState(Activity activity, Bundle outState) {}
	}

	private static final AdManagerBase instance = new AdManagerBase();

	public static AdManagerBase getInstance() {
		return instance;
	}

	private ActivityCallbacks backend = new EmptyBackend();
	private EventListener eventListener;
	private final List<AdManagerFilter> filters = new ArrayList<AdManagerFilter>();
	/**
	 * Reads the live list, so filters added after setBackend still apply to a backend that already
	 * holds this filter.
	 */
	private final AdManagerFilter filter = new AdManagerFilter() {
		@Override
		public boolean accept(Object productInfo) {
			for (AdManagerFilter iter : filters) {
				// Stops at the first rejection: with two filters where the first rejects, the
				// second is not asked. An empty list accepts everything.
				if (!iter.accept(productInfo)) {
					return false;
				}
			}
			return true;
		}
	};

	public void setBackend(ActivityCallbacks backend) {
		this.backend = backend;
		// Only a Filterable backend is given the combined filter; any other backend is filtered
		// only through onResume here.
		if (backend instanceof Filterable) {
			((Filterable) this.backend).applyFilter(filter);
		}
	}

	public void setEventListener(EventListener listener) {
		this.eventListener = listener;
	}

	/**
	 * Filters are never removed, and a filter added twice is asked twice.
	 */
	public void addFilter(AdManagerFilter filter) {
		filters.add(filter);
	}

	public void onCreate(Activity activity, Bundle bundle) {
		backend.onCreate(activity, bundle);
	}

	public void onStart(Activity activity) {
		backend.onStart(activity);
	}

	public void onResume(Activity activity) {
		// An activity that any filter rejects gets no onResume on the backend, while its other
		// lifecycle calls still pass through.
		if (filter.accept(activity)) {
			backend.onResume(activity);
		}
	}

	public void onPause(Activity activity) {
		backend.onPause(activity);
	}

	public void onStop(Activity activity) {
		backend.onStop(activity);
	}

	public void onDestroy(Activity activity) {
		backend.onDestroy(activity);
	}

	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		backend.onConfigurationChanged(activity, newConfig);
	}

	public void onSaveInstanceState(Activity activity, Bundle outState) {
		backend.onSaveInstanceState(activity, outState);
	}
}
