// Stand-in for the Bead interstitial ad SDK. No ad network is reachable here: a requested bead
// never fills, so showAd returns false.
package jp.beyond.sdk;

import android.app.Activity;
import android.view.View;

public class Bead {
	public enum ContentsOrientation { Auto }

	private Bead() {
	}

	public static Bead createExitInstance(String placement, ContentsOrientation orientation) {
		return new Bead();
	}

	public static Bead createOptionalInstance(String placement, int defaultCloseAfter, ContentsOrientation orientation) {
		return new Bead();
	}

	public void requestAd(Activity activity) {
	}

	public boolean showAd(Activity activity) {
		return false;
	}

	public void setOnCancelClickListener(View.OnClickListener listener) {
	}

	public void endAd() {
	}
}
