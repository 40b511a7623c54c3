// Stand-in for the points library's (V1) point manager interface.
package com.drasator.core.points;

public interface PointManagerV1 {
	ItemManagerV1 getItemManager();

	long getPoints();

	boolean hasItem(String code);

	/** Gives the item without charge. */
	void grantItem(ItemRecord item);

	/** Spends the item's price and gives the item; false, changing nothing, when points are short. */
	boolean exchangeItem(ItemRecord item);
}
