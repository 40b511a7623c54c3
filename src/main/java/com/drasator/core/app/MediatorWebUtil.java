/*
 * Builds page URIs from a MediatorWebConfig, always using the http scheme and the configured host.
 * The config is read on every call, so changes to its fields after construction show up in later
 * URIs.
 */
package com.drasator.core.app;

import android.content.Context;
import android.net.Uri;

public class MediatorWebUtil {
	private Context context;
	private MediatorWebConfig config;
	
	private MediatorWebUtil() {
	}
	
	public MediatorWebUtil(Context context, MediatorWebConfig config) {
		this.context =context;
		this.config = config;
	}

	private MediatorWebConfig getConfig() {
		return config;
	}

	public String getHost() {
		return getConfig().host;
	}
	
	public String getCode() {
		return getConfig().appCode;
	}
	
	public String getMoreAppsPageName() {
		return getConfig().moreAppsPageName;
	}

	public Uri getBaseUri() {
		return Uri.parse("http://" + getHost());
	}
	
	public Uri getPageUri(String path) {
		String p = path.replace("@appcode@", getCode());
		return getBaseUri().buildUpon().encodedPath(p).build();
	}
	
	private Uri buildPage(String pageName) {
		return getBaseUri().buildUpon().appendPath("page").appendPath(pageName).appendPath(getCode()).build();
	}
	
	public Uri getHelpUri() {
		return buildPage("help").buildUpon().build();
	}
	
	public Uri getAboutUri() {
		return buildPage("about");
	}
	
	public Uri getMoreAppsUri() {
		return getBaseUri().buildUpon().appendPath("page").appendPath(getMoreAppsPageName()).appendPath("morelink").build();
	}
	
	public static class MediatorWebConfig {
		public String host;
		public String appCode;
		public String moreAppsPageName;
	}
}
