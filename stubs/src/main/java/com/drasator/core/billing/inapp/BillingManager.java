// Stand-in for the in-app billing library. No store is reachable: it is not connected, lists the
// configured products, owns nothing, and a purchase through it is never paid.
package com.drasator.core.billing.inapp;

import android.app.Activity;
import android.content.Context;

import com.drasator.core.points.PointManager;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {
	public interface PurchaseCallback {
		void onPurchaseFinished(String productId, boolean paid);
	}

	private final List<String> productIds;
	private PointManager.PointListener pointListener;

	public BillingManager(Context context, String publicKey, List<String> productIds) {
		this.productIds = productIds == null ? new ArrayList<String>() : new ArrayList<>(productIds);
	}

	public void setPointManager(PointManager.PointListener pointListener) {
		this.pointListener = pointListener;
	}

	public boolean isConnected() {
		return false;
	}

	public boolean isInventoryLoaded() {
		return false;
	}

	public List<String> getProductIds() {
		return new ArrayList<>(productIds);
	}

	public void purchase(Activity activity, String productId, PurchaseCallback callback) {
		callback.onPurchaseFinished(productId, false);
	}
}
