// Stand-in for the home icon ad SDK's view switch.
package com.drasator.core.homeicon.view;

public class HomeIconAdView {
	private static boolean advertisementEnabled = true;

	public static void setAdvertisementEnabled(boolean enabled) {
		advertisementEnabled = enabled;
	}
}
