/*
 * Decides whether a URL points to a supported video site, using a flag store opened on the
 * application context.
 */
package com.app.media;

import android.content.Context;
import android.net.Uri;

import com.drasator.core.app.LogFlagStore;

public class VideoSiteMatcher {

	private LogFlagStore config;

	public VideoSiteMatcher(Context context) {
		config = new LogFlagStore(context.getApplicationContext());
	}

	private boolean hostMatches(String host, String baseDomain) {
		// Matches the domain itself or any subdomain: m.example.com matches example.com, but
		// notexample.com does not.
		return host.equals(baseDomain) || host.endsWith("." + baseDomain);
	}

	public boolean isSupportedVideoUrl(String urlStr) {
		boolean isVideoSite = false;
		Uri uri = Uri.parse(urlStr);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		// Only http and https URLs with a host can match. An unlocked feature lets the first
		// listed host through even when the flag is set; otherwise a set flag rejects every URL,
		// and without it any listed host or its subdomain matches.
		if (("http".equals(scheme) || "https".equals(scheme))) {
			if (host == null) {
				return false;
			}
			if (AppSettings.getInstance().isFeatureUnlocked() && hostMatches(host, "youtube.com")) {
				isVideoSite = true;
			} else if (config.isFlagSet()) {
				isVideoSite = false;
			} else if (hostMatches(host, "youtube.com")
					|| hostMatches(host, "dailymotion.com")
					|| hostMatches(host, "veoh.com")
					|| hostMatches(host, "vimeo.com")
					|| hostMatches(host, "fc2.com")
					|| hostMatches(host, "nicovideo.jp")
					|| hostMatches(host, "youku.com")
				) {
				isVideoSite = true;
			}
		}
		return isVideoSite;
	}

}
