package com.b.c.a;

/**
 * Records the mode the splash core was started in.
 */
public class Bootstrap {

	private static int mode;

	public static void init(int mode) {
		Bootstrap.mode = mode;
	}

	public static int getMode() {
		return mode;
	}
}
