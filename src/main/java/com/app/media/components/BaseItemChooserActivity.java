/*
 * Lets the user spend points on items, or get more points. onCreate wires the layout and the
 * charge button. It fills the item list at once, or, when point system V2 is on but not yet set
 * up, only after setup finishes. Tapping an item compares the current points with its price: too
 * few opens the application's shortage dialog, while enough calls exchangeItem and then refreshes
 * the points and the ad setting. Charging opens the purchase screen when in-app billing is
 * supported, otherwise the video-ad screen.
 */
package com.app.media.components;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.core.res.R;
import com.app.media.BaseActivity;
import com.app.media.BasePurchaseActivity;
import com.app.media.ComponentClassMap;
import com.app.media.MultiClipApplication;
import com.app.media.points.Item;
import com.app.media.points.PointManagerWrapper;

import app.WatchVideoAdActivity;

/**
 * The point items with their prices and the current points. Choosing an item exchanges points
 * for it, or, with too few points, offers to charge points.
 */
public class BaseItemChooserActivity extends BaseActivity {
	/**
	 * Current points label; showPoints leaves it unchanged while no point manager exists.
	 */
	private TextView pointsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_chooser);
		pointsView = (TextView) findViewById(R.id.current_points);
		findViewById(R.id.charge_points).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startChargePoints();
			}
		});

		// Point system V2 is set up by the splash; a screen reached without it sets it up here.
		if (getApp().getPointManagerWrapper() == null && getApp().shouldSupportPointSystemV2()) {
			getApp().setupPointManagerV2(new MultiClipApplication.SetupCallback() {
				@Override
				public void onSetupStarted() {
				}

				@Override
				public void onSetupFinished(boolean succeeded, int exitCode) {
					// onResume may already have run while no point manager existed, so the points
					// are shown again here once setup has completed, whether it succeeded or not.
					showItems();
					showPoints();
				}
			});
		} else {
			showItems();
		}
	}

	private void showItems() {
		ListView list = (ListView) findViewById(R.id.item_list);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		for (Item item : getApp().getItemManagerWrapper().getItems()) {
			adapter.add(getString(R.string.pts_item_with_price_fmt, item.getTitle(), item.getPrice()));
		}
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is looked up again in getItems(), so this relies on that
				// list keeping the order used to build the adapter.
				chooseItem(getApp().getItemManagerWrapper().getItems().get(position));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		showPoints();
	}

	private MultiClipApplication getApp() {
		return (MultiClipApplication) getApplication();
	}

	private void showPoints() {
		if (getApp().getPointManagerWrapper() == null) {
			return;
		}
		pointsView.setText(getString(R.string.pts_current_points_fmt, getApp().getPointManagerWrapper().getPoints()));
	}

	private void chooseItem(final Item item) {
		final PointManagerWrapper points = getApp().getPointManagerWrapper();

		// Example: 30 points against a price of 50 opens the shortage dialog, while 50 against 50
		// goes on to the exchange.
		if (points.getPoints() < item.getPrice()) {
			getApp().newAlertDialogBuilderForPointShortage(this, null, new ValueCallback<Boolean>() {
				@Override
				public void onReceiveValue(Boolean charge) {
					if (charge) {
						startChargePoints();
					}
				}
			}).show();
			return;
		}

		points.exchangeItem(item, new PointManagerWrapper.Callback() {
			@Override
			public void onResult(boolean succeeded) {
				// The application's ad setting is flushed after every exchange result, whether or
				// not the exchange succeeded.
				getApp().flushAdvertisementEnabled();
				showPoints();
				Toast.makeText(BaseItemChooserActivity.this, getString(succeeded ? R.string.pts_item_granted_fmt : R.string.pts_item_failed_fmt, item.getTitle()), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void startChargePoints() {
		if (getApp().shouldSupportInAppBilling()) {
			startActivity(new Intent(this, ComponentClassMap.redirectActivity(BasePurchaseActivity.class)));
		} else {
			startActivity(WatchVideoAdActivity.newIntent(this));
		}
	}
}
