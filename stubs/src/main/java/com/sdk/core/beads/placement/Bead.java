// Stand-in for the bead SDK's placement: one per position.
package com.sdk.core.beads.placement;

import android.content.Context;

public class Bead {
	public enum BeadPosition { Middleflip }

	private Bead() {
	}

	public static Bead forPosition(Context context, BeadPosition position) {
		return new Bead();
	}
}
