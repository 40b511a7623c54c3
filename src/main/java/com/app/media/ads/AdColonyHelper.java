/*
 * Wraps the AdColony SDK with static state. isAvailable caches whether the SDK class loads.
 * configure reads the app id and zone ids from resources and sets up the SDK once. showRewardAd
 * picks a zone and shows a rewarded video, whose outcome goes to a RewardAdListener. Rewards reach
 * the RewardCallback given to configure through a V4VC listener. Zone ids are parsed once and
 * cached in zoneIds; getZoneId returns null and showRewardAd does nothing until configure has
 * succeeded.
 */
package com.app.media.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.app.core.res.R;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdColonyHelper {
	/**
	 * Null means not yet checked; the boxed type lets the first call compute the answer under the
	 * class lock and cache it.
	 */
	private static Boolean available;
	private static boolean configured;

	public static boolean isAvailable() {
		synchronized (AdColonyHelper.class) {
			if (available == null) {
				available = false;
				try {
					available = Class.forName("") != null;
				} catch (ClassNotFoundException e) {
				}
			}
		}
		return available;
	}

	public static void configure(final Activity activity, final RewardCallback callback) {
		// This check runs before the availability check, so a missing callback throws even when
		// the SDK is absent.
		if (callback == null && isRewardEnabled(activity)) {
			throw new IllegalArgumentException("rewardListener is null");
		}
		if (!isAvailable()) {
			return;
		}
		// configured is set only after every earlier check passes, so a call that stopped early
		// for lack of an app id or zones can be made again.
		if (configured) {
			return;
		}
		final String appId = activity.getString(R.string.adcolony_app_id);
		if (TextUtils.isEmpty(appId)) {
			return;
		}
		// Only the ids are passed, in the map's insertion order; the zone names stay local.
		final String[] zones = getZoneMap(activity).values().toArray(new String[0]);
		if (zones.length == 0) {
			return;
		}
		AdColony.configure(activity, buildOptions(activity), appId, zones);
		if (isRewardEnabled(activity)) {
			AdColony.addV4VCListener(new AdColonyV4VCListener() {
				@Override
				public void onAdColonyV4VCReward(final AdColonyV4VCReward reward) {
					if (reward.success()) {
						callback.onReward(reward.amount());
					}
				}
			});
		}
		configured = true;
	}

	private static boolean isRewardEnabled(final Context context) {
		return context.getResources().getBoolean(R.bool.adcolony_reward_enabled);
	}

	private static String getAppVersion(final Context context) {
		String version = null;
		try {
			// Any lookup failure leaves version null, and buildOptions then appends it as the text
			// "null".
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException | NullPointerException ignored) {
		}
		return version;
	}

	/**
	 * Builds a comma-separated option string; for example version 1.2, store value "google" and
	 * skippable true give "version:1.2,store:google,skippable".
	 */
	public static String buildOptions(final Context context) {
		String version = getAppVersion(context);
		StringBuilder builder = new StringBuilder();
		builder.append("version:");
		builder.append(version);
		builder.append(",");

		builder.append("store:");
		builder.append(context.getString(R.string.adcolony_option_store));

		if (context.getResources().getBoolean(R.bool.adcolony_option_skippable)) {
			builder.append(",");
			builder.append("skippable");
		}

		return builder.toString();
	}

	public static String getZoneId(final Context context, final String name) {
		return !configured ? null : getZoneMap(context).get(name);
	}

	/**
	 * When the lookup above finds no id, a single configured zone is used; with zero or several
	 * zones the result is null, and showZoneAd then builds an ad with no zone id.
	 */
	private static String resolveZoneId(final Context context) {
		String zoneId = getZoneId(context, "");
		if (TextUtils.isEmpty(zoneId)) {
			final Map<String, String> map = getZoneMap(context);
			if (map.size() == 1) {
				zoneId = map.entrySet().iterator().next().getValue();
			} else {
				zoneId = null;
			}
		}
		return zoneId;
	}

	private static Map<String, String> zoneIds;

	/**
	 * The first result is cached for the life of the process, so later contexts or resource
	 * changes are not seen.
	 */
	public static Map<String, String> getZoneMap(final Context context) {
		if (zoneIds != null) {
			return zoneIds;
		}
		zoneIds = loadZoneMap(context);
		return zoneIds;
	}

	private static Map<String, String> loadZoneMap(final Context context) {
		final String[] zoneInfos = context.getResources().getStringArray(R.array.adcolony_zone_ids);
		final Map<String, String> zoneMap;
		// The array resource takes precedence; the single-id string is used only when the array is
		// empty, and it is wrapped with a leading colon.
		if (zoneInfos.length > 0) {
			zoneMap = parseZones(zoneInfos);
		} else {
			final String zoneId = context.getString(R.string.adcolony_zone_id);
			if (!TextUtils.isEmpty(zoneId)) {
				zoneMap = parseZones(new String[] { ":" + zoneId });
			} else {
				zoneMap = Collections.emptyMap();
			}
		}
		return zoneMap;
	}

	private static Map<String, String> parseZones(final String[] zoneInfos) {
		// Map<XXX, YYY>
		// XXX:YYY
		// YYY
		Map<String, String> zoneMap = new LinkedHashMap<>();
		// An entry "name:id" maps the name to the id, and an entry without a colon maps to itself.
		// LinkedHashMap keeps resource order, and a repeated name keeps its last id; for example
		// "reward:vz1" gives reward to vz1.
		for (String zoneInfo : zoneInfos) {
			final String[] nameId = splitZone(zoneInfo);
			if (nameId == null) {
				zoneMap.put(zoneInfo, zoneInfo);
			} else {
				zoneMap.put(nameId[0], nameId[1]);
			}
		}
		return zoneMap;
	}

	private static String[] splitZone(String value) {
		// Splits at the first colon only, so "a:b:c" gives the name "a" and the id "b:c".
		int index = value.indexOf(':');
		return index == -1 ? null : new String[] { value.substring(0, index), value.substring(index + 1) };
	}

	public static void pause(final Activity activity) {
		if (!isAvailable()) {
			return;
		}
		AdColony.pause();
	}

	public static void resume(final Activity activity) {
		if (!isAvailable()) {
			return;
		}
		AdColony.resume(activity);
	}

	/**
	 * Shows the reward ad if AdColony has been configured; otherwise does
	 * nothing.
	 * 
	 * @param activity
	 *            (Activity) the current Activity.
	 * @param listener
	 *            (RewardAdListener) a Listener to report the ad's result.
	 */
	public static void showRewardAd(final Activity activity, final RewardAdListener listener) {
		// Unlike pause and resume, this checks configured rather than only isAvailable.
		if (!configured) {
			return;
		}
		// A zone named "reward" is preferred; without one, resolveZoneId picks the zone.
		String zoneId = getZoneId(activity, "reward");
		showZoneAd(activity, TextUtils.isEmpty(zoneId) ? resolveZoneId(activity) : zoneId, listener);
	}

	private static void showZoneAd(Activity activity, String zoneId, RewardAdListener listener) {
		showAd(activity, zoneId == null ? new AdColonyV4VCAd() : new AdColonyV4VCAd(zoneId), listener);
	}

	private static void showAd(Activity activity, AdColonyV4VCAd ad, final RewardAdListener listener) {
		ad.withListener(new AdColonyAdListener() {
			@Override
			public void onAdColonyAdStarted(AdColonyAd ad) {
				if (listener != null) {
					listener.onAdStarted();
				}
			}

			@Override
			public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
				if (listener != null) {
					// The outcomes are tested in this order, so an ad flagged both skipped and
					// shown reports Skipped; with a null listener, all events are dropped.
					if (ad.noFill()) {
						listener.onAdFinished(AdResult.NoFill);
					} else if (ad.skipped()) {
						listener.onAdFinished(AdResult.Skipped);
					} else if (ad.shown()) {
						listener.onAdFinished(AdResult.Shown);
					} else {
						listener.onAdFinished(AdResult.Unknown);
					}
				}
			}
		}).show();
	}

	public static interface RewardCallback {
		/**
		 * Called with the amount of a successful reward.
		 */
		void onReward(int amount);
	}

	/**
	 * Listener for the start and the outcome of a reward ad.
	 */
	public static interface RewardAdListener {
		/**
		 * Called when the Ad is shown to the user.
		 */
		void onAdStarted();

		/**
		 * Called when the ad attempt has finished.
		 * 
		 * @param result
		 *            (AdResult) the outcome of the attempt.
		 */
		void onAdFinished(AdResult result);
	}

	/**
	 * Possible Ad result values.
	 */
	public static enum AdResult {
		Unknown, Shown, NoFill, Skipped
	}

	/**
	 * Returns its argument unchanged; PointsManager passes reward amounts through it before
	 * crediting them.
	 */
	public static int passThrough(int amount) {
		return amount;
	}
}
