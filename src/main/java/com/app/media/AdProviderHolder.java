package com.app.media;

/**
 * Holds the application's ad provider: the ad manager when there is one.
 */
public class AdProviderHolder {

	public interface AdProvider {
	}

	/**
	 * Used when there is no ad manager.
	 */
	public static class DefaultAdProvider implements AdProvider {
	}

	private static AdProvider provider = new DefaultAdProvider();

	public static void setProvider(AdProvider value) {
		provider = value;
	}
}
