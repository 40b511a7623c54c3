// Stand-in for the points library's local store: the points and the held item codes are kept in
// SharedPreferences, signed when a signer is set. A fresh or altered store holds nothing.
package com.drasator.core.points;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

public class PointStorage {
	private final SharedPreferences prefs;
	private InventorySignerProvider signer;

	public PointStorage(Context context) {
		this.prefs = context.getSharedPreferences("points_storage", Context.MODE_PRIVATE);
	}

	public void setSigner(InventorySignerProvider signer) {
		this.signer = signer;
	}

	public synchronized long getPoints() {
		return isIntact() ? prefs.getLong("points", 0) : 0;
	}

	public synchronized Set<String> getItems() {
		String items = prefs.getString("items", "");
		return isIntact() && !items.isEmpty() ? new TreeSet<>(Arrays.asList(items.split(","))) : new TreeSet<String>();
	}

	public synchronized void save(long points, Set<String> items) {
		String joined = TextUtils.join(",", new TreeSet<>(items));
		prefs.edit().putLong("points", points).putString("items", joined)
				.putString("signature", sign(points, joined)).commit();
	}

	private boolean isIntact() {
		return signer == null || sign(prefs.getLong("points", 0), prefs.getString("items", ""))
				.equals(prefs.getString("signature", null));
	}

	private String sign(long points, String items) {
		return signer == null ? "" : signer.sign(points + "|" + items);
	}
}
