/*
 * Holds a page URL and a request code and passes both to each +1 button it is given. A null button
 * is ignored, and isReady reports whether a non-empty URL was supplied.
 */
package com.app.media.plusone;

import android.text.TextUtils;

import com.google.android.gms.plus.PlusOneButton;

/**
 * Binds +1 buttons to the app's page.
 */
public class PlusOneHelper {
	private final String url;
	private final int requestCode;

	public PlusOneHelper(String url, int requestCode) {
		this.url = url;
		this.requestCode = requestCode;
	}

	public boolean isSupported() {
		return true;
	}

	public boolean isReady() {
		return !TextUtils.isEmpty(url);
	}

	public void attachButton(PlusOneButton button) {
		if (button != null) {
			button.initialize(url, requestCode);
		}
	}
}
