package com.app.media;

import com.drasator.core.ad.AdManagerBase;

/**
 * Ad provider that asks the ad manager's filters.
 */
public class WrappedAdProvider implements AdProviderHolder.AdProvider {
	private final AdManagerBase manager;

	public WrappedAdProvider(AdManagerBase manager) {
		this.manager = manager;
	}

	@Override
	public boolean isAdAccepted(Object productInfo) {
		return manager.accept(productInfo);
	}
}
