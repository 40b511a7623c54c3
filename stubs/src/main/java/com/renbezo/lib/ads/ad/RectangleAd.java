// Stand-in for the rectangle ad network behind the dialog ad. No ad network is reachable here: a
// load reports failure on the main looper, and the ad has no view.
package com.renbezo.lib.ads.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class RectangleAd implements Ad {
	private Listener listener;

	public RectangleAd(Context context) {
	}

	@Override
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onFailed(RectangleAd.this);
				}
			}
		});
	}

	@Override
	public void release() {
	}

	@Override
	public boolean isLoaded() {
		return false;
	}

	@Override
	public View getView() {
		return null;
	}
}
