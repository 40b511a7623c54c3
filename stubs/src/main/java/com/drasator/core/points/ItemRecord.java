// Stand-in for the points library's item definition: a code and its price in points.
package com.drasator.core.points;

public class ItemRecord {
	private final String code;
	private final String title;
	private final int price;

	public ItemRecord(String code, String title, int price) {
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
}
