// Stand-in for the in-app billing library. No store is reachable: it lists the configured
// products, owns nothing, and a purchase through it is never paid. Only a test's own call to
// recordPurchase() reports paid points to the point manager.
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
		return true;
	}

	public boolean isInventoryLoaded() {
		return true;
	}

	public List<String> getProductIds() {
		return new ArrayList<>(productIds);
	}

	public void purchase(Activity activity, String productId, PurchaseCallback callback) {
		callback.onPurchaseFinished(productId, false);
	}

	/** For tests only: reports a paid purchase of the given points. */
	public void recordPurchase(String productId, int points) {
		pointListener.onPointsPurchased(productId, points);
	}
}
