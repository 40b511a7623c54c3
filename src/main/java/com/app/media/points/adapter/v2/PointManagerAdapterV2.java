/*
 * Forwards PointManagerWrapper calls to the V2 points client. Grants and exchanges both go through
 * the client's exchangeItem, and that call reports its outcome later through a callback.
 */
package com.app.media.points.adapter.v2;

import com.app.media.points.Item;
import com.app.media.points.PointManagerWrapper;
import com.shared.core.service.points.client.PointsClient;
import com.shared.core.service.points.client.PointsResult;

/**
 * PointManagerWrapper over the V2 points service client.
 */
public class PointManagerAdapterV2 implements PointManagerWrapper {
	private final PointsClient pointManager;

	public PointManagerAdapterV2(PointsClient pointManager) {
		this.pointManager = pointManager;
	}

	public PointsClient getPointManager() {
		return pointManager;
	}

	@Override
	public long getPoints() {
		return pointManager.getPoints();
	}

	@Override
	public boolean hasEntitlement(String itemCode) {
		return pointManager.hasEntitlement(itemCode);
	}

	@Override
	public void grantItem(Item item, Callback callback) {
		// A grant is an exchange at price 0, so the item is given without spending points.
		exchange(item, 0, callback);
	}

	@Override
	public void exchangeItem(Item item, Callback callback) {
		exchange(item, item.getPrice(), callback);
	}

	private void exchange(Item item, int price, final Callback callback) {
		pointManager.exchangeItem(item.getCode(), price, new PointsClient.Callback<Void>() {
			@Override
			public void onComplete(PointsResult<Void> r) {
				// The wrapper's callback may be null, as grantItem allows; the client's result is
				// reduced to its success flag.
				if (callback != null) {
					callback.onResult(r.isSuccess());
				}
			}
		});
	}
}
