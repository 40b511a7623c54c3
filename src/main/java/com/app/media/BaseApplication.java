package com.app.media;

import app.ExtYTSetup;

import com.app.media.ads.PointsManager;
import com.drasator.core.app.analytics.FlurryConfig;

import java.util.regex.Pattern;

/**
 * Application base: finds the components in its class map's package and sets up the video sources
 * and the points manager.
 */
public abstract class BaseApplication extends MultiClipApplication {

	@Override
	public void onCreate() {
		AppSettings.initialize(this);
		FlurryConfig.initialize(this);

		super.onCreate();

		performExtraSetupForVideoSources();
		PointsManager.init(this);
	}

	/**
	 * Components under the class map's package (and its subpackages) are found as well as those
	 * under the application package.
	 */
	@Override
	protected void setupComponentClassMapWithApplicationManifest() {
		String packageName = getClassMapClass().getPackage().getName();
		setupComponentClassMapWithApplicationManifest(new Pattern[] { Pattern.compile(Pattern.quote(packageName) + "\\..+") });
	}

	@Override
	public void performExtraSetupForVideoSources() {
		new ExtYTSetup().setup(getApplicationContext());
	}
}
