package com.app.media;

import com.drasator.core.ad.AdManagerBase;

/**
 * Ad provider backed by the application's ad manager.
 */
public class WrappedAdProvider implements AdProviderHolder.AdProvider {
	private final AdManagerBase manager;

	public WrappedAdProvider(AdManagerBase manager) {
		this.manager = manager;
	}
}
