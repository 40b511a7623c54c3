// Stand-in for the billing library's callback that retries turning a purchase into points.
package com.drasator.core.billing.inapp.pointify;

import com.drasator.core.billing.inapp.error.PointifyError;

public interface PointifyRetryCallback {
	void retry(PointifyError error);
}
