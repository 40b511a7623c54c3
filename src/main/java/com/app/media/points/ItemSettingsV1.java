/*
 * Converts each item that Item.loadItems reads from resources into an ItemRecord with the same
 * code, title and price, then hands the whole list to the V1 item manager in one setItems call.
 */
package com.app.media.points;

import android.content.Context;

import com.drasator.core.points.ItemManagerV1Impl;
import com.drasator.core.points.ItemRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the app's point items with the V1 item manager.
 */
public class ItemSettingsV1 {
	private final Context context;

	public ItemSettingsV1(Context context) {
		this.context = context;
	}

	public void setItemManager(ItemManagerV1Impl itemManager) {
		List<ItemRecord> records = new ArrayList<>();
		for (Item item : Item.loadItems(context)) {
			records.add(new ItemRecord(item.getCode(), item.getTitle(), item.getPrice()));
		}
		itemManager.setItems(records);
	}
}
