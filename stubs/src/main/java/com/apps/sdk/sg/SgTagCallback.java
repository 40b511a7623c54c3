// Stand-in for the ad SDK's tag callback.
package com.apps.sdk.sg;

public interface SgTagCallback {
	void onTag(String tag);
}
