// Stand-in for the web banner backend. No ad server is reachable here: a banner never fills, so
// the container stays empty.
package com.drasator.core.app.web;

import com.drasator.core.ad.AdManagerBase;

public class WebBannerManager extends AdManagerBase.EmptyBackend {
	public WebBannerManager(String webAdUrl, int containerId) {
	}
}
