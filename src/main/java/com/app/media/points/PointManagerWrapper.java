package com.app.media.points;

/**
 * The point manager as the app sees it, whichever point system backs it.
 */
public interface PointManagerWrapper {
	/**
	 * succeeded tells whether the grant or exchange went through.
	 */
	interface Callback {
		void onResult(boolean succeeded);
	}

	long getPoints();

	/**
	 * Looks the item up by its code.
	 */
	boolean hasEntitlement(String itemCode);

	/**
	 * Gives the item without charge. The callback may be null.
	 */
	void grantItem(Item item, Callback callback);

	/**
	 * Spends the item's price and gives the item; fails when the points are short.
	 */
	void exchangeItem(Item item, Callback callback);
}
