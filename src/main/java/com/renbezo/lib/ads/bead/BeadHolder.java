/*
 * Wraps one Bead with a key; release ends it at most once and clears it.
 */
package com.renbezo.lib.ads.bead;

import jp.beyond.sdk.Bead;

class BeadHolder {

	/**
	 * Holder with no Bead, returned instead of null so getBead and release need no null check.
	 */
	static BeadHolder EMPTY = new BeadHolder(null, null);
	public final String key;
	private Bead bead;

	private BeadHolder() {
		this(null, null);
	}

	public BeadHolder(Bead bead, String key) {
		this.bead = bead;
		this.key = key;
	}

	public Bead getBead() {
		return bead;
	}

	public void release() {
		if (bead != null) {
			try {
				bead.endAd();
			} catch (IllegalArgumentException e) {
				// ignored
			}
			bead = null;
		}
	}
}
