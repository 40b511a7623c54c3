/*
 * Sets up point system V2. initialize stores the item settings, creates the points client from the
 * application and the provider's salt, and registers this object with the application. The getters
 * return null until initialize has run.
 */
package com.app.media.points;

import com.app.media.MultiClipApplication;
import com.shared.core.service.points.client.PointsClient;

import java.util.List;

/**
 * Point system V2: the points service client, signed with the application's salt, and the items.
 * initialize() installs both in the application through setPointManagerV2().
 */
public class PointSettingsV2 {
	public interface SignerProvider {
		byte[] getSalt();
	}

	public interface ItemSettings {
		List<Item> getItems();
	}

	public interface SettingsCallback {
		void onResult(boolean succeeded, int exitCode);
	}

	private final MultiClipApplication application;
	private final SignerProvider signerProvider;
	private PointsClient pointManager;
	private ItemSettings itemManager;

	public PointSettingsV2(MultiClipApplication application, SignerProvider signerProvider) {
		this.application = application;
		this.signerProvider = signerProvider;
	}

	public void initialize(ItemSettings itemSettings, SettingsCallback callback) {
		this.itemManager = itemSettings;
		this.pointManager = new PointsClient(application, signerProvider.getSalt());
		application.setPointManagerV2(this);
		// Success with exit code 0 is reported only after the application already holds this
		// object, so the callback can reach both managers through it.
		callback.onResult(true, 0);
	}

	public PointsClient getPointManager() {
		return pointManager;
	}

	public ItemSettings getItemManager() {
		return itemManager;
	}
}
