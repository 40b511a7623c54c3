// Stand-in for the points library's (V1) point manager. No point server is reachable: points and
// items are kept in the local PointStorage, which starts empty. The billing stand-in never pays,
// so nothing reaches its PointListener.
package com.drasator.core.points;

import android.content.Context;

import com.drasator.core.points.server.PtServClient;

import java.util.Set;

public class PointManager implements PointManagerV1 {
	public static class PointManagerBuilder {
		private ItemManagerV1 itemManager;
		private PtServClient client;
		private PointStorage storage;
		private InventorySignerProvider signerProvider;

		public PointManagerBuilder setItemManager(ItemManagerV1 itemManager) {
			this.itemManager = itemManager;
			return this;
		}

		public PointManagerBuilder setClient(PtServClient client) {
			this.client = client;
			return this;
		}

		public PointManagerBuilder setPointStorage(PointStorage storage) {
			this.storage = storage;
			return this;
		}

		public PointManagerBuilder setSignerProvider(InventorySignerProvider signerProvider) {
			this.signerProvider = signerProvider;
			return this;
		}
	}

	/** Where the billing library would report paid purchases. */
	public interface PointListener {
	}

	private final ItemManagerV1 itemManager;
	private final PointStorage storage;
	private final InventorySignerProvider signerProvider;

	public PointManager(Context context, PointManagerBuilder builder) {
		this.itemManager = builder.itemManager;
		this.storage = builder.storage;
		this.signerProvider = builder.signerProvider;
	}

	public void initialize() {
		storage.setSigner(signerProvider);
	}

	@Override
	public ItemManagerV1 getItemManager() {
		return itemManager;
	}

	@Override
	public long getPoints() {
		return storage.getPoints();
	}

	@Override
	public boolean hasItem(String code) {
		return storage.getItems().contains(code);
	}

	@Override
	public synchronized void grantItem(ItemRecord item) {
		Set<String> items = storage.getItems();
		items.add(item.getCode());
		storage.save(storage.getPoints(), items);
	}

	@Override
	public synchronized boolean exchangeItem(ItemRecord item) {
		long points = storage.getPoints();
		if (points < item.getPrice()) {
			return false;
		}
		Set<String> items = storage.getItems();
		items.add(item.getCode());
		storage.save(points - item.getPrice(), items);
		return true;
	}

	public PointListener getPointListener() {
		return new PointListener() {
		};
	}
}
