// Stand-in for the bead SDK's request listener.
package com.sdk.core.beads;

import com.sdk.core.beads.error.BeadError;

public interface BeadRequestListener {
	void onLoaded(BeadRequest sender);

	void onFailed(BeadRequest sender, BeadError error);

	void onRewarded(BeadRequest sender);

	void onOpened(BeadRequest sender);

	void onClosed(BeadRequest sender);
}
