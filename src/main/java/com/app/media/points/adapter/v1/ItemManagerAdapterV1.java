/*
 * Adapts the V1 item manager to ItemManagerWrapper by copying each ItemRecord into a new Item with
 * the same code, title and price.
 */
package com.app.media.points.adapter.v1;

import com.app.media.points.Item;
import com.app.media.points.ItemManagerWrapper;
import com.drasator.core.points.ItemManagerV1;
import com.drasator.core.points.ItemRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * ItemManagerWrapper over the V1 item manager.
 */
public class ItemManagerAdapterV1 implements ItemManagerWrapper {
	private final ItemManagerV1 itemManager;

	public ItemManagerAdapterV1(ItemManagerV1 itemManager) {
		this.itemManager = itemManager;
	}

	@Override
	public Item getItem(String itemCode) {
		ItemRecord record = itemManager.getItem(itemCode);
		// A null record from the V1 manager maps to null, as the wrapper requires for unknown
		// codes.
		return record == null ? null : new Item(record.getCode(), record.getTitle(), record.getPrice());
	}

	@Override
	public List<Item> getItems() {
		// A fresh list of new Item objects is built on every call.
		List<Item> items = new ArrayList<>();
		for (ItemRecord record : itemManager.getItems()) {
			items.add(new Item(record.getCode(), record.getTitle(), record.getPrice()));
		}
		return items;
	}
}
