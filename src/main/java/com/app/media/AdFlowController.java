/*
 * Decides which kind of ad the AdController shows each time it asks, supplies the matching Ad
 * object, and runs a caller's follow-up action once the ad finishes, or at once when no ad is
 * shown. runAfterAd stores the action in pendingAction and asks the controller to show an ad. The
 * listener given to the controller answers getAdType by running chooseAdType, which may leave an
 * Ad in pendingAd, and answers createAd by handing that Ad over and clearing it, so createAd is
 * expected after getAdType. The plus-one and interstitial flags set by the setters steer both the
 * type choice and the order in which InterstitialOption tries its sources.
 */
package com.app.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.app.core.res.R;
import com.app.media.plusone.PlusOneHelper;
import com.google.android.gms.plus.PlusOneButton;
import com.drasator.core.app.AdController;
import com.sdk.core.ads.interstitial.InterstitialAd;
import com.sdk.core.ads.interstitial.InterstitialAdFactory;
import com.renbezo.lib.ads.bead.Beads;

/**
 * Chooses which kind of ad the AdController shows and runs a pending action once the ad is
 * finished.
 */
public class AdFlowController {

	private PlusOneHelper plusOneHelper;
	/**
	 * Ad prepared by chooseAdType for the next createAd call; takePendingAd hands it over once and
	 * resets it to null, so a second createAd without a new choice returns null.
	 */
	private AdController.Ad pendingAd;
	private boolean plusOneEnabled;
	private boolean interstitialEnabled;
	private AdController adController;
	/**
	 * Follow-up set by showInterstitial; onAdFinished runs it and then clears it, and it is
	 * cleared at once when no ad was shown.
	 */
	private Runnable pendingAction;
	/**
	 * Key passed to the keyed ad lookup in showPlusOne.
	 */
	private String placementKey;

	public AdFlowController(
		InterstitialAdFactory factory,
		final AdController.AdHost host,
		String placement
	) {
		placementKey = placement;
		AdController.ConfigurableListener listener = new AdController.ConfigurableListener() {
			@Override
			public void openStore() {
				host.openStore();
			}
			@Override
			public void onAdFinished() {
				// The action runs before the host is told, and is cleared afterwards so a later
				// finish does not repeat it.
				if (pendingAction != null) {
					pendingAction.run();
					pendingAction = null;
				}
				host.onAdFinished();
			}
			@Override
			public Activity getActivity() {
				return host.getActivity();
			}
			@Override
			public AdController.AdType getAdType() {
				return chooseAdType();
			}
			@Override
			public AdController.Ad createAd() {
				return takePendingAd();
			}
		};
		// A null factory selects the controller constructor without a factory; otherwise the given
		// factory is passed on.
		if (factory == null) {
			adController = new AdController(listener);
		} else {
			adController = new AdController(factory, listener);
		}
	}

	public void setInterstitialEnabled(boolean enabled) {
		this.interstitialEnabled = enabled;
	}

	public void setPlusOneEnabled(boolean enabled) {
		this.plusOneEnabled = enabled;
	}

	private boolean isPlusOneEnabled() {
		return plusOneEnabled;
	}

	public boolean isInterstitialEnabled() {
		return interstitialEnabled;
	}

	void setPlusOneHelper(PlusOneHelper plusOneHelper) {
		this.plusOneHelper = plusOneHelper;
	}

	private boolean isPlusOneReady() {
		// Plus-one counts as ready only when a helper is set and it reports both support and
		// readiness, so before setPlusOneHelper this is false.
		return plusOneHelper != null && plusOneHelper.isSupported() && plusOneHelper.isReady();
	}

	public void onStartAds() {
		if (adController != null) {
			adController.prepareAd();
		}
	}

	public void onStopAds() {
		if (adController != null) {
			adController.releaseAd();
		}
	}

	/**
	 * Either hands followingAction to the ad flow, to be run from onAdFinished, or runs it
	 * synchronously when no ad could be shown, so the caller's action is not dropped when no ad is
	 * available.
	 */
	public void runAfterAd(Activity activity, final Runnable followingAction) {
		if (!showInterstitial(activity, followingAction)) {
			followingAction.run();
		}
	}

	private boolean showPlusOne(
		Activity activity,
		final Runnable followingAction
	) {
		// With plus-one disabled no keyed ad is requested and false is returned; otherwise the
		// result of showBead decides, and followingAction is passed on for it to run.
		return plusOneEnabled && Beads.getKeyedAd().showBead(placementKey, activity, followingAction);
	}

	private boolean showInterstitial(
		final Activity activity,
		final Runnable followingAction
	) {
		// The action is stored before tryShowAd so it is already in place for onAdFinished; if
		// nothing is shown it is cleared so a later finish cannot run it.
		this.pendingAction = followingAction;
		final boolean adShown = adController.tryShowAd();
		if (!adShown) {
			pendingAction = null;
		}
		return adShown;
	}

	/**
	 * Ad that shows a non-cancelable rating dialog holding a plus-one button. It is only created
	 * when isPlusOneReady held, so plusOneHelper is set; it is never empty, and closing is left to
	 * the dialog's neutral button, so dismiss just returns true.
	 */
	private class PlusOneOption implements AdController.Ad {
		@Override
		public boolean isEmpty() {
			return false;
		}
		@Override
		public boolean isReady() {
			return plusOneHelper.isReady();
		}
		@Override
		public void show(AdController.Callback onDismiss) {
			AlertDialog d = createRatingDialog(onDismiss);
			d.show();
			// The button is looked up after show, once the dialog has installed its view.
			plusOneHelper.attachButton((PlusOneButton) d.findViewById(R.id.plus_one_button));
		}
		@Override
		public boolean dismiss() {
			return true;
		}
	}

	/**
	 * Ad that wraps one interstitial from the controller's provider and, when shown, tries the
	 * interstitial and the keyed plus-one ad in an order set by isInterstitialEnabled.
	 */
	private class InterstitialOption implements AdController.Ad {

		private InterstitialAd.InterstitialAdLoadListener listener = new InterstitialAd.InterstitialAdLoadListener() {
			@Override
			public void onLoaded(InterstitialAd ad) {
			}
			@Override
			public void onFailed(InterstitialAd ad) {
				// Drops the wrapped interstitial only if the failure is for this instance's ad, so
				// dismiss and tryShowAd then see null.
				if (InterstitialOption.this.ad == ad) {
					InterstitialOption.this.ad = null;
				}
			}
		};
		private InterstitialAd ad;

		InterstitialOption(InterstitialAd ad) {
			this.ad = ad;
		}
		void loadAd() {
			if (ad != null) {
				ad.load(adController.getActivity(), listener);
			}
		}
		@Override
		public boolean isEmpty() {
			// True only when interstitials are disabled and a wrapped ad exists that has not
			// loaded yet; a null ad or an enabled flag makes it non-empty.
			return !isInterstitialEnabled() && ad != null && !ad.isLoaded();
		}
		@Override
		public boolean isReady() {
			return true;
		}
		@Override
		public void show(AdController.Callback onDismiss) {
			final Activity activity = adController.getActivity();
			Runnable cb = new Runnable() {
				@Override
				public void run() {
					onDismiss.onDismissed();
				}
			};
			// With interstitials enabled the keyed plus-one ad is tried first and the interstitial
			// second; otherwise the interstitial goes first. If neither shows, onDismiss is called
			// directly so the flow still completes.
			if (isInterstitialEnabled()) {
				if (!showPlusOne(activity, cb)) {
					if (!tryShowAd(activity, cb)) {
						onDismiss.onDismissed();
					}
				}
			} else if (!tryShowAd(activity, cb)) {
				if (!showPlusOne(activity, cb)) {
					onDismiss.onDismissed();
				}
			}
		}
		@Override
		public boolean dismiss() {
			// Returns whether there was an interstitial to close.
			if (ad == null) {
				return false;
			} else {
				ad.close();
				return true;
			}
		}
		private boolean tryShowAd(Activity activity, final Runnable cb) {
			// Only a loaded interstitial is shown; its show result is returned, and cb runs when
			// the interstitial reports it has finished.
			if (ad != null && ad.isLoaded()) {
				return ad.show(
					activity,
					new InterstitialAd.InterstitialAdShowListener() {
						@Override
						public void onStarted(InterstitialAd ad) {}
						@Override
						public void onFinished(InterstitialAd ad) {
							cb.run();
						}
					}
				);
			}
			return false;
		}
	}

	/**
	 * Draws r in [0,1) against two bands: r below p_custom picks the plus-one dialog, the next
	 * p_evaluation picks evaluation, and the rest picks interstitial. With both ready each band is
	 * 0.25, so r=0.1 gives plus-one, r=0.4 gives evaluation (0.4-0.25=0.15<0.25), and r=0.7 gives
	 * interstitial. With only evaluation ready the split is 0.5/0.5, with only plus-one ready it
	 * is 0.25 plus-one and 0.75 interstitial, and with neither ready it is always interstitial.
	 */
	private AdController.AdType chooseAdType() {
		float p_evaluation = 0;
		float p_custom = 0;
		boolean plusOneReady = isPlusOneReady();
		boolean evaluationReady = adController.canShowEvaluation();
		float pBoth = 0.25f;
		if (plusOneReady && evaluationReady) {
			p_evaluation = pBoth;
			p_custom = pBoth;
		} else if (evaluationReady) {
			p_evaluation = 0.5f;
			p_custom = 0f;
		} else if (plusOneReady) {
			p_evaluation = 0f;
			p_custom = pBoth;
		} else {
			// ads not ready
		}
		double r = Math.random();
		AdController.AdType result;
		if (r < p_custom) {
			result = AdController.AdType.ApplicationCustom;
			pendingAd = new PlusOneOption();
		} else if (r - p_custom < p_evaluation) {
			result = AdController.AdType.AppEvaluation;
		} else {
			result = AdController.AdType.InterstitialAd;
		}
		// With plus-one enabled, an interstitial pick is reported as ApplicationCustom and wrapped
		// in an InterstitialOption whose load starts now, so createAd returns the wrapper.
		if (result == AdController.AdType.InterstitialAd && isPlusOneEnabled()) {
			result = AdController.AdType.ApplicationCustom;
			InterstitialOption ad = new InterstitialOption(adController.getProvider().create());
			pendingAd = ad;
			ad.loadAd();
		}
		return result;
	}

	private AdController.Ad takePendingAd() {
		AdController.Ad ad = pendingAd;
		pendingAd = null;
		return ad;
	}

	public AdController getAdController() {
		return adController;
	}

	/**
	 * Builds the dialog with the evaluation text's neutral label on its one button; cancel is
	 * disabled, so the back key cannot close it without calling callback.onDismissed.
	 */
	private AlertDialog createRatingDialog(final AdController.Callback callback) {
		final AdController.EvaluationDialogText text = adController.getEvaluationText();
		Activity activity = adController.getActivity();
		View view = LayoutInflater.from(activity).inflate(R.layout.element_google_plus_one, null, false);
		return new AlertDialog.Builder(activity)
			.setCancelable(false)
			.setView(view)
			.setNeutralButton(
				text.neutralText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						callback.onDismissed();
					}
				}
			)
			.create();
	}
}
