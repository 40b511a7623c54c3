package com.b.a.j.a.b;

/**
 * The interstitial bead slots.
 */
public enum BeadPosition {
	/**
	 * BeadRegistry uses the ordinals as default offsets, so reordering changes those offsets.
	 */
	Backflip, Middleflip
}
