// Stand-in for the Flurry banner backend. No ad network is reachable here: a banner never fills,
// so the container stays empty.
package com.drasator.core.app.flurry.banner;

import com.drasator.core.ad.AdManagerBase;

public class FlurryBannerManager extends AdManagerBase.EmptyBackend {
	public FlurryBannerManager(String adSpace, int containerId) {
	}
}
