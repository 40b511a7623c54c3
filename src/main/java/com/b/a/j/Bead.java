package com.b.a.j;

/**
 * Placement of one bead slot; the offset tells the slot apart.
 */
public class Bead {
	public int offset;

	public Bead(int offset) {
		this.offset = offset;
	}

	/**
	 * Copies the offset, the only field, into a separate bead.
	 */
	public Bead(Bead source) {
		this(source.offset);
	}
}
