/*
 * Shows the in-app products as a plain list and starts a purchase for the tapped one, then reports
 * the result in a toast. onCreate checks the application's billing support flag first. When
 * billing is off, a single text view becomes the whole screen and no BillingManager is requested.
 * Otherwise the list shows the IDs from getProductIds, and a tap hands the chosen ID back to the
 * same BillingManager.
 */
package com.app.media;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.core.res.R;
import com.drasator.core.billing.inapp.BillingManager;

/**
 * Buying points: lists the products of the application's BillingManager, or says that billing is
 * not supported.
 */
public class BasePurchaseActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MultiClipApplication app = (MultiClipApplication) getApplication();

		if (!app.shouldSupportInAppBilling()) {
			TextView text = new TextView(this);
			text.setText(R.string.iab_not_supported);
			setContentView(text);
			// Returning here keeps the code below, which asks the application for its
			// BillingManager, from running when billing is off.
			return;
		}

		final BillingManager billing = app.getBillingManager();
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, billing.getProductIds()));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter holds the product ID strings themselves, so the item at the tapped
				// position is the ID to buy.
				billing.purchase(BasePurchaseActivity.this, (String) parent.getItemAtPosition(position), new BillingManager.PurchaseCallback() {
					@Override
					public void onPurchaseFinished(String productId, boolean paid) {
						Toast.makeText(BasePurchaseActivity.this, paid ? R.string.iab_purchase_paid : R.string.iab_purchase_not_paid, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		setContentView(list);
	}
}
