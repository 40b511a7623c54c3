package com.app.media;

/**
 * The log tag shared by code that has no application at hand; the application sets it.
 */
public class LogTagHolder {
	/**
	 * Not final, so the application can replace it; code that reads it earlier gets "MultiClip".
	 */
	public static String TAG = "MultiClip";
}
