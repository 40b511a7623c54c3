// Stand-in for the points library's (V1) item catalogue: the items the application registers.
package com.drasator.core.points;

import java.util.ArrayList;
import java.util.List;

public class ItemManagerV1Impl implements ItemManagerV1 {
	private static ItemManagerV1Impl instance;
	private final List<ItemRecord> items = new ArrayList<>();

	public static synchronized ItemManagerV1Impl getInstance() {
		if (instance == null) {
			instance = new ItemManagerV1Impl();
		}
		return instance;
	}

	public synchronized void setItems(List<ItemRecord> records) {
		items.clear();
		items.addAll(records);
	}

	@Override
	public synchronized ItemRecord getItem(String code) {
		for (ItemRecord item : items) {
			if (item.getCode().equals(code)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public synchronized List<ItemRecord> getItems() {
		return new ArrayList<>(items);
	}
}
