package com.drasator.media;

/**
 * Handles downloaded media for the download listener; the default handler adds nothing.
 */
public interface MediaHandler {

	/**
	 * Declares nothing of its own, so it behaves exactly as the interface does.
	 */
	public static class DefaultMediaHandler implements MediaHandler {
	}
}
