package com.b.c.a;

/**
 * Start of the splash core. The core keeps nothing of its own here: the bead slots it would set up
 * start filled in BeadRegistry.
 */
public class Bootstrap {

	/**
	 * The mode is ignored; a call changes nothing.
	 */
	public static void init(int mode) {
	}
}
