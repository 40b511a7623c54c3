/*
 * Serves as the application object for the media app. On start it installs the AppFeatures
 * singleton, starts Flurry, push, ad and slideshow helpers, a download manager and a default
 * playlist, and then listens for preference changes. When a subclass supplies a billing key it
 * also sets up in-app billing and the V1 point system. The point and item wrappers, from V1 or V2,
 * feed a one-minute cached decision on whether ads are shown. Other code calls it to build intents
 * for the main, browser and web-view activities, to read preferences and package metadata, and to
 * build alert dialogs for point and billing errors. AppFeatures.setInstance runs before
 * super.onCreate, so every feature check made later in onCreate finds the singleton installed.
 */
package com.app.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import app.PushTokenRegisteredBroadcastReceiver;
import app.playlist.util.PlaylistUtil;
import app.slideshow.SlideShowContentProvider;

import com.app.base.res.R;
import com.app.media.download.DownloadItem;
import com.app.media.download.DownloadListener;
import com.app.media.download.DownloadManager;
import com.app.media.download.DownloadProgressDelegate;
import com.app.media.points.Item;
import com.app.media.points.ItemManagerWrapper;
import com.app.media.points.ItemSettingsV1;
import com.app.media.points.ItemSettingsV2;
import com.app.media.points.PointManagerWrapper;
import com.app.media.points.PointSettingsV2;
import com.app.media.points.SecureClientBuilder;
import com.app.media.points.adapter.v1.ItemManagerAdapterV1;
import com.app.media.points.adapter.v1.PointManagerAdapterV1;
import com.app.media.points.adapter.v2.ItemManagerAdapterV2;
import com.app.media.points.adapter.v2.PointManagerAdapterV2;
import com.app.media.ads.AdSdkInitializer;
import com.app.media.search.SearchQueryBuilder;
import com.app.media.search.SearchQueryBuilderImpl;
import com.app.media.search.SearchScope;
import com.shared.bookmarks.BookmarkStore;
import com.shared.bookmarks.BookmarkStoreException;
import com.drasator.core.ad.AdManagerBase;
import com.drasator.core.app.AdApplication;
import com.drasator.core.app.ComponentRegistry;
import com.drasator.core.app.LogFlagStore;
import com.drasator.core.app.analytics.FlurryConfig;
import com.b.a.a.splash.b.FlowHelper;
import com.drasator.core.app.AdLauncher.LaunchOptions;
import com.b.a.j.a.a.BeadConfigStore;
import com.b.a.j.a.b.BeadPosition;
import com.drasator.core.billing.inapp.BillingManager;
import com.drasator.core.billing.inapp.error.PointifyError;
import com.drasator.core.billing.inapp.pointify.PointifyRetryCallback;
import com.drasator.core.points.InventorySignerProvider;
import com.drasator.core.points.ItemManagerV1;
import com.drasator.core.points.ItemManagerV1Impl;
import com.drasator.core.points.ItemRecord;
import com.drasator.core.points.PeriodicKicker;
import com.drasator.core.points.PointManager;
import com.drasator.core.points.PointManagerV1;
import com.drasator.core.points.PointStorage;
import com.drasator.core.points.server.PtServClient;
import com.library.core.update.checker.install.UpdateInstaller;
import com.drasator.media.MediaHandler;
import com.flurry.android.FlurryAgent;

import java.util.List;
import java.util.Locale;

/**
 * Listens to the default shared preferences so the cached history capacity can be reset. onCreate
 * also registers it as the download manager's listener. Subclasses supply the class registrar, the
 * log tag and, optionally, the billing key and product ids.
 */
public abstract class MultiClipApplication extends AdApplication implements SharedPreferences.OnSharedPreferenceChangeListener, DownloadListener {
    /**
     * Clipper changes the search behaviour: it always searches Video and always uses the no-unlock
     * query builder.
     */
    public enum ApplicationType {
        Standard,
        Clipbox,
        Clipper,
    }

    /**
     * Holds a cached ad decision. It stays valid while the current time in epoch milliseconds is
     * at or before expiresAtMillis.
     */
    private static class AdvertisementState {
        boolean enabled;
        long    expiresAtMillis;
    }

    /**
     * A null value means nothing is cached. flushAdvertisementEnabled clears it, and so does the
     * end of V2 setup, so the next check queries the point wrapper again.
     */
    private AdvertisementState advertisementEnabledState;
    private UriCollection uriCollection;
    private BookmarkStore bookmarkStore;
    /**
     * Stays null until onCreate fills it from createFeatureExecutor, which returns a NoOpCallback
     * unless a subclass overrides it.
     */
    private DownloadLauncher featureExecutor;

    /**
     * Reads the AppFeatures singleton, so this works only after onCreate has installed it.
     */
    protected final ApplicationType getApplicationType() {
        return AppFeatures.getInstance().getApplicationType();
    }

    public String getDefaultWebViewStartupUrl() {
        return "http://google.com";
    }

    @Override
    public boolean isAdvertisementEnabled() {
        // AppFeatures answers this. Its policy, built in createAppFeaturesInstance, calls back
        // into isAdvertisementEnabled_default.
        return AppFeatures.getInstance().isAdvertisementEnabled();
    }

    /**
     * Checks run in this order. If ads stay off until unlock and the app is still locked, the
     * result is false. Otherwise, if ads can be hidden, the cached decision or the point wrapper
     * decides. In every other case ads are on. Example: at now = 1,000,000 with the entitlement
     * held, the result is false and is cached until 1,060,000.
     */
    protected boolean isAdvertisementEnabled_default() {
        boolean result = true;

        if (getResources().getBoolean(R.bool.disable_ads_until_unlocked) && !isUnlocked()) {
            result = false;
        } else if (this.canHideAdvertisements()) {
            long now = System.currentTimeMillis();

            // Within the one-minute window the cached answer is reused and no point manager is
            // queried.
            if (advertisementEnabledState != null && now <= advertisementEnabledState.expiresAtMillis) {
                result = advertisementEnabledState.enabled;
            } else {
                // Builds the V1 point system lazily when none exists. Under V2 the wrapper stays
                // null until setPointManagerV2 is called, and while it is null ads stay on.
                if (getPointManagerWrapper() == null && !shouldSupportPointSystemV2()) {
                    this.setupPointManagerV1();
                }

                PointManagerWrapper pw = getPointManagerWrapper();

                if (pw != null) {
                    // Ads are shown unless the wrapper reports the "mclip.disad" entitlement.
                    result = !pw.hasEntitlement("mclip.disad");

                    advertisementEnabledState = new AdvertisementState();
                    advertisementEnabledState.enabled = result;
                    // Caches the answer for 60,000 ms from now, after which the next call queries
                    // the wrapper again.
                    advertisementEnabledState.expiresAtMillis = now + 60_000; // 1 min
                    result = advertisementEnabledState.enabled;
                }
            }
        }

        return result;
    }

    public boolean isBeadEnabledForCurrentLocale() {
        return getResources().getBoolean(R.bool.bead_optional_enabled);
    }

    /**
     * When the resource flag is on, the interstitial type is mapped to a short name and looked up
     * in the resource array. Example: Exit becomes "exit", and an array {"back","exit"} gives
     * true. Any other type leaves typeName null, which equals no entry, so the result is false.
     */
    public boolean hasBeadHigherPriority(InterstitialType type) {
        boolean has = getResources().getBoolean(R.bool.bead_has_higher_priority);

        if (has) {
            String typeName = null;

            switch (type) {
                case Backflip:
                    typeName = "back";
                    break;
                case Middleflip:
                    typeName = "midl";
                    break;
                case Exit:
                    typeName = "exit";
                    break;
            }

            String[] names = getResources().getStringArray(R.array.bead_prioritized_interstitial_ad_types);

            // Cleared before the scan so that only a listed type turns the flag back to true.
            has = false;

            for (String name : names) {
                if (name.equals(typeName)) {
                    has = true;
                    break;
                }
            }
        }

        return has;
    }

    public double getBeadPresentationRate() {
        return 0;
    }

    /**
     * Mutable and static. It stays "MultiClip" until onCreate replaces it with the subclass's
     * getLogTag() value.
     */
    public static String TAG = "MultiClip";


    /**
     * Instantiated by reflection in registerComponentClassMappings, so it needs an accessible
     * no-argument constructor.
     */
    protected abstract Class<? extends ClassRegistrar> getClassMapClass();

    abstract protected String getLogTag();

    public abstract void performExtraSetupForVideoSources();

    @Override
    protected void registerComponentClassMappings(ComponentRegistry componentRegistry) {
        ClassRegistrar registrar = null;
        Class<? extends ClassRegistrar> classMapClass = getClassMapClass();
        
        try {
            // Any failure during reflective construction is logged, not rethrown.
            registrar = classMapClass.newInstance();
        } catch(Exception e) {
            Log.w(TAG, e);
        }
        
        registrar.registerClasses(componentRegistry);
    }
    
    /**
     * Links AppFeatures' ad policy to isAdvertisementEnabled_default. Subclasses may return a
     * differently configured AppFeatures.
     */
    protected AppFeatures createAppFeaturesInstance() {
        return new AppFeatures(this, new AppFeatures.AppFeaturesPolicy() {
            @Override
            public boolean isAdvertisementAllowed() {
                return isAdvertisementEnabled_default();
            }
        });
    }

    @Override
    public void onCreate() {
        // Must come before super.onCreate and every AppFeatures call below.
        AppFeatures.setInstance(createAppFeaturesInstance());

        super.onCreate();

        // Setting the log flag here unlocks the app, because isUnlocked reads the same
        // LogFlagStore. Flow launches only when the log-flag feature is off.
        if (AppFeatures.getInstance().isLogFlagEnabled()) {
            LogFlagStore logFlagStore = new LogFlagStore(getApplicationContext());
            logFlagStore.setFlag(true);
        } else if (AppFeatures.getInstance().isFlowEnabled()) {
            FlowHelper.launchFlow(getApplicationContext());
        }

        FlurryConfig flurry = FlurryConfig.getInstance();

        // The API key is loaded from resources whenever Flurry is enabled, but the SDK is
        // initialised only when its init flag is also on.
        if (flurry.isEnabled()) {
            flurry.setApiKey(getString(R.string.flurry_api_key));

            if (flurry.isSdkInitEnabled()) {
                FlurryAgent.init(getApplicationContext(), flurry.getApiKey());
            }
        }

        PushTokenRegisteredBroadcastReceiver.register(getApplicationContext());

        AdSdkInitializer.initialize(getApplicationContext());

        SlideShowContentProvider.initialize(getApplicationContext());

        // The subclass tag replaces the default here and is copied next into DownloadItem and
        // LogTagHolder, so download code logs under the same tag.
        TAG = getLogTag();
        
        featureExecutor = createFeatureExecutor();

        DownloadItem.logTag = TAG;
        LogTagHolder.TAG = TAG;

        // Notifications are turned off, this application receives download events, and the manager
        // is started. getDownloadProgressDelegateProxy exposes this same instance.
        downloadManager = new DownloadManager(this);
        downloadManager.setNotificationsEnabled(false);
        downloadManager.setDownloadListener(this);
        downloadManager.start();
        setupPlaylist();

        // Registered so a change to "historyCapacity" clears the cached value in
        // onSharedPreferenceChanged.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

        // Billing setup runs only when a subclass returns a non-empty public key.
        if (shouldSupportInAppBilling()) {
            prepareForInAppBilling();
        }

        setupModulesForAltPackageId();
    }

    /**
     * Does nothing when alt_package_id is empty, and altPackageId then stays null. Otherwise it
     * stores the id and points the pull-notification launch options and the Backflip and
     * Middleflip bead configs at it. Each config is rebuilt from the stored one, given the new
     * packageId, and put back under the same position.
     */
    private void setupModulesForAltPackageId() {
        String alt = getString(R.string.alt_package_id);

        if (!TextUtils.isEmpty(alt)) {
            altPackageId = alt;

            LaunchOptions options = new LaunchOptions();
            getPullNotificationManager().setOptions(options.setAppId(altPackageId));

            BeadConfigStore beadConfigStore = BeadConfigStore.getInstance();
            BeadConfigStore.BeadConfig bc = beadConfigStore.get(BeadPosition.Backflip);
            bc = new BeadConfigStore.BeadConfig(bc);
            bc.packageId = altPackageId;
            beadConfigStore.put(BeadPosition.Backflip, bc);

            bc = beadConfigStore.get(BeadPosition.Middleflip);
            bc = new BeadConfigStore.BeadConfig(bc);
            bc.packageId = altPackageId;
            beadConfigStore.put(BeadPosition.Middleflip, bc);
        }
    }

    /**
     * Non-null only after setupModulesForAltPackageId finds a value. checkForUpdate passes it on
     * as is.
     */
    private String altPackageId;
    private LocalNotificationHelper altPullNotificationHelper;

    /**
     * Builds the helper once and caches it. Its name is the alternate package id, or the app's own
     * package name when that is empty, followed by ".localnotice2nd". Example: a package named a.b
     * gives "a.b.localnotice2nd".
     */
    public LocalNotificationHelper getAltPullNotificationHelper() {
        if (altPullNotificationHelper != null) {
            return altPullNotificationHelper;
        }

        String packageId = getString(R.string.alt_package_id);

        if (TextUtils.isEmpty(packageId)) {
            packageId = getPackageName();
        }

        String helperName = packageId + ".localnotice2nd";

        altPullNotificationHelper = new LocalNotificationHelper(getApplicationContext(), helperName);

        return altPullNotificationHelper;
    }

    @Override
    public void checkForUpdate(Context context) {
        // The custom update path hands the pull-notification queue and altPackageId, which may be
        // null, to UpdateInstaller.
        if (!AppFeatures.getInstance().isCustomUpdateEnabled()) {
            super.checkForUpdate(context);
        } else {
            new UpdateInstaller(null).checkForUpdate(context, getPullNotificationManager().getQueue(), altPackageId, null, false);
        }
    }

    /**
     * A stored id of 0 means no default playlist exists yet. A playlist named "Default" is then
     * created and its id stored, so later launches skip the creation.
     */
    private void setupPlaylist() {
        long defaultPlaylistId = PlaylistUtil.getDefaultPlaylistId(getApplicationContext());
        
        if (defaultPlaylistId == 0) {
            long id = PlaylistUtil.create(getApplicationContext(), "Default");
            PlaylistUtil.setDefaultPlaylistId(getApplicationContext(), id);
        }
    }

    @Override
    protected AppBannerConfig getBannerAdConfig() {
        // Every banner field comes from string resources, plus the container view id the banner is
        // placed in.
        AppBannerConfig banner = new AppBannerConfig();

        banner.containerId = R.id.adViewContainer;
        banner.admobPublisherId = getString(R.string.admob_mediation_id);
        banner.webAdUrl = getString(R.string.mopub_mediation_id);
        banner.flurryApiKey = getString(R.string.flurry_api_key);
        banner.flurryAdSpace = getString(R.string.flurry_adspace_banner);

        return banner;
    }

    @Override
    protected AdManagerBase setupAdManager() {
        AdManagerBase manager = super.setupAdManager();

        // The filter is consulted for each ad, so it picks up the cached, one-minute-fresh ad
        // decision.
        manager.addFilter(new AdManagerBase.AdManagerFilter() {
            @Override
            public boolean accept(Object productInfo) {
                return MultiClipApplication.this.isAdvertisementEnabled();
            }
        });

        // Ad code that goes through AdProviderHolder uses this manager wrapped as a provider.
        AdProviderHolder.setProvider(manager == null ? new AdProviderHolder.DefaultAdProvider() : new WrappedAdProvider(manager));

        return manager;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        Log.d(TAG, "onSharedPreferenceChanged: " + key);
        // Setting -1 forces getHistoryCapacity to read the preference again on its next call.
        // Other keys are only logged.
        if ("historyCapacity".equals(key)) {
            historyCapacity = -1;
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // The store is supplied from outside through setBookmarkStore. Close failures are logged
        // and do not stop termination.
        if (bookmarkStore != null) {
            try {
                bookmarkStore.close();
            } catch (BookmarkStoreException e) {
                Log.w(TAG, e);
            }
        }
    }

    private DownloadManager downloadManager;

    public DownloadProgressDelegate getDownloadProgressDelegateProxy() {
        return downloadManager;
    }

    private AppMediatorConfig mediatorConfig;

    @Override
    protected AppMediatorConfig getMediatorWebConfig() {
        // Built once from resources and reused after that.
        if (mediatorConfig == null) {
            mediatorConfig = new AppMediatorConfig();

            mediatorConfig.host = getString(R.string.mediator_host);
            mediatorConfig.appCode = getString(R.string.mediator_web_code);
            mediatorConfig.moreAppsPageName = getString(R.string.mediator_more_apps_page_name);
        }

        return mediatorConfig;
    }

    /**
     * Created on first use with the mediator web util and cached.
     */
    public UriCollection getUriCollection() {
        if (uriCollection == null) {
            uriCollection = new UriCollection(this, getMediatorWebUtil());
        }

        return uriCollection;
    }

    /**
     * Returns null when the package lookup fails or the manifest declares no meta-data.
     */
    private Bundle getApplicationMetaData() {
        PackageManager manager = getPackageManager();
        Bundle data = null;

        try {
            data = manager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Returns null when there is no meta-data bundle or the key is missing.
     */
    public String getApplicationMetaData(String key) {
        Bundle data = getApplicationMetaData();
        if (data == null) return null;

        return data.getString(key);
    }

    public boolean isDevelopmentEnvironment() {
        String name = getPackageName();

        // Any package name that starts with "test." counts as a development build.
        return name.startsWith("test.");
    }
    
    //////////////////
    ////////////////// Methods for external intent
    //////////////////

    public void setIntentClass(Intent intent, Class<? extends Activity> clazz) {
        // ComponentClassMap may swap the requested activity for a registered replacement, and the
        // intent is made explicit to whichever class results.
        Class<?> actual = ComponentClassMap.redirectActivity(clazz);
        intent.setClass(getApplicationContext(), actual);
    }

    public void setIntentServiceClass(Intent intent,
            Class<? extends Service> clazz) {
        Class<?> actual = ComponentClassMap.redirectService(clazz);
        intent.setClass(getApplicationContext(), actual);
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public Intent createIntentToLaunchPreferencesActivity() {
        return createIntentToLaunchPreferencesActivity(0);
    }

    /**
     * Sends the requested settings type as the "type" extra. The no-argument overload sends 0.
     */
    public Intent createIntentToLaunchPreferencesActivity(int type) {
        Intent intent = new Intent();
        setIntentClass(intent, BaseSettingActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * Returns 0 when the package info cannot be found.
     */
    public int getCurrentVersionCode() {
        PackageManager manager = getPackageManager();
        PackageInfo info;
        int versionCode = 0;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            
        }
        
        return versionCode;
    }

    @Override
    public MediaHandler getMediaHandler() {
        return new MediaHandler.DefaultMediaHandler();
    }

    @Override
    public String getUserAgent() {
        return null;
    }

    @Override
    public boolean postsDownloadDidFinishNotification() {
        return getPreferences().getBoolean("postsNotification", true);
    }

    private int historyCapacity;

    /**
     * The value is cached and reread only when it is 0 (the initial value) or -1 (after a
     * preference change). The stored string defaults to "30", and results are clamped to at least
     * 10. Example: "5" gives 10 and "50" gives 50. A non-numeric string makes Integer.parseInt
     * throw NumberFormatException.
     */
    @Override
    public int getHistoryCapacity() {
        if (this.historyCapacity <= 0) {
            String capacity = getPreferences().getString("historyCapacity", "30");
            this.historyCapacity = Math.max(10, Integer.parseInt(capacity));
        }

        return this.historyCapacity;
    }
    
    public void openUrlInMainActivity(Activity activity, String url) {
        openUriInMainActivity(activity, Uri.parse(url));
    }
    
    /**
     * Limited to this package. CLEAR_TOP with SINGLE_TOP reuses a running main activity and drops
     * the activities above it. The class goes through setIntentClass, so a redirected main
     * activity is honoured.
     */
    public void openUriInMainActivity(Activity activity, Uri uri) {
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(Intent.ACTION_VIEW);
        setIntentClass(intent, BaseMainActivity.class);
        activity.startActivity(intent);        
    }

    public Intent newIntentToOpenUriInBrowserApp(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The BROWSABLE category limits matching to activities that accept links. The context
        // argument is not used.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);

        return intent;
    }

    public boolean openUrlInBrowserApp(Activity activity, String url) {
        return openUriInBrowserApp(activity, Uri.parse(url));
    }

    /**
     * Returns false instead of throwing when no installed activity can handle the view intent.
     */
    public boolean openUriInBrowserApp(Activity activity, Uri uri) {
        boolean result = false;

        try {
            activity.startActivity(newIntentToOpenUriInBrowserApp(activity, uri));
            result = true;
        } catch (ActivityNotFoundException anfe) {
        }

        return result;
    }

    /**
     * Same as the Activity overload, but starts from the fragment so results go back to it.
     */
    public boolean openUriInBrowserApp(Fragment fragment, Uri uri) {
        boolean result = false;

        try {
            fragment.startActivity(newIntentToOpenUriInBrowserApp(fragment.getActivity(), uri));
            result = true;
        } catch (ActivityNotFoundException anfe) {
        }

        return result;
    }

    public Intent newIntentToOpenUriInSimpleWebViewActivity(Context context, Uri uri) {
        // Intent construction is left to BaseWebViewActivity.newIntent.
        return BaseWebViewActivity.newIntent(context, uri);
    }

    public void openUriInSimpleWebViewActivity(Activity activity, Uri uri) {
        activity.startActivity(newIntentToOpenUriInSimpleWebViewActivity(activity, uri));
    }

    public void openUriInSimpleWebViewActivity(Fragment fragment, Uri uri) {
        fragment.startActivity(newIntentToOpenUriInSimpleWebViewActivity(fragment.getActivity(), uri));
    }

    //////////////////
    ////////////////// Model/UI/...
    //////////////////

    public BookmarkStore getBookmarkStore() {
        return bookmarkStore;
    }

    public void setBookmarkStore(BookmarkStore bookmarkStore) {
        this.bookmarkStore = bookmarkStore;
    }

    public DownloadLauncher getFeatureExecutor() {
        return featureExecutor;
    }

    protected DownloadLauncher createFeatureExecutor() {
        return new NoOpCallback();
    }
    
    /**
     * True for every default-locale language except Japanese ("ja").
     */
    public boolean showsTapjoyInsteadBead() {
        String language = Locale.getDefault().getLanguage();
        
        return !"ja".equals(language);
    }

    public void presentTapjoyOfferWall(Activity activity) { }
    
    ///////////////////
    /////////////////// for Unlock
    ///////////////////

    private boolean isUnlocked() {
        // Unlocked means the LogFlagStore flag is set. onCreate sets it when the log-flag feature
        // is enabled.
        LogFlagStore logFlagStore = new LogFlagStore(this);
        return logFlagStore.isFlagSet();
    }
    
    
    public boolean shouldUseSillyTopActivity() {
        // True only below API 11 (Honeycomb).
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Clipper always searches Video. Other types search Video when unlocked and Web otherwise.
     */
    private SearchScope getDefaultSearchScope() {
        return getApplicationType() == ApplicationType.Clipper
                ? SearchScope.Video
                    : isUnlocked()
                        ? SearchScope.Video
                        : SearchScope.Web;
    }

    public SearchQueryBuilder newSearchQueryUriBuilder()
    {
        // The full builder is used only by an unlocked, non-Clipper app. Example: a locked
        // Standard app gets the no-unlock builder with Web scope.
        SearchQueryBuilder builder = getApplicationType() == ApplicationType.Clipper || !isUnlocked()
                ? new SearchQueryBuilderImpl.NoUnlockSearchQueryBuilder()
                    : new SearchQueryBuilderImpl();

        return builder.setScope(getDefaultSearchScope());
    }
    
    
    ///////////////////
    /////////////////// About In-App-Billing and related
    ///////////////////
    
    
    public boolean shouldSupportInAppBilling() {
        // The default key is null, so billing is off unless a subclass returns a non-empty key.
        return !TextUtils.isEmpty(getInAppBillingPublicKey());
    }

    public boolean shouldSupportPointSystemV2() {
        return AppFeatures.getInstance().isPointSystemV2Enabled();
    }

    /**
     * Without V2 or billing, isAdvertisementEnabled_default never consults a point manager, and
     * ads stay on.
     */
    public boolean canHideAdvertisements() {
        return shouldSupportPointSystemV2() || shouldSupportInAppBilling();
    }

    /**
     * Combining billing with V2 throws. Otherwise the V1 point system must exist before the
     * billing manager is built, because setupBillingManager reads the V1 point listener. A
     * periodic kicker with the value 30 is created only when the "mclip.dl" item exists.
     */
    protected void prepareForInAppBilling() {
        if (pointManagerWrapper == null) {
            if (shouldSupportPointSystemV2()) {
                throw new RuntimeException("In-App-Billing with PointSystemV2 is unsupported");
            }

            setupPointManagerV1();
        }

        this.billingManager = setupBillingManager();
        
        PointManagerV1 pm = getPointManagerV1();
        ItemRecord item = getItemManagerV1().getItem("mclip.dl");
        
        if (item != null) {
            this.periodicKicker = new PeriodicKicker(pm, item, 30);
        }
    }

    protected List<String> getInAppBillingProductIdentifiers() {
        return null;
    }

    protected String getInAppBillingPublicKey() {
        return null;
    }
    
    private BillingManager billingManager;

    public BillingManager getBillingManager() {
        return billingManager;
    }
    
    /**
     * Short-circuit order matters: when billing is unsupported the billing manager is never
     * touched, and it is null in that case.
     */
    public boolean isInAppBillingReady() {
        return shouldSupportInAppBilling()
            && getBillingManager().isConnected()
            && getBillingManager().isInventoryLoaded();
    }

    private ItemSettingsV1 itemSettings;
    private PointManagerWrapper pointManagerWrapper;
    private ItemManagerWrapper itemManagerWrapper;
    private PeriodicKicker periodicKicker;

    /**
     * Returns null when no wrapper exists or the wrapper is a V2 adapter.
     */
    protected PointManagerV1 getPointManagerV1() {
        PointManagerV1 pointManager = null;
        PointManagerWrapper manager = getPointManagerWrapper();

        if (manager instanceof PointManagerAdapterV1) {
            pointManager = ((PointManagerAdapterV1)manager).getPointManager();
        }

        return pointManager;
    }

    protected ItemManagerV1 getItemManagerV1() {
        PointManagerV1 pointManager = getPointManagerV1();
        return pointManager == null ? null : pointManager.getItemManager();
    }

    public ItemManagerWrapper getItemManagerWrapper() {
        return itemManagerWrapper;
    }

    public PointManagerWrapper getPointManagerWrapper() {
        return pointManagerWrapper;
    }

    public PeriodicKicker getPeriodicKickerForDownloadCumulatives() {
        return this.periodicKicker;
    }

    /**
     * Does nothing unless billing or V2 is active, both wrappers are set, and the item code is
     * known. The grant is made with a null second argument.
     */
    public void giveServicePoints(String itemCode) {
        if (shouldSupportInAppBilling() || shouldSupportPointSystemV2()) {
            PointManagerWrapper pm = getPointManagerWrapper();
            ItemManagerWrapper im = getItemManagerWrapper();

            if (pm == null || im == null) {
                return;
            }

            Item item = im.getItem(itemCode);
            if (item != null) {
                pm.grantItem(item, null);
            }
        }
    }

    /**
     * Clears the cache so the next ad check asks the point wrapper again, for example after an
     * entitlement changes.
     */
    public void flushAdvertisementEnabled() {
        this.advertisementEnabledState = null;
    }

    /**
     * Uses the subclass's key and product ids. The assert runs only when assertions are enabled.
     * The V1 point manager must already exist, because its point listener is handed to the billing
     * manager.
     */
    private BillingManager setupBillingManager() {
        String publicKey = getInAppBillingPublicKey();
        List<String> itemCodes = getInAppBillingProductIdentifiers();

        assert(!TextUtils.isEmpty(publicKey) && itemCodes != null && !itemCodes.isEmpty());

        BillingManager bm = new BillingManager(getApplicationContext(), publicKey, itemCodes);
        bm.setPointManager(((PointManager)getPointManagerV1()).getPointListener());

        return bm;
    }
    
    /**
     * Created once with the application context and then reused.
     */
    protected ItemSettingsV1 getItemSettingsV1() {
        if (this.itemSettings == null) {
            this.itemSettings = new ItemSettingsV1(getApplicationContext());
        }

        return itemSettings;
    }

    // closely related to ItemSettingsV1
    protected ItemManagerV1 setupItemManagerV1() {
        // Uses the shared ItemManagerV1Impl instance and registers it with the V1 item settings
        // before returning it.
        ItemManagerV1Impl im = ItemManagerV1Impl.getInstance();
        getItemSettingsV1().setItemManager(im);
        return im;
    }
    
    protected String getPtServApplicationId() {
        return getPackageName();
    }

    protected PtServClient.PtServClientBuilder getPtServSecureClientBuilder() { return new SecureClientBuilder(); }

    private PtServClient setupPtServClient() {
        PtServClient client = new PtServClient(getPtServApplicationId());
        client.setClientBuilder(getPtServSecureClientBuilder());
        return client;
    }
    
    /**
     * The salt is the application id with a fixed suffix, encoded in the platform default charset.
     * V1 and V2 both take their signer salt from here, so they sign with the same bytes.
     */
    protected byte[] getInventoryDataSignerSalt() {
        return (getPtServApplicationId() + "blackPepper").getBytes();
    }
    
    /**
     * Wires the item manager, the server client, point storage and the salted signer, initialises
     * the manager, and wraps the result in V1 adapters. It replaces any existing wrappers, so
     * callers check for null first.
     */
    private void setupPointManagerV1() {
        ItemManagerV1 itemManager = setupItemManagerV1();

        PointManager.PointManagerBuilder builder = new PointManager.PointManagerBuilder()
            .setItemManager(itemManager)
            .setClient(setupPtServClient())
            .setPointStorage(new PointStorage(getApplicationContext()))
            .setSignerProvider(new InventorySignerProvider(new InventorySignerProvider.InventorySaltSupplier() {
                @Override
                public byte[] getSalt() {
                    return getInventoryDataSignerSalt();
                }
            }));

        PointManager pm = new PointManager(getApplicationContext(), builder);

        pm.initialize();

        this.pointManagerWrapper = new PointManagerAdapterV1(pm);
        this.itemManagerWrapper = new ItemManagerAdapterV1(pm.getItemManager());
    }

    ///////////////////
    /////////////////// Point system V2
    ///////////////////

    private ItemSettingsV2 itemSettingsV2;

    /**
     * Created lazily through newItemSettingsV2, which subclasses can override.
     */
    public PointSettingsV2.ItemSettings getItemSettingsV2() {
        if (itemSettingsV2 == null) {
            itemSettingsV2 = newItemSettingsV2();
        }
        return itemSettingsV2;
    }

    protected ItemSettingsV2 newItemSettingsV2() {
        return new ItemSettingsV2(this);
    }

    /**
     * onSetupStarted is called only when setup actually begins. onSetupFinished reports success
     * and an exit code.
     */
    public interface SetupCallback {
        void onSetupStarted();
        void onSetupFinished(boolean succeeded, int exitCode);
    }

    /**
     * When a wrapper already exists, this reports success with code 0 right away and skips
     * onSetupStarted. Otherwise it starts V2 initialisation, and when the result arrives it clears
     * the ad cache before notifying the caller, so later ad checks see the new state.
     */
    public void setupPointManagerV2(final SetupCallback callback) {
        if (pointManagerWrapper != null) {
            callback.onSetupFinished(true, 0);
        } else {
            PointSettingsV2 setting = new PointSettingsV2(this, new PointSettingsV2.SignerProvider() {
                @Override
                public byte[] getSalt() {
                    return getInventoryDataSignerSalt();
                }
            });

            callback.onSetupStarted();

            setting.initialize(getItemSettingsV2(), new PointSettingsV2.SettingsCallback() {
                @Override
                public void onResult(boolean succeeded, int exitCode) {
                    flushAdvertisementEnabled();
                    callback.onSetupFinished(succeeded, exitCode);
                }
            });
        }
    }

    /**
     * Can be called once only, and throws if any wrapper, V1 or V2, is already installed.
     */
    public void setPointManagerV2(PointSettingsV2 setting) {
        if (pointManagerWrapper != null) {
            throw new IllegalStateException("point manager is already set");
        }

        pointManagerWrapper = new PointManagerAdapterV2(setting.getPointManager());
        itemManagerWrapper = new ItemManagerAdapterV2(setting.getItemManager());
    }

    /**
     * The dialog cannot be cancelled, so the only way out is Retry, which hands the same error
     * back to the callback. The status is formatted into the message.
     */
    public AlertDialog.Builder newAlertDialogBuilderForPointifyError(Context context, final PointifyRetryCallback callback, final PointifyError error, String status) {
        return new AlertDialog.Builder(context)
            .setTitle(R.string.iab_pointify_error_title)
            .setMessage(String.format(getString(R.string.iab_pointify_error_message_format), status))
            .setCancelable(false)
            .setIcon(android.R.drawable.stat_sys_warning)
            .setPositiveButton(R.string.iab_button_title_retry,  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.retry(error);
                }
            });
    }

    /**
     * Also cannot be cancelled. Retry runs the supplied Runnable, and the reason is formatted into
     * the message.
     */
    public AlertDialog.Builder newAlertDialogBuilderForSynchronizationError(Context context, String reason, final Runnable retryCallback) {
        return new AlertDialog.Builder(context)
            .setTitle(R.string.iab_sync_error_title)
            .setMessage(String.format(getString(R.string.iab_sync_error_message_format), reason))
            .setCancelable(false)
            .setIcon(android.R.drawable.stat_sys_warning)
            .setPositiveButton(R.string.iab_button_title_retry,  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    retryCallback.run();
                }
            });
    }

    /**
     * An empty or null message falls back to the please-charge text. OK reports true and Cancel
     * reports false. The dialog can be cancelled, and dismissing it that way calls neither button.
     */
    public AlertDialog.Builder newAlertDialogBuilderForPointShortage(Context context, CharSequence message, final ValueCallback<Boolean> callback) {
        if (TextUtils.isEmpty(message)) {
            message = getText(R.string.please_charge_points);
        }

        return new AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    callback.onReceiveValue(true);
                }
            })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    callback.onReceiveValue(false);
                }
            })
            .setCancelable(true);
    }

    public boolean canOpenUriForAdlessApplication() {
        return AppFeatures.getInstance().isAdlessEnabled();
    }

    /**
     * Returns false when the adless URI resource is empty or no browser handles it.
     */
    public boolean openUriForAdlessApplication(Context context) {
        String adless = getString(R.string.adless_app_uri);
        boolean opened = false;

        if (!TextUtils.isEmpty(adless)) {
            opened = openUrlInBrowserApp(context, adless);
        }

        return opened;
    }

    /**
     * Billing takes precedence over V2 in choosing the preference XML. When neither is active,
     * preferenceResIds is left unset. The hide-ads option follows canHideAdvertisements, and the
     * adless option follows the AppFeatures flag.
     */
    public BaseSettingActivity.PreferencesRecipe getSettingActivityPreferencesRecipe() {
        BaseSettingActivity.PreferencesRecipe recipe = new BaseSettingActivity.PreferencesRecipe();

        if (shouldSupportInAppBilling()) {
            recipe.preferenceResIds = new int[] { R.xml.preferences_extra_points_google_play_only };
        } else if (shouldSupportPointSystemV2()) {
            recipe.preferenceResIds = new int[] { R.xml.preferences_extra_points_v2 };
        }

        if (canHideAdvertisements()) {
            recipe.showHideAdsOption = true;
        }

        if (canOpenUriForAdlessApplication()) {
            recipe.showAdlessOption = true;
        }

        return recipe;
    }

    public boolean isSuperPushEnabled() {
        return false;
    }

    public void initializeSuperPush() { }

    /**
     * Returns an empty string, not null.
     */
    public String getGoogleAccount() {
        return "";
    }
}
