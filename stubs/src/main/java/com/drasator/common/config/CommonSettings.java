// Stand-in for the ad SDK's common settings: the mode is only kept.
package com.drasator.common.config;

public class CommonSettings {
	private static int mode;

	public static void setMode(int value) {
		mode = value;
	}
}
