package com.app.media.points;

import android.content.Context;
import android.content.res.Resources;

import com.app.core.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A point item: its code (also the entitlement it gives), title and price in points.
 */
public class Item {
	private final String code;
	private final String title;
	private final int price;

	public Item(String code, String title, int price) {
		this.code = code;
		this.title = title;
		this.price = price;
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public int getPrice() {
		return price;
	}

	/**
	 * The items defined by the arrays pts_item_codes, pts_item_titles and pts_item_prices.
	 */
	static List<Item> loadItems(Context context) {
		Resources res = context.getResources();
		String[] codes = res.getStringArray(R.array.pts_item_codes);
		String[] titles = res.getStringArray(R.array.pts_item_titles);
		int[] prices = res.getIntArray(R.array.pts_item_prices);
		// A new list is built on every call.
		List<Item> items = new ArrayList<>();
		// The arrays must be parallel. codes sets the count, so a shorter titles or prices array
		// throws ArrayIndexOutOfBoundsException, and their extra entries are ignored.
		for (int i = 0; i < codes.length; i++) {
			items.add(new Item(codes[i], titles[i], prices[i]));
		}
		return items;
	}
}
