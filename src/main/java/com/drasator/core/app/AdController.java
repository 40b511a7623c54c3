/*
 * Picks, loads and shows one pending ad at a time for an AdHost: a rating dialog, an interstitial,
 * or a custom ad made by the host. prepareAd fills currentAd, tryShowAd shows it if ready and then
 * clears it, and releaseAd dismisses and clears it. Interstitials load asynchronously and become
 * ready only when their load callback sets a show action; after that they stay usable for one
 * hour. Load-failure callbacks clear currentAd only if it still refers to the failed ad. Choosing
 * "never" in the rating dialog stores a disabled flag, which stops later rating dialogs.
 */
package com.drasator.core.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.core.ads.provider.config.ProviderIds;
import com.sdk.core.ads.interstitial.AdmobInterstitial;
import com.sdk.core.ads.interstitial.InterstitialAd;
import com.sdk.core.ads.interstitial.InterstitialAdFactory;
import com.sdk.core.ads.interstitial.ProviderInterstitialFactory;
import com.sdk.core.ads.mopub.MopubInterstitial;
import com.sdk.core.beads.BeadRequest;
import com.sdk.core.beads.BeadRequestListener;
import com.sdk.core.beads.placement.Bead;
import com.sdk.core.beads.placement.Beads;
import com.sdk.core.beads.error.BeadError;
import com.app.core.res.R;

public class AdController
{
	/**
	 * Supplies the Activity used for resources, preferences and dialogs. openStore is called by
	 * the rating dialog's positive button, and onAdFinished is called when an ad closes or fails
	 * to show.
	 */
	public interface AdHost
	{
		Activity getActivity();
		void openStore();
		void onAdFinished();
	}

	public enum AdType
	{
		AppEvaluation,
		InterstitialAd,
		ApplicationCustom
	}

	/**
	 * bind detects a host of this type. getAdType then fixes the ad type, with null meaning a
	 * random choice, and createAd supplies the ad for ApplicationCustom.
	 */
	public static interface ConfigurableListener extends AdHost
	{
		AdType getAdType();
		Ad createAd();
	}

	public static interface Callback
	{
		void onDismissed();
	}

	/**
	 * isEmpty is true while nothing can be shown yet, as with a load still in progress. dismiss
	 * returns false when the ad has no close action.
	 */
	public static interface Ad
	{
		void show(Callback callback);
		boolean isEmpty();
		boolean isReady();
		boolean dismiss();
	}

	/**
	 * Wraps Runnables as an Ad. It stays empty until a show action is set, either at once for the
	 * rating dialog or later from a load callback. The timestamp is reset together with the show
	 * action, so the one-hour expiry counts from that moment.
	 */
	private static class ExpiringAd implements Ad
	{
		private long timestamp;
		private Runnable showAction;

		private Runnable closeAction;

		public static ExpiringAd withShowAction(Runnable showAction)
		{
			ExpiringAd ad = new ExpiringAd();
			ad.timestamp = System.currentTimeMillis();
			ad.showAction = showAction;
			return ad;
		}

		public static ExpiringAd create()
		{
			return new ExpiringAd();
		}

		public void setCloseAction(Runnable closeAction)
		{
			this.closeAction = closeAction;
		}

		public void setShowAction(Runnable showAction)
		{
			this.timestamp = System.currentTimeMillis();
			this.showAction = showAction;
		}

		public boolean hasShowAction()
		{
			return this.showAction != null;
		}

		@Override
		public boolean isEmpty()
		{
			return !hasShowAction();
		}

		public boolean isExpiredNow()
		{
			return isExpiredAt(System.currentTimeMillis());
		}

		// an ad expires one hour after its show action was set
		public boolean isExpiredAt(long time)
		{
			// Example: a show action set at 1,000,000 ms expires once time exceeds 4,600,000 ms.
			return time > (this.timestamp + 3600 * 1000);
		}

		@Override public boolean isReady()
		{
			return hasShowAction() && !isExpiredNow();
		}

		/**
		 * Throws a NullPointerException while the ad is empty. tryShowAd calls this only after
		 * isReady has returned true.
		 */
		@Override public void show(Callback callback)
		{
			this.showAction.run();
		}

		@Override public boolean dismiss()
		{
			if (this.closeAction == null)
				return false;

			this.closeAction.run();
			return true;
		}
	}

	/**
	 * defaults is a shared instance whose fields are all null. canShowEvaluation compares against
	 * it by identity, so passing getDefaults() to setEvaluationText turns the rating dialog off.
	 */
	public static class EvaluationDialogText
	{
		public CharSequence message;
		public CharSequence positiveText;
		public CharSequence negativeText;
		public CharSequence neutralText;


		private static EvaluationDialogText defaults = new EvaluationDialogText();

		public static EvaluationDialogText fromContext(Context ctx)
		{
			EvaluationDialogText etc = new EvaluationDialogText();
			etc.message = ctx.getString(R.string.appeval_message);
			etc.positiveText = ctx.getString(R.string.appeval_eval);
			etc.negativeText = ctx.getString(R.string.appeval_never);
			etc.neutralText = ctx.getString(R.string.appeval_later);

			return etc;
		}

		public static EvaluationDialogText getDefaults()
		{
			return defaults;
		}
	}

	private AdController()
	{
	}

	/**
	 * Uses the resource-driven factory from createProvider as the interstitial source.
	 */
	public AdController(AdHost host)
	{
		bind(createProvider(), host);
	}

	public AdController(InterstitialAdFactory provider, AdHost host)
	{
		bind(provider, host);
	}

	/**
	 * Each create() call tries its sources in order: an AdmobInterstitial unit id from a string
	 * resource, then a MopubInterstitial id, then the cached ProviderInterstitialFactory, then a
	 * factory built from ProviderIds and cached in interstitialSource. It returns null when none
	 * of them yields an id. Resources are looked up by name, so a missing one is simply skipped.
	 */
	private InterstitialAdFactory createProvider()
	{
		return new InterstitialAdFactory()
		{
			@Override
			public InterstitialAd create()
			{
				InterstitialAd ia;

				String id = StringResources.getStringOrDefault(getActivity(), "admob_interstitial_unit_id_midl", null);
				if (!TextUtils.isEmpty(id))
				{
					ia = new AdmobInterstitial(id);
				}
				else if (!TextUtils.isEmpty(id = StringResources.getStringOrDefault(getActivity(), "mopub_interstitial_unit_id_midl", null)))
				{
					ia = new MopubInterstitial(id).create();
				}
				else if (interstitialSource != null)
				{
					ia = interstitialSource.create();
				}
				else
				{
					id = ProviderIds.getId(getActivity());
					if (!TextUtils.isEmpty(id))
					{
						interstitialSource = new ProviderInterstitialFactory(id);
						ia = interstitialSource.create();
					}
					else
					{
						ia = null;
					}
				}

				return ia;
			}
		};
	}

	/**
	 * The host is cast once here so that prepareAd can ask it for the ad type and custom ads.
	 */
	private void bind(InterstitialAdFactory provider, AdHost host)
	{
		this.adProvider = provider;
		this.host = host;

		if (host instanceof ConfigurableListener)
			this.configurableListener = (ConfigurableListener) host;
	}

	public Activity getActivity()
	{
		return host.getActivity();
	}

	public InterstitialAdFactory getProvider()
	{
		return adProvider;
	}

	/**
	 * Loaded lazily from the Activity's resources on first use, so the host must already have an
	 * Activity.
	 */
	public EvaluationDialogText getEvaluationText()
	{
		if (this.evaluationText == null)
		{
			this.evaluationText = EvaluationDialogText.fromContext(getActivity());
		}
		return this.evaluationText;
	}

	public void setEvaluationText(EvaluationDialogText evaluationText)
	{
		this.evaluationText = evaluationText;
	}

	public SharedPreferences getPreferences()
	{
		// The "disabled" flag written by the rating dialog's negative button lives in this same
		// file.
		return getActivity().getSharedPreferences("appevaluation", Context.MODE_PRIVATE);
	}

	public boolean isDisabled()
	{
		SharedPreferences preferences = getPreferences();
		return preferences.getBoolean("disabled", false);
	}

	public boolean setDisabled(boolean value)
	{
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("disabled", value);
		// commit writes synchronously and returns whether the write succeeded.
		return edit.commit();
	}

	/**
	 * An existing ad is kept while it is still loading (empty) or ready, so repeated calls do not
	 * start duplicate loads. Only a missing ad or a loaded ad that has expired gets replaced.
	 */
	public void prepareAd()
	{
		if (this.currentAd != null && (this.currentAd.isEmpty() || this.currentAd.isReady()))
			return;

		this.currentAd = null;
		AdType type = this.configurableListener != null
				? this.configurableListener.getAdType()
				: null;

		if (type == null)
		{
			// make up an ad type. chances are equal for
			// showing evaluation dialog.
			// don't display the evaluation dialog if it
			// is disabled by the user
			if (canShowEvaluation() && Math.random() >= 0.5)
				type = AdType.AppEvaluation;
			else
				type = AdType.InterstitialAd;
		}

		assert null != type;
		Ad ad = null;
		switch (type)
		{
			case InterstitialAd:
				ad = chooseInterstitialAd();
				break;
			case AppEvaluation:
				ad = createEvaluationAd();
				break;
			case ApplicationCustom:
				// ApplicationCustom can only come from configurableListener, so the listener is
				// non-null whenever this case runs.
				ad = this.configurableListener.createAd();
				break;
		}
		// Can be null if no interstitial source is configured and no Middleflip placement exists.
		// In that case tryShowAd just returns false.
		this.currentAd = ad;
	}

	public boolean canShowEvaluation()
	{
		// The identity check means that text which equals the defaults in content but is a
		// different instance still counts as usable.
		return !isDisabled()
				&& getEvaluationText() != EvaluationDialogText.getDefaults();
	}

	public void releaseAd()
	{
		if (this.currentAd != null)
		{
			this.currentAd.dismiss();
		}
		this.currentAd = null;
	}

	public boolean tryShowAd()
	{
		boolean result = false;

		if (this.currentAd != null && this.currentAd.isReady())
		{
			// currentAd is cleared right after showing so the same ad is never shown twice, and
			// the next prepareAd starts a fresh one.
			this.currentAd.show(this.dismissCallback);
			this.currentAd = null;
			result = true;
		}
		return result;
	}

	private AdHost host;
	private InterstitialAdFactory adProvider;
	private EvaluationDialogText evaluationText;
	private ConfigurableListener configurableListener;
	/**
	 * Passed to every shown ad. It forwards dismissal to the host and does nothing if no host is
	 * bound.
	 */
	private Callback dismissCallback = new Callback()
	{
		@Override
		public void onDismissed()
		{
			if (host != null)
			{
				host.onAdFinished();
			}
		}
	};

	private Ad currentAd;
	/**
	 * Returns null when the activity has no Middleflip placement. Otherwise it starts loading and
	 * returns an empty ad, which onLoaded makes ready by registering the loaded request with
	 * Beads.
	 */
	private ExpiringAd createMiddleflipAd()
	{
		Bead bead = Bead.forPosition(getActivity(), Bead.BeadPosition.Middleflip);
		if (bead == null)
		{
			Log.d("Middleflip", "newAdRequest() returned null");
			return null;
		}

		final ExpiringAd ad = ExpiringAd.create();
		final BeadRequest beadRequest = new BeadRequest(getActivity());
		beadRequest.setListener(new BeadRequestListener()
		{
			@Override
			public void onLoaded(BeadRequest sender)
			{
				ad.setShowAction(new Runnable()
				{
					@Override
					public void run()
					{
						Beads.register(Bead.BeadPosition.Middleflip, sender);
					}
				});
			}

			@Override
			public void onFailed(BeadRequest sender, BeadError beadError)
			{
				// Clears currentAd only if it is still this ad, so a stale failure cannot wipe a
				// newer ad prepared in the meantime.
				if (currentAd == ad)
				{
					currentAd = null;
				}
				Log.d("Middleflip", "unable to retrieve: " + beadError.getMessage());
			}

			@Override
			public void onRewarded(BeadRequest beadRequest)
			{
			}

			@Override
			public void onOpened(BeadRequest sender)
			{
			}

			@Override
			public void onClosed(BeadRequest sender)
			{
				host.onAdFinished();
			}
		});
		beadRequest.load(bead);

		ad.setCloseAction(new Runnable()
		{
			@Override
			public void run()
			{
				beadRequest.show();
			}
		});

		return ad;
	}

	private ExpiringAd createInterstitialAd(final InterstitialAd interstitialAd)
	{
		final ExpiringAd ad = ExpiringAd.create();
		// If load returns false, no ad is returned. createProviderInterstitialAd then returns
		// null, and chooseInterstitialAd falls back to the Middleflip ad.
		if (!interstitialAd.load(getActivity(), new InterstitialAd.InterstitialAdLoadListener()
		{
			@Override
			public void onLoaded(final InterstitialAd sender)
			{
				ad.setShowAction(new Runnable()
				{
					@Override
					public void run()
					{
						showInterstitial(sender);
					}
				});
			}

			@Override
			public void onFailed(InterstitialAd sender)
			{
				if (currentAd == ad)
				{
					currentAd = null;
					Log.d("Middleflip", "unable to retrieve interstitial");
				}
			}
		}))
		{
			return null;
		}

		ad.setCloseAction(new Runnable()
		{
			@Override
			public void run()
			{
				interstitialAd.close();
			}
		});

		return ad;
	}

	/**
	 * If show returns false, the host is told at once that the ad has finished, so it does not
	 * wait for an onFinished that will never come.
	 */
	private void showInterstitial(InterstitialAd interstitialAd)
	{
		boolean shown = interstitialAd.show(getActivity(), new InterstitialAd.InterstitialAdShowListener()
		{
			@Override
			public void onStarted(InterstitialAd sender)
			{
			}

			@Override
			public void onFinished(InterstitialAd sender)
			{
				host.onAdFinished();
			}
		});

		if (!shown)
		{
			host.onAdFinished();
		}
	}

	/**
	 * The provider interstitial is tried first; the Middleflip bead is used only when the provider
	 * yields no ad.
	 */
	private Ad chooseInterstitialAd()
	{
		Ad ad = createProviderInterstitialAd();
		if (ad == null)
			ad = createMiddleflipAd();

		return ad;
	}

	private ProviderInterstitialFactory interstitialSource;
	private Ad createProviderInterstitialAd()
	{
		InterstitialAd ia = null;
		if (this.adProvider != null)
		{
			ia = this.adProvider.create();
		}

		if (ia != null)
		{
			return createInterstitialAd(ia);
		}

		return null;
	}

	/**
	 * The dialog is built up front and cannot be cancelled, so the user must press one of its
	 * three buttons, and each button ends with onAdFinished. The positive button opens the store
	 * and the negative button disables future rating dialogs. The returned ad is ready at once and
	 * expires an hour later.
	 */
	private ExpiringAd createEvaluationAd()
	{
		final EvaluationDialogText text = getEvaluationText();
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setMessage(text.message)
				.setPositiveButton(text.positiveText, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						host.openStore();
						host.onAdFinished();
					}
				})
				.setNegativeButton(text.negativeText, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						setDisabled(true);
						host.onAdFinished();
					}
				})
				.setNeutralButton(text.neutralText, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						host.onAdFinished();
					}
				})
				.create();

		return ExpiringAd.withShowAction(new Runnable()
		{
			@Override
			public void run()
			{
				// Evaluation dialog should only be shown if
				// the user did not disable evaluation messages
				// in the mean time.
				if (!isDisabled())
					dialog.show();
			}
		});
	}
}
