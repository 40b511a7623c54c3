package com.app.media;

import com.app.media.components.BaseItemChooserActivity;
import com.app.slideshow.ui.SlideshowHostActivity;
import com.drasator.core.app.ComponentRedirect;
import com.drasator.core.app.ComponentRegistry;

/**
 * Maps each base screen and service to its subclass in the package that getPackageName() names.
 */
public abstract class BaseClassMap implements ClassRegistrar {

	protected abstract String getPackageName();

	@Override
	public void registerClasses(ComponentRegistry registry) {
		ComponentRedirect.RedirectRegistrar registrar = ComponentRedirect.newRegistrar(registry, getPackageName());

		registrar.mapActivity("MainActivity", BaseMainActivity.class);
		registrar.mapActivity("SplashActivity", BaseSplashActivity.class);
		registrar.mapActivity("SillyTopActivity", BaseSillyTopActivity.class);
		registrar.mapActivity("BookmarksActivity", BookmarksActivity.class);
		registrar.mapActivity("DownloadActivity", DownloadActivity.class);
		registrar.mapActivity("LinksActivity", BaseLinksActivity.class);
		registrar.mapActivity("SettingActivity", BaseSettingActivity.class);
		registrar.mapActivity("SimpleWebViewActivity", BaseWebViewActivity.class);
		registrar.mapActivity("ItemChooserActivity", BaseItemChooserActivity.class);
		registrar.mapActivity("PurchaseActivity", BasePurchaseActivity.class);
		registrar.mapActivity("SlideShowActivity", SlideshowHostActivity.class);

		registrar.mapService("DownloadService", DownloadNotifier.class);
	}
}
