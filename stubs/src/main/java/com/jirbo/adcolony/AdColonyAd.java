// Stand-in for the AdColony SDK's ad: it never fills.
package com.jirbo.adcolony;

public class AdColonyAd {
	/**
	 * Fixed true here; AdColony reports whether the attempt found no ad.
	 */
	public boolean noFill() {
		return true;
	}

	public boolean skipped() {
		return false;
	}

	public boolean shown() {
		return false;
	}
}
