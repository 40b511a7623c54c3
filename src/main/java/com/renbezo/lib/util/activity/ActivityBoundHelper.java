package com.renbezo.lib.util.activity;

import android.app.Activity;

import com.drasator.core.ad.AdManagerBase;

/**
 * Holds things bound to an activity and lets them go when that activity is destroyed.
 */
public abstract class ActivityBoundHelper extends AdManagerBase.EmptyBackend {

	@Override
	public void onDestroy(Activity activity) {
		// Destroying the activity is the one trigger for release here.
		release(activity);
	}

	public abstract void release(Activity activity);
}
