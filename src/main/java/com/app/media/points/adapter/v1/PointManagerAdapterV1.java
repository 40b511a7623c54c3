/*
 * Forwards PointManagerWrapper calls to the V1 point manager, converting each Item into an
 * ItemRecord. The V1 calls return their result directly, so each callback runs before the method
 * returns.
 */
package com.app.media.points.adapter.v1;

import com.app.media.points.Item;
import com.app.media.points.PointManagerWrapper;
import com.drasator.core.points.ItemRecord;
import com.drasator.core.points.PointManagerV1;

/**
 * PointManagerWrapper over the V1 point manager.
 */
public class PointManagerAdapterV1 implements PointManagerWrapper {
	private final PointManagerV1 pointManager;

	public PointManagerAdapterV1(PointManagerV1 pointManager) {
		this.pointManager = pointManager;
	}

	public PointManagerV1 getPointManager() {
		return pointManager;
	}

	@Override
	public long getPoints() {
		return pointManager.getPoints();
	}

	@Override
	public boolean hasEntitlement(String itemCode) {
		return pointManager.hasItem(itemCode);
	}

	@Override
	public void grantItem(Item item, Callback callback) {
		pointManager.grantItem(toRecord(item));
		if (callback != null) {
			// The V1 grant returns nothing, so success is reported whenever it returns without
			// throwing.
			callback.onResult(true);
		}
	}

	@Override
	public void exchangeItem(Item item, Callback callback) {
		// The boolean returned by the V1 exchange becomes the callback's result.
		callback.onResult(pointManager.exchangeItem(toRecord(item)));
	}

	private static ItemRecord toRecord(Item item) {
		return new ItemRecord(item.getCode(), item.getTitle(), item.getPrice());
	}
}
