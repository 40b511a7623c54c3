/*
 * Single, synchronized map from every BeadPosition to its Bead.
 */
package com.b.a.j.a;

import com.b.a.j.Bead;
import com.b.a.j.a.b.BeadPosition;

import java.util.EnumMap;
import java.util.Map;

/**
 * The bead placement of each slot; each slot starts with its own offset.
 */
public class BeadRegistry {
	private static final BeadRegistry instance = new BeadRegistry();

	public static BeadRegistry getInstance() {
		return instance;
	}

	private final Map<BeadPosition, Bead> beads = new EnumMap<BeadPosition, Bead>(BeadPosition.class);

	private BeadRegistry() {
		for (BeadPosition position : BeadPosition.values()) {
			// Each slot's offset is its ordinal, so Backflip gets 0 and Middleflip gets 1.
			beads.put(position, new Bead(position.ordinal()));
		}
	}

	public synchronized Bead get(BeadPosition position) {
		// The stored Bead itself is returned, so changing its offset changes it for every caller.
		return beads.get(position);
	}

	public synchronized void put(BeadPosition position, Bead bead) {
		beads.put(position, bead);
	}
}
