/*
 * An application-wide singleton that turns ad rewards into points. getPointsListener exposes a
 * RewardCallback that adds the reward amount through the PointsClient and, on success, shows a
 * toast with the added and current points. showRewardAd shows a reward ad and opens the exhausted
 * dialog when the result is NoFill. getInstance returns null until init has run.
 */
package com.app.media.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.widget.Toast;

import com.app.core.res.R;
import com.app.media.MultiClipApplication;
import com.app.media.ads.AdColonyHelper.AdResult;
import com.app.media.ads.AdColonyHelper.RewardAdListener;
import com.app.media.ads.AdColonyHelper.RewardCallback;
import com.app.media.points.adapter.v2.PointManagerAdapterV2;
import com.shared.core.service.points.client.PointsClient;
import com.shared.core.service.points.client.PointsResult;

public class PointsManager {

	private MultiClipApplication host;
	private static PointsManager instance;

	/**
	 * Each call replaces the previous instance, and getInstance then returns the new one.
	 */
	public static PointsManager init(final MultiClipApplication host) {
		instance = new PointsManager(host);
		return getInstance();
	}

	public static PointsManager getInstance() {
		return instance;
	}

	private PointsManager(final MultiClipApplication host) {
		this.host = host;
	}

	private void showPointsToast(final int points) {
		final Resources res = host.getResources();
		final String pointsAddToSting = res.getQuantityString(R.plurals.pts_points_added, points, points);
		long pts = host.getPointManagerWrapper().getPoints();
		// Clamps the long total into int range only to pick the plural form; the full long value
		// is still what gets formatted.
		int ptsInt = (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, pts));
		final String currentPtsToString = res.getQuantityString(R.plurals.pts_current_pts, ptsInt, pts);
		final String formattedPointsCureentPts = String.format(res.getString(R.string.pts_point_added_with_current_pts_fmt), pointsAddToSting, currentPtsToString);
		Toast.makeText(host.getApplicationContext(), formattedPointsCureentPts, Toast.LENGTH_SHORT).show();
	}

	private RewardCallback pointsListener = new RewardCallback() {

		@Override
		public void onReward(final int points) {
			// The cast requires the wrapper to be a PointManagerAdapterV2; any other type throws
			// ClassCastException here.
			PointsClient pointsClient = ((PointManagerAdapterV2) host.getPointManagerWrapper()).getPointManager();
			final int passThrough = AdColonyHelper.passThrough(points);
			pointsClient.addPoints(passThrough, new PointsClient.Callback<Void>() {
				@Override
				public void onComplete(PointsResult<Void> r) {
					// Only a successful add shows the toast; a failed add gives no feedback.
					if (r.isSuccess())
						showPointsToast(passThrough);
				}
			});
		}
	};

	public RewardCallback getPointsListener() {
		return pointsListener;
	}

	public void showExhaustedDialog(Activity thisActivity) {
		AlertDialog dialog = new AlertDialog.Builder(thisActivity).setMessage(R.string.pts_ad_exhaused).setCancelable(true).setPositiveButton(R.string.ok, null).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public void showRewardAd(final Activity activity) {
		AdColonyHelper.showRewardAd(activity, new RewardAdListener() {

			@Override
			public void onAdStarted() {
			}

			@Override
			public void onAdFinished(AdResult result) {
				if (result == AdResult.NoFill) {
					// Goes through getInstance, so the dialog comes from the most recently
					// initialized manager.
					getInstance().showExhaustedDialog(activity);
				}
			}
		});
	}
}
