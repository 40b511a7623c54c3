/*
 * Builds one banner backend for AdManagerBase from a BannerAdConfig, or returns null when no
 * backend can be built. The first non-empty field among admobPublisherId, webAdUrl and
 * flurryApiKey picks the branch, even when later fields are also set. Every branch also needs a
 * non-zero containerId.
 */
package com.drasator.core.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.drasator.core.ad.AdManagerBase;
import com.drasator.core.app.flurry.banner.FlurryAdSpaceProvider;
import com.drasator.core.app.flurry.banner.FlurryBannerManager;
import com.drasator.core.app.web.WebBannerManager;

public class BannerAdFactory {
	public static AdManagerBase.ActivityCallbacks create(Context context, BannerAdConfig config) {
		AdManagerBase.ActivityCallbacks result = null;
		
		// A null config throws NullPointerException here. If both admobPublisherId and webAdUrl
		// are set, the result is null, because this first branch only logs.
		if (!TextUtils.isEmpty(config.admobPublisherId)) {
			if (config.containerId == 0) {
				Log.w("BannerAdUtil", "adViewContainerId is 0!");
			}
			else {
				Log.w("BannerAdUtil", "admob banner mediation is no longer supported!");
			}
		}
		else if (!TextUtils.isEmpty(config.webAdUrl)) {
			if (config.containerId == 0) {
				Log.w("BannerAdUtil", "adViewContainerId is 0!");
			}
			else {
				result = new WebBannerManager(config.webAdUrl, config.containerId);
			}
		}
		else if (!TextUtils.isEmpty(config.flurryApiKey)) {
			if (config.containerId == 0) {
				Log.w("BannerAdUtil", "adViewContainerId is 0!");
			}
			else {
				// An empty configured ad space falls back to the one FlurryAdSpaceProvider gives
				// for the context. If that is empty too, only a warning is logged and null is
				// returned.
				String adSpace = config.flurryAdSpace;
				if(TextUtils.isEmpty(adSpace)) {
					adSpace = FlurryAdSpaceProvider.getAdSpace(context);
				}

				if(TextUtils.isEmpty(adSpace)) {
					Log.w("BannerAdUtil", "flurryAdSpace is empty!");
				}
				else {
					result = new FlurryBannerManager(adSpace, config.containerId);
				}
			}
		}
		return result;
	}
	
	public static class BannerAdConfig {
		public String admobPublisherId;
		public String webAdUrl;
		public int containerId;
		public String flurryApiKey;
		public String flurryAdSpace;
	}
}
