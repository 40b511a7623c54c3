package com.app.media.points;

import com.app.media.MultiClipApplication;

import java.util.List;

/**
 * The app's point items for point system V2.
 */
public class ItemSettingsV2 implements PointSettingsV2.ItemSettings {
	private final List<Item> items;

	public ItemSettingsV2(MultiClipApplication application) {
		// Loaded once, at construction. Every getItems call returns this same list.
		this.items = Item.loadItems(application);
	}

	@Override
	public List<Item> getItems() {
		return items;
	}
}
