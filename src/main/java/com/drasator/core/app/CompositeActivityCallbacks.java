/*
 * Fans each activity lifecycle call out to a list of AdManagerBase callbacks, so AdManagerBase can
 * drive several backends as one. Members are called in the order they were added, and a member
 * added twice is called twice. An exception thrown by one member stops the calls to the ones after
 * it. Filters are passed only to members that implement Filterable.
 */
package com.drasator.core.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.drasator.core.ad.AdManagerBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CompositeActivityCallbacks implements AdManagerBase.Filterable, AdManagerBase.ActivityCallbacks {
	private List<AdManagerBase.ActivityCallbacks> callbacks;
	
	public CompositeActivityCallbacks() {
		callbacks = new ArrayList<AdManagerBase.ActivityCallbacks>();
	}
	
	/**
	 * A null array throws NullPointerException. The elements are added in array order, and a null
	 * element fails only later, when a lifecycle call reaches it.
	 */
	public CompositeActivityCallbacks(AdManagerBase.ActivityCallbacks[] callbacks) {
		this();
		for (AdManagerBase.ActivityCallbacks iter : callbacks) {
			addCallback(iter);
		}
	}
	
	public void addCallback(AdManagerBase.ActivityCallbacks callback) {
		callbacks.add(callback);
	}

	/**
	 * Members are appended in the collection's iteration order. AdApplication.setupAdManager uses
	 * this to put the bead ad backends after the banner backend it wrapped first.
	 */
	public void addCallbacks(Collection<AdManagerBase.ActivityCallbacks> callbacks) {
		this.callbacks.addAll(callbacks);
	}
	
	@Override
	public void onCreate(Activity activity, Bundle bundle) {
		// Each lifecycle method below follows this same loop, so the banner backend sees every
		// event before the bead backends that AdApplication adds later.
		for (AdManagerBase.ActivityCallbacks iter : callbacks) {
			iter.onCreate(activity, bundle);
		}
	}

	@Override
	public void onStart(Activity activity) {
		for (AdManagerBase.ActivityCallbacks iter : callbacks) {
			iter.onStart(activity);
		}
	}

	@Override
	public void onResume(Activity activity) {
		for (AdManagerBase.ActivityCallbacks iter : callbacks) {
			iter.onResume(activity);
		}
	}

	@Override
	public void onPause(Activity activity) {
		for (AdManagerBase.ActivityCallbacks iter : callbacks) {
			iter.onPause(activity);
		}
	}

	@Override
	public void onStop(Activity activity) {
		for (AdManagerBase.ActivityCallbacks iter : callbacks) {
			iter.onStop(activity);
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		for (AdManagerBase.ActivityCallbacks iter : callbacks) {
			iter.onDestroy(activity);
		}
	}

	// AdManagerBase.ActivityCallbacks
	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		for (AdManagerBase.ActivityCallbacks iter : callbacks) {
			iter.onConfigurationChanged(activity, newConfig);
		}
	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {
		for (AdManagerBase.ActivityCallbacks iter : callbacks) {
			iter.onSaveInstanceState(activity, outState);
		}
	}
	
	@Override
	public void applyFilter(AdManagerBase.AdManagerFilter filter) {
		// Members are iterated as Object so the instanceof test can skip those that do not
		// implement Filterable, without raising an error.
		for (Object iter : callbacks) {
			if (iter instanceof AdManagerBase.Filterable) {
				((AdManagerBase.Filterable)iter).applyFilter(filter);
			}
		}		
	}
}
