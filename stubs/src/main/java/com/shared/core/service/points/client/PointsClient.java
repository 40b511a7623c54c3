// Stand-in for the points service (V2) client. No points service is reachable: points and held
// items (entitlements) are kept in a local, signed PointStorage that starts empty. Calls complete
// at once.
package com.shared.core.service.points.client;

import android.content.Context;

import com.drasator.core.points.InventorySignerProvider;
import com.drasator.core.points.PointStorage;

import java.util.Set;

public class PointsClient {
	public interface Callback<T> {
		void onComplete(PointsResult<T> r);
	}

	private final PointStorage storage;

	public PointsClient(Context context, final byte[] salt) {
		storage = new PointStorage(context);
		storage.setSigner(new InventorySignerProvider(new InventorySignerProvider.InventorySaltSupplier() {
			@Override
			public byte[] getSalt() {
				return salt;
			}
		}));
	}

	public long getPoints() {
		return storage.getPoints();
	}

	public boolean hasEntitlement(String code) {
		return storage.getItems().contains(code);
	}

	public void addPoints(int points, Callback<Void> callback) {
		synchronized (this) {
			storage.save(storage.getPoints() + points, storage.getItems());
		}
		callback.onComplete(PointsResult.<Void>success());
	}

	/** Spends price points and grants the item; fails, changing nothing, when points are short. */
	public void exchangeItem(String code, int price, Callback<Void> callback) {
		PointsResult<Void> result;
		synchronized (this) {
			long points = storage.getPoints();
			if (points < price) {
				result = PointsResult.failure("insufficient points");
			} else {
				Set<String> items = storage.getItems();
				items.add(code);
				storage.save(points - price, items);
				result = PointsResult.success();
			}
		}
		callback.onComplete(result);
	}
}
