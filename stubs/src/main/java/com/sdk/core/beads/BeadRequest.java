// Stand-in for the bead SDK's ad request. No ad network is reachable here: a load reports failure
// on the main looper and show does nothing.
package com.sdk.core.beads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sdk.core.beads.error.BeadError;
import com.sdk.core.beads.placement.Bead;

public class BeadRequest {
	private BeadRequestListener listener;

	public BeadRequest(Activity activity) {
	}

	public void setListener(BeadRequestListener listener) {
		this.listener = listener;
	}

	public void load(Bead bead) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onFailed(BeadRequest.this, new BeadError("no fill"));
				}
			}
		});
	}

	public void show() {
	}
}
