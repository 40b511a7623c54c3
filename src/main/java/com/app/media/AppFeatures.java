package com.app.media;

import android.content.Context;

import com.app.core.res.R;

/**
 * The app's feature switches, read from boolean resources; the ad switch asks the policy.
 */
public class AppFeatures {

	public interface AppFeaturesPolicy {
		boolean isAdvertisementAllowed();
	}

	private static AppFeatures instance;

	public static AppFeatures getInstance() {
		return instance;
	}

	public static void setInstance(AppFeatures features) {
		instance = features;
	}

	private Context context;
	private AppFeaturesPolicy policy;

	public AppFeatures(Context context, AppFeaturesPolicy policy) {
		this.context = context;
		this.policy = policy;
	}

	private boolean getBoolean(int resId) {
		return context.getResources().getBoolean(resId);
	}

	public MultiClipApplication.ApplicationType getApplicationType() {
		return MultiClipApplication.ApplicationType.valueOf(context.getString(R.string.application_type));
	}

	public boolean isAdvertisementEnabled() {
		return policy.isAdvertisementAllowed();
	}

	public boolean isLogFlagEnabled() {
		return getBoolean(R.bool.feature_log_flag);
	}

	public boolean isFlowEnabled() {
		return getBoolean(R.bool.feature_flow);
	}

	public boolean isCustomUpdateEnabled() {
		return getBoolean(R.bool.feature_custom_update);
	}

	public boolean isPointSystemV2Enabled() {
		return getBoolean(R.bool.feature_point_system_v2);
	}

	public boolean isAdlessEnabled() {
		return getBoolean(R.bool.feature_adless);
	}
}
