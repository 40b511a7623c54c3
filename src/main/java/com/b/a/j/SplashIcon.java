package com.b.a.j;

import android.graphics.drawable.Drawable;

/**
 * The icon shown with bead interstitials; a null source means none.
 */
public class SplashIcon {

	public interface DrawableSource {
		Drawable getDrawable();
	}

	private static DrawableSource source;

	/**
	 * Replaces any earlier source; null means no icon.
	 */
	public static void install(DrawableSource iconSource) {
		source = iconSource;
	}
}
