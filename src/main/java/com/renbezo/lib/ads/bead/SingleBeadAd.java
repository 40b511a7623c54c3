/*
 * Keeps one exit Bead at a time: each successful request ends the previous Bead before storing and
 * loading the new one.
 */
package com.renbezo.lib.ads.bead;

import android.app.Activity;

import jp.beyond.sdk.Bead;

public class SingleBeadAd extends BeadAdBase {

	private BeadHolder current;

	@Override
	@Deprecated
	protected void bindBead(Activity activity, Bead bead) {
		super.bindBead(activity, bead);
	}

	private BeadHolder currentHolder() {
		return (current == null) ? BeadHolder.EMPTY : current;
	}

	/**
	 * 保持しているBeadを取得する。
	 * 
	 * @see #requestBead(Activity, String)
	 * 
	 * @return 保持しているBead
	 * 
	 */
	public Bead getBead() {
		return currentHolder().getBead();
	}

	/**
	 * SDKからBeadを要求し、返却する。
	 * 
	 * このセッションにおける 保持済みBeadは失われる。
	 * 
	 * @param ancestor
	 * @param placement
	 * @return 要求したBead。nullの場合あり
	 */
	public Bead requestBead(Activity ancestor, String placement) {
		Bead bead = Beads.createExitBead(placement);
		if (bead == null) {
			return null;
		}
		// The old Bead is released only after a new one was created, so an empty placement or a
		// disabled SDK leaves the current Bead in place.
		currentHolder().release();
		current = new BeadHolder(bead, placement);
		bead.requestAd(ancestor);
		return bead;
	}
}
