package com.drasator.core.app;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.drasator.common.config.CommonSettings;
import com.drasator.core.ad.AdManagerBase;
import com.renbezo.lib.ads.bead.Beads;
import com.b.a.j.Bead;
import com.b.a.j.a.BeadRegistry;
import com.b.a.j.a.b.BeadPosition;
import com.drasator.core.homeicon.view.HomeIconAdView;

import common.push.PushNotification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * This abstract aims to collect classes and methods to ease ad related competents.
 * You need to provide configuration via getBannerAdConfig() and getMediatorWebConfig().
 * 
 */
public abstract class AdApplication extends Application {
	
	private AdLauncher pullNotificationManager = new AdLauncher();
	
	@Override
	public void onCreate() {
		// The order matters: the component registry is filled before anything else runs, and ad
		// backends are chosen before the home icon view and push setup.
		super.onCreate();
		
		setupComponentClassMap();
		
		setupBackflip();
		
		setupAdManager();
		
		setupHomeIconAdView();
		
		setupPushNotification();
	}
	
	/**
	 * Detect android components 'Activity/Service' will be resolved by ComponentRedirect.
	 * <p><p>
	 * Generally the implementation should call <code>setupComponentClassMapWithApplicationManifest()</code>
	 * and <code>registerComponentClassMappings(ComponentRegistry)</code>
	 */
	protected final void setupComponentClassMap() {
		setupComponentClassMapWithApplicationManifest();
		
		registerComponentClassMappings(ComponentRegistry.getInstance());
	}
	
	/**
	 * Collect components in application manifest. The classes under requested package will be
	 * detected automatically.
	 */
	protected void setupComponentClassMapWithApplicationManifest() {
		setupComponentClassMapWithApplicationManifest(new Pattern[0]);
	}

	/**
	 * Collect components in application manifest. The classes under requested package and the classes
	 * matching extrasPatterns will be detected automatically.
	 * @param extrasPatterns patterns for component class names outside the application package
	 */
	protected final void setupComponentClassMapWithApplicationManifest(Pattern[] extrasPatterns) {
		try {
			ComponentRegistry registry = ComponentRegistry.getInstance();
			registry.initialize(getApplicationContext(), extrasPatterns);
		}
		catch (PackageManager.NameNotFoundException e) {
			Log.w(getClass().getSimpleName(), e);
		}
	}

	/**
	 * This method is called after the ComponentClassMap is initialized with detected classes in the application manifest.
	 * Implementation should add some special mapping to it, so that it will be redirected to the mapped classes.
	 */
	protected void registerComponentClassMappings(ComponentRegistry registry) {
		
	}

	/**
	 * Test if the advertisement supposed to be visible. This will affect:
	 * 
	 * 1. the banner backend of AdManagerBase
	 * 2. bead ads
	 * 3. the home icon ad view
	 */
	public boolean isAdvertisementEnabled() {
		return true;
	}
	
	private void setupBackflip() {
		CommonSettings.setMode(1);
		
		// copy the middleflip config into backflip
		BeadRegistry beadRegistry = BeadRegistry.getInstance();
		// Only the slot id of the backflip config survives; every other field is taken from a copy
		// of the middleflip config.
		Bead backflipConfig = beadRegistry.get(BeadPosition.Backflip);
		Bead middleflipConfig = beadRegistry.get(BeadPosition.Middleflip);
		
		// Copying keeps the middleflip config itself unchanged when the slot id is overwritten.
		middleflipConfig = new Bead(middleflipConfig);
		middleflipConfig.offset = backflipConfig.offset;
		beadRegistry.put(BeadPosition.Backflip, middleflipConfig);
	}
	
    /**
     * Setup the singleton AdManagerBase for the application.
     * @return the singleton AdManager instance
     */
    protected AdManagerBase setupAdManager() {
		// A null backend means ads are off; an empty backend stands in so the manager never holds
		// null.
		AdManagerBase.ActivityCallbacks backend = getAdManagerBackend();
		if (backend == null) {
			backend = new AdManagerBase.EmptyBackend();
		}
		
		Collection<AdManagerBase.ActivityCallbacks> callbacks = getBeadAdBackends();
		AdManagerBase.ActivityCallbacks managedBackend = backend;
		// A null bead list means bead ads are disabled, so the backend is installed alone without
		// a composite wrapper.
		if (callbacks != null) {
			// A backend that is already composite gets the bead backends appended to it; any other
			// backend is wrapped first so the cast below holds.
			if (!(backend instanceof CompositeActivityCallbacks)) {
				managedBackend = new CompositeActivityCallbacks(new AdManagerBase.ActivityCallbacks[]{ backend });
			}
			
			((CompositeActivityCallbacks)managedBackend).addCallbacks(callbacks);
		}

		AdManagerBase am = AdManagerBase.getInstance();
		am.setBackend(managedBackend);
		
		// the original backend, not the composite, may also listen for events
		if (backend instanceof AdManagerBase.EventListener) {
			am.setEventListener((AdManagerBase.EventListener) backend);
		}
		
		return am;
	}

    /**
     * Get the backend of AdManagerBase. Usually it handle one advertisement network.
     * Sub class should overrides this to let AdManager handle banner related methods calls.
     * 
     * @return The backend of AdManagerBase, or null if advertisement is not enabled.
     * @see  #isAdvertisementEnabled()
     */
	protected AdManagerBase.ActivityCallbacks getAdManagerBackend() {
		// Returns null when ads are disabled or when the banner config names no usable network.
		AdManagerBase.ActivityCallbacks result = null;
		if (isAdvertisementEnabled()) {
			result = BannerAdFactory.create(getApplicationContext(), getBannerAdConfig());
		}
		return result;
	}
	
	protected boolean isBeadAdEnabled() {
		return isAdvertisementEnabled() && Beads.isBeadAvailable();
	}
	
	protected Collection<AdManagerBase.ActivityCallbacks> getBeadAdBackends() {
		// Returns null rather than an empty list when beads are off, which tells setupAdManager to
		// skip the composite.
		List<AdManagerBase.ActivityCallbacks> result = null;
		
		if (!isBeadAdEnabled()) {
			// Disabling is global on Beads, so a later call cannot re-enable it from here.
			Beads.setEnabled(false);
		}
		else {
			result = new ArrayList<AdManagerBase.ActivityCallbacks>();
			
			result.add(Beads.getSingleAd());
			result.add(Beads.getKeyedAd());
		}
		
		return result;
	}
	
	protected void setupHomeIconAdView() {
		// The view is only ever switched off here, never switched back on.
		if (!isAdvertisementEnabled()) {
			HomeIconAdView.setAdvertisementEnabled(false);
		}
	}

	public void checkForUpdate(Context context) {
		pullNotificationManager.load(context); 
	}
	
	public void pullNotification(Context context) {
		pullNotificationManager.show(context);
	}
	
	protected AdLauncher getPullNotificationManager() {
		return pullNotificationManager;
	}

	private MediatorWebUtil mediatorWebUtil;
	
	/**
	 * Created lazily on first use and cached, so getMediatorWebConfig is read only once per
	 * application.
	 */
	protected MediatorWebUtil getMediatorWebUtil() {
		if (mediatorWebUtil == null) {
			mediatorWebUtil = new MediatorWebUtil(getApplicationContext(), getMediatorWebConfig());
		}
		return mediatorWebUtil;
	}
	
	protected String getMediatorWebHost() {
		return getMediatorWebUtil().getHost();
	}
	
	protected String getMediatorWebCode() {
		return getMediatorWebUtil().getCode();
	}
	
	protected String getMediatorMoreAppsPageName() {
		return getMediatorWebUtil().getMoreAppsPageName();
	}
	
	public Uri getMediatorUri() {
		return getMediatorWebUtil().getBaseUri();
	}
	
	public Uri getMediatorHelpUri() {
		return getMediatorWebUtil().getHelpUri();
	}
	
	public Uri getMediatorAboutUri() {
		return getMediatorWebUtil().getAboutUri();
	}
	
	public Uri getMoreAppsUri() {
		return getMediatorWebUtil().getMoreAppsUri();
	}
	
	private String getString(String name, String defValue) {
		return StringResources.getStringOrDefault(this, name, defValue);
	}
	
	public Uri getViralTwitterUri() {
		// Missing resources become empty strings, so the tweet link always carries all three
		// parameters, possibly empty.
		String text = getString("viral_twitter_text", "");
		String url = getString("viral_twitter_url", "");
		String hashtags = getString("viral_twitter_hashtags", "");
		
		return Uri.parse("https://twitter.com/intent/tweet")
		.buildUpon()
		.appendQueryParameter("text", text)
		.appendQueryParameter("url", url)
		.appendQueryParameter("hashtags", hashtags)
		.build();
	}
	
	/**
	 * Override me for configuration. {@link MediatorWebUtil.MediatorWebConfig}
	 */
	protected abstract AppMediatorConfig getMediatorWebConfig();
	
	/**
	 * Override me for configuration. {@link BannerAdFactory.BannerAdConfig}
	 */
	protected abstract AppBannerConfig getBannerAdConfig();
	
	protected boolean setupPushNotification() {
		boolean result = false;
		
		// A null default plus the emptiness check means push is only initialized when the sender
		// id resource exists and is non-empty.
		String senderId = getString("push_notification_sender_id", null);
		if(!TextUtils.isEmpty(senderId)) {
			PushNotification.initialize(getApplicationContext(), senderId);
			result = true;
		}
		
		return result;
	}
	
	public boolean openUrlInBrowserApp(Context context, String uri) {
		return openUriInBrowserApp(context, Uri.parse(uri));
	}
	
	/**
	 * Returns false instead of throwing when no app can handle the view intent.
	 */
	public boolean openUriInBrowserApp(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
		
        boolean result = false;
		try {
			context.startActivity(intent);
			result = true;
		}
		catch(ActivityNotFoundException ignored) {
			
		}
		return result;
	}
	
	public static class AppMediatorConfig extends MediatorWebUtil.MediatorWebConfig {
		
	}
	
	public static class AppBannerConfig extends BannerAdFactory.BannerAdConfig {
		
	}
}
