/*
 * Base for Bead helpers that keeps one Bead per activity in a weak-keyed map, ending the previous
 * Bead whenever another is bound or the activity is released.
 */
package com.renbezo.lib.ads.bead;

import android.app.Activity;

import java.util.WeakHashMap;

import com.renbezo.lib.util.activity.ActivityBoundHelper;

import jp.beyond.sdk.Bead;

public class BeadAdBase extends ActivityBoundHelper {

	private WeakHashMap<Object, Bead> beadByActivity = new WeakHashMap<Object, Bead>();

	@Deprecated
	protected void bindBead(Activity activity, Bead bead) {
		Bead olds = beadByActivity.remove(activity);
		if (olds != null) {
			olds.endAd();
		}
		if (bead != null) {
			beadByActivity.put(activity, bead);
		}
	}

	protected boolean showBead(Bead bead, Activity activity) {
		// A null Bead reports false without calling the SDK.
		return (bead == null) ? false : bead.showAd(activity);
	}

	@Override
	public void release(Activity activity) {
		bindBead(activity, null);
	}
}
