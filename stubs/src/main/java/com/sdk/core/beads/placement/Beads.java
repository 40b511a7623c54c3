// Stand-in for the bead SDK's registry of loaded requests by position. No request ever loads
// here, so registering keeps nothing.
package com.sdk.core.beads.placement;

import com.sdk.core.beads.BeadRequest;

public class Beads {
	public static void register(Bead.BeadPosition position, BeadRequest request) {
	}
}
