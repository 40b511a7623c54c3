/*
 * Runs the splash screen from start to hand-off. On each start, track() reports tracking as
 * completed by default, which starts the timing scheduler once and then runs the gated feature
 * unlock, any extra tasks and an asynchronous tag request. Only after all of these does it bind a
 * presenter that either shows an interstitial or just waits. The tracking hooks decide whether the
 * activity finishes or carries on. A first-launch flag kept in shared preferences holds ads back
 * on the first run and is set only once the main activity has been started.
 */
package com.b.a.a.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.drasator.core.app.StringResources;
import com.apps.sdk.ads.config.units.AdUnitConfig;
import com.apps.sdk.ads.interstitial.AdMobInterstitialAdFactory;
import com.apps.sdk.ads.interstitial.ConfiguredInterstitialAdFactory;
import com.apps.sdk.ads.interstitial.InterstitialAd;
import com.apps.sdk.ads.interstitial.InterstitialAdFactory;
import com.apps.sdk.ads.interstitial.NoInterstitialAdFactory;
import com.apps.sdk.ads.mopub.MoPubInterstitialAdFactory;
import com.b.a.a.splash.presenter.InterstitialPresenter;
import com.b.a.a.splash.presenter.NoAdPresenter;
import com.b.a.a.splash.presenter.SplashActivityScheduler;
import com.b.a.a.splash.presenter.SplashPresenter;
import com.b.a.a.splash.b.AppIdLauncher;
import com.b.a.a.splash.b.ShortcutBuilder;
import com.b.a.d.BootOptions;
import com.apps.sdk.sg.SgTagCallback;
import com.apps.sdk.sg.SgTagProvider;

/**
 * Subclasses must supply the main-activity intent and may override the tracking, unlock,
 * extra-task and advertising steps below.
 */
public abstract class SplashActivity extends SplashActivityBase {
	/**
	 * Created lazily by getFirstLaunchRecorder(), so read it only through that getter.
	 */
	private FirstLaunchRecorder firstLaunchRecorder;

	public SplashActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is set here, before onStart runs track(), so the splash image is already on
		// screen while the flow proceeds.
		setContextViewWithSplashImage();
	}

	/**
	 * Null by default, which TextUtils.isEmpty treats as empty, so newOpenXTrackerRunner builds
	 * the launcher without an app id.
	 */
	protected String getHomeIconAppId() {
		return null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every onStart, so coming back to the activity calls track() again;
		// onFinishOrSkipTracking guards against a second scheduler start.
		track();
	}

	/**
	 * Callbacks for the three outcomes of reallyRunOpenXTracker: the launcher started, it reported
	 * running, or it was skipped or not running.
	 */
	public interface OpenXTrackerHooks {
		void onTrackerStarted();

		void onTrackingCompleted();

		void onTrackingSkipped();
	}

	protected OpenXTrackerHooks getOpenXTrackerHooks() {
		return openXTrackerHooks;
	}

	protected void setOpenXTrackerHooks(OpenXTrackerHooks value) {
		// A null value falls back to DefaultHooks, so the hook field is never null and callers
		// need no null checks.
		this.openXTrackerHooks = value != null ? value : DefaultHooks;
	}

	/**
	 * By default a started tracker finishes this activity, and both completion and skipping
	 * continue the splash flow.
	 */
	protected OpenXTrackerHooks DefaultHooks = new OpenXTrackerHooks() {
		@Override
		public void onTrackerStarted() {
			finish();
		}

		@Override
		public void onTrackingCompleted() {
			onFinishOrSkipTracking();
		}

		@Override
		public void onTrackingSkipped() {
			onFinishOrSkipTracking();
		}
	};

	/**
	 * The field initializers run in textual order, so DefaultHooks must stay declared above this
	 * line or the field would start out null.
	 */
	private OpenXTrackerHooks openXTrackerHooks = DefaultHooks;

	protected boolean isReturningFromOpenXTrackingIntent(Intent intent) {
		if (intent != null) {
			Uri data = intent.getData();
			// For example, a URI whose host is homeiconret returns true, while an intent with no
			// data returns false.
			return data != null && "homeiconret".equals(data.getHost());
		}

		return false;
	}

	/**
	 * By default this reports completion at once without launching anything; an override can call
	 * reallyRunOpenXTracker instead.
	 */
	protected void track() {
		openXTrackerHooks.onTrackingCompleted();
	}

	/**
	 * Stays null until the first launch attempt, so non-null means a runner already exists for
	 * this activity instance.
	 */
	private AppIdLauncher.Starter openXTrackerRunner;

	/**
	 * On the first call, a return through the home-icon intent skips tracking. Otherwise it builds
	 * and starts a runner whose callback maps running to completed and anything else to skipped,
	 * and a true start result fires onTrackerStarted. On later calls it only cancels the existing
	 * runner, and only when the intent marks a return.
	 */
	protected void reallyRunOpenXTracker() {
		boolean startedByHomeIcon = isReturningFromOpenXTrackingIntent(getIntent());
		if (openXTrackerRunner == null) {
			if (startedByHomeIcon) {
				openXTrackerHooks.onTrackingSkipped();
			} else {
				String appId = getHomeIconAppId();
				openXTrackerRunner = newOpenXTrackerRunner(appId);
				boolean started = openXTrackerRunner.start(new AppIdLauncher.Callback() {
					@Override
					public void onResult(boolean running) {
						if (running) {
							openXTrackerHooks.onTrackingCompleted();
						} else {
							openXTrackerHooks.onTrackingSkipped();
						}
					}
				});
				if (started) {
					openXTrackerHooks.onTrackerStarted();
				}
			}
		} else {
			if (startedByHomeIcon) {
				openXTrackerRunner.cancel();
			}
		}
	}

	protected void onFinishOrSkipTracking() {
		SplashActivityScheduler scheduler = getSplashActivityScheduler();
		// The null check makes this step idempotent, since a second start would throw
		// IllegalStateException in startSplashActivityScheduler.
		if (scheduler == null) {
			startSplashActivityScheduler();

			// The unlock starts after the scheduler, so the scheduler's timers are already
			// counting while the unlock runs.
			onStartSplashActivityScheduler();
		}
	}

	protected void onStartSplashActivityScheduler() {
		unlockFeatures();
	}

	protected BootOptions getFeaturesUnlockRequestOptions() {
		return null;
	}

	protected void unlockFeatures() {
		// The options are null unless overridden, and the rest of the chain continues only when
		// the gated call runs this callback.
		unlockFeatures(getFeaturesUnlockRequestOptions(), new Runnable() {
			@Override
			public void run() {
				onFinishUnlockFeatures();
			}
		});
	}

	protected void onFinishUnlockFeatures() {
		// The default runs the callback at once. An override must call it exactly once, because
		// without it no presenter is bound, and a second call binds a new presenter, which
		// setPresenter rejects with IllegalStateException.
		performExtraTasksBeforeInterstitialAd(new Runnable() {
			@Override
			public void run() {
				prepareAndShowInterstitalOrJustWait();
			}
		});
	}

	protected boolean isAdvertisementEnabled() {
		return true;
	}

	protected boolean shouldPresentAdvertisement() {
		// On a first launch ads are suppressed whatever isAdvertisementEnabled returns.
		return !isFirstLaunch() && isAdvertisementEnabled();
	}

	/**
	 * The ad path is used only when ads are allowed and the factory's create() returns an ad; in
	 * every other case NoAdPresenter is used with the same listener that starts the main activity.
	 */
	protected SplashPresenter buildSplashAdPresenter() {
		SplashPresenter.SplashPresenterListener listener = new SplashPresenter.SplashPresenterListener() {
			@Override
			public void onFinished() {
				startMainActivity();
			}
		};

		SplashPresenter splashPresenter;
		if (!shouldPresentAdvertisement()) {
			splashPresenter = new NoAdPresenter(listener);
		} else {
			InterstitialAd interstitialAd = buildInterstitialAdFactory().create();
			if (interstitialAd == null) {
				splashPresenter = new NoAdPresenter(listener);
			} else {
				splashPresenter = new InterstitialPresenter(this, interstitialAd, listener);
			}
		}
		return splashPresenter;
	}

	// Picks the first configured ad network: AdMob, then MoPub, then the configured fallback unit.
	protected InterstitialAdFactory buildInterstitialAdFactory() {
		String adUnitIdFromResource;
		// The default is null, so a missing resource and an empty one both fail the isEmpty check
		// and fall through to the next source.
		adUnitIdFromResource = StringResources.getStringOrDefault(this, "admob_interstitial_unit_id_back", null);

		InterstitialAdFactory interstitialAdFactory;
		if (!TextUtils.isEmpty(adUnitIdFromResource)) {
			interstitialAdFactory = new AdMobInterstitialAdFactory(adUnitIdFromResource);
		} else {
			adUnitIdFromResource = StringResources.getStringOrDefault(this, "mopub_interstitial_unit_id_back", null);

			if (!TextUtils.isEmpty(adUnitIdFromResource)) {
				interstitialAdFactory = new MoPubInterstitialAdFactory(adUnitIdFromResource);
			} else {
				String adUnitId = AdUnitConfig.getInterstitialUnitId(this);
				if (!TextUtils.isEmpty(adUnitId)) {
					interstitialAdFactory = new ConfiguredInterstitialAdFactory(adUnitId);
				} else {
					interstitialAdFactory = null;
				}
			}
		}
		// This method never returns null, so buildSplashAdPresenter can call create() on the
		// result directly.
		if (interstitialAdFactory == null) {
			interstitialAdFactory = new NoInterstitialAdFactory();
		}
		return interstitialAdFactory;
	}

	protected void performExtraTasksBeforeInterstitialAd(Runnable callback) {
		callback.run();
	}

	protected void setupSGInterstitial(final Runnable callback) {
		// The callback runs only inside onTag, so presenter binding waits for the tag provider's
		// answer.
		SgTagProvider.getInstance().requestTag(this, new SgTagCallback() {
			@Override
			public void onTag(String tag) {
				ShortcutBuilder sgInterstitialHelper = setupSGInterstitial();
				// The base class builds the helper; the tag is applied before the subclass hook
				// sees it.
				performExtraSetupForSGInterstitial(sgInterstitialHelper.setTag(tag));
				callback.run();
			}
		});
	}

	protected void performExtraSetupForSGInterstitial(ShortcutBuilder sgInterstitialHelper) {
	}

	protected void prepareAndShowInterstitalOrJustWait() {
		setupSGInterstitial(new Runnable() {
			@Override
			public void run() {
				// Both the assigner, created in onCreate, and the scheduler, started in
				// onFinishOrSkipTracking, exist before this runs, so bindPresenter gets a non-null
				// scheduler.
				getSplashAdPresenterAssigner().bindPresenter(buildSplashAdPresenter());
			}
		});
	}

	public static interface FirstLaunchRecorder {
		boolean isFirstLaunch();

		void markLaunched();
	}

	/**
	 * Records the first launch as a boolean under launchKey, by default in the FirstLaunchRecorder
	 * preferences under didLaunch.
	 */
	public static class PreferenceFirstLaunchRecorder implements FirstLaunchRecorder {
		public PreferenceFirstLaunchRecorder(Context context) {
			this(context, "FirstLaunchRecorder", "didLaunch");
		}

		public PreferenceFirstLaunchRecorder(Context context, String prefsName, String launchKey) {
			this(context.getSharedPreferences(prefsName, Context.MODE_PRIVATE), launchKey);
		}

		public PreferenceFirstLaunchRecorder(SharedPreferences preferences, String launchKey) {
			bind(preferences, launchKey);
		}

		protected void bind(SharedPreferences preferences, String launchKey) {
			this.preferences = preferences;
			this.launchKey = launchKey;
		}

		private SharedPreferences preferences;

		private String launchKey;

		private PreferenceFirstLaunchRecorder() {
		}

		@Override
		public boolean isFirstLaunch() {
			// A missing key reads as false, so a fresh install reports a first launch.
			return !preferences.getBoolean(launchKey, false);
		}

		@Override
		public void markLaunched() {
			// commit() writes synchronously, so the flag is stored before onStartMainActivity
			// runs.
			preferences.edit().putBoolean(launchKey, true).commit();
		}
	}

	protected FirstLaunchRecorder getFirstLaunchRecorder() {
		if (firstLaunchRecorder == null) {
			firstLaunchRecorder = newFirstLaunchRecorder();
		}
		return firstLaunchRecorder;
	}

	protected FirstLaunchRecorder newFirstLaunchRecorder() {
		return new PreferenceFirstLaunchRecorder(this);
	}

	protected boolean isFirstLaunch() {
		return getFirstLaunchRecorder().isFirstLaunch();
	}

	protected void startMainActivity() {
		Intent intent = newIntentToStartMainActivity();
		startMainActivity(intent);

		// The flag is set only after the main activity has been started, so a run abandoned during
		// the splash still counts as a first launch next time.
		getFirstLaunchRecorder().markLaunched();

		onStartMainActivity();
	}

	protected void onStartMainActivity() {
	}

	abstract protected Intent newIntentToStartMainActivity();
}
