package com.app.media.points;

import java.util.List;

/**
 * The point items as the app sees them, whichever point system backs them.
 */
public interface ItemManagerWrapper {
	/**
	 * Returns null for an unknown code.
	 */
	Item getItem(String itemCode);

	/**
	 * Every item that the backing point system knows.
	 */
	List<Item> getItems();
}
