package com.app.media;

/**
 * Holds the application's ad provider, which tells whether an ad may be shown.
 */
public class AdProviderHolder {

	public interface AdProvider {
		boolean isAdAccepted(Object productInfo);
	}

	/**
	 * Used when there is no ad manager: no ad is accepted.
	 */
	public static class DefaultAdProvider implements AdProvider {
		@Override
		public boolean isAdAccepted(Object productInfo) {
			return false;
		}
	}

	private static AdProvider provider = new DefaultAdProvider();

	public static void setProvider(AdProvider value) {
		provider = value;
	}

	public static AdProvider getProvider() {
		return provider;
	}
}
