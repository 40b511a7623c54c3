// Stand-in for the ad SDK's tag service. No tag service is reachable here: every request is
// answered at once with no tag.
package com.apps.sdk.sg;

import android.content.Context;

public class SgTagProvider {
	private static final SgTagProvider instance = new SgTagProvider();

	public static SgTagProvider getInstance() {
		return instance;
	}

	public void requestTag(Context context, SgTagCallback callback) {
		callback.onTag(null);
	}
}
