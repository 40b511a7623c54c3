/*
 * Serves items from the V2 item settings: getItems returns the settings' list as it is, and
 * getItem scans that list.
 */
package com.app.media.points.adapter.v2;

import com.app.media.points.Item;
import com.app.media.points.ItemManagerWrapper;
import com.app.media.points.PointSettingsV2;

import java.util.List;

/**
 * ItemManagerWrapper over the V2 item settings.
 */
public class ItemManagerAdapterV2 implements ItemManagerWrapper {
	private final PointSettingsV2.ItemSettings itemManager;

	public ItemManagerAdapterV2(PointSettingsV2.ItemSettings itemManager) {
		this.itemManager = itemManager;
	}

	@Override
	public Item getItem(String itemCode) {
		for (Item item : itemManager.getItems()) {
			// With the item's code on the left, a null itemCode matches nothing; if codes repeat,
			// the first item in list order is returned.
			if (item.getCode().equals(itemCode)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public List<Item> getItems() {
		return itemManager.getItems();
	}
}
